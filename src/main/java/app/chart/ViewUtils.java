/*
 * Static view helpers: a corner-radius setter for a GradientDrawable, whose bitmask squares chosen
 * corners, a color-resource text setter and a visibility setter.
 */
package app.chart;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.Intrinsics;

public final class ViewUtils {
    // Each set bit of mask resets the matching radius to 0
    public static void applyCornerRadii(GradientDrawable gradientDrawable, float topLeft, float topRight, float bottomRight, float bottomLeft, int mask) {
        // Bit 1 is top-left, 2 top-right, 4 bottom-right and 8 bottom-left, and higher bits are
        // ignored. For example, mask 5 zeroes top-left and bottom-right, and mask 15 squares every
        // corner.
        if ((mask & 1) != 0) {
            topLeft = 0.0f;
        }
        if ((mask & 2) != 0) {
            topRight = 0.0f;
        }
        if ((mask & 4) != 0) {
            bottomRight = 0.0f;
        }
        if ((mask & 8) != 0) {
            bottomLeft = 0.0f;
        }
        // setCornerRadii takes four x/y pairs clockwise from top-left. Each radius is written
        // twice so every corner is circular.
        Float[] boxedRadii = new Float[8];
        boxedRadii[0] = topLeft;
        boxedRadii[1] = topLeft;
        boxedRadii[2] = topRight;
        boxedRadii[3] = topRight;
        boxedRadii[4] = bottomRight;
        boxedRadii[5] = bottomRight;
        boxedRadii[6] = bottomLeft;
        boxedRadii[7] = bottomLeft;
        // setCornerRadii takes a primitive float array, so the boxed values are copied over one by
        // one.
        float[] radii = new float[8];
        for (int index = 0; index < 8; index++) {
            radii[index] = boxedRadii[index].floatValue();
        }
        gradientDrawable.setCornerRadii(radii);
    }

    public static final void setTextColorRes(TextView textView, @ColorRes int colorRes) {
        Context context = textView.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        // ContextCompat.getColor resolves the resource against the view's own context, so a
        // theme-dependent color follows that context.
        textView.setTextColor(ContextCompat.getColor(context, colorRes));
    }

    public static final void showView(View view) {
        view.setVisibility(View.VISIBLE);
    }
}
