/*
 * Finishes the description toggle when its animation ends. topDescText loses its ellipsis, the
 * open/close button shows the tx_open text with a down arrow drawable on its left, and the
 * fragment's isActive flag is cleared. Both views are read straight from the fragment's fields; if
 * either is still null, Kotlin's uninitialized-property exception is raised instead.
 */
package app.chart;

import android.animation.Animator;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.Intrinsics;

import tw.com.alvato.hishipping.R;

public final class CollapseAnimatorListener implements Animator.AnimatorListener {
    public final ClosedShopOrderType2Fragment dialog;

    public CollapseAnimatorListener(ClosedShopOrderType2Fragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animator");
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animator");
        // The fields are checked in order, topDescText first, so a null one throws before any view
        // is changed. throwUninitializedPropertyAccessException always throws, so the throw null
        // after each call is never reached.
        TextView textView = this.dialog.topDescText;
        if (textView != null) {
            textView.setEllipsize(null);
            ClosedShopOrderType2Fragment fragment = this.dialog;
            TextView textView2 = fragment.openCloseButton;
            if (textView2 != null) {
                textView2.setText(fragment.getString(R.string.tx_open));
                ClosedShopOrderType2Fragment fragment2 = this.dialog;
                TextView textView3 = fragment2.openCloseButton;
                if (textView3 != null) {
                    textView3.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(fragment2.requireContext(), R.drawable.ic_arrow_down_pink_circle), null, null, null);
                    // isActive is cleared only after both views are updated, and the next click in
                    // DescriptionClickListener2 then takes its other branch.
                    this.dialog.isActive = false;
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("openCloseButton");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("openCloseButton");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("topDescText");
        throw null;
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animator");
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animator");
    }
}
