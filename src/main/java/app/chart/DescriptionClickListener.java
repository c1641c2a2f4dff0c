/*
 * Handles clicks for a closed-shop order fragment, with clickType choosing the branch: type 0
 * animates the top description's maxLines, and any other type dismisses the fragment's error
 * dialog. The direction of the animation depends on the fragment's isActive flag, and each
 * animator gets a listener object built with the same fragment.
 */
package app.chart;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import kotlin.jvm.internal.Intrinsics;

public final class DescriptionClickListener implements View.OnClickListener {
    // Selects which view this listener was attached to
    public final int clickType;
    public final ClosedShopOrderType1Fragment fragment;

    public DescriptionClickListener(ClosedShopOrderType1Fragment fragment, int clickType) {
        this.clickType = clickType;
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ObjectAnimator objectAnimator;
        switch (this.clickType) {
            case 0: {
                ClosedShopOrderType1Fragment fragment = this.fragment;
                int index = ClosedShopOrderType1Fragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // When isActive is true, maxLines animates to 5 with CollapseAnimationListener,
                // otherwise to 1 with ExpandAnimationListener; given a single target value,
                // ObjectAnimator reads the start value from getMaxLines and steps the integer over
                // 300 ms.
                if (fragment.isActive) {
                    TextView textView = fragment.topDescText;
                    if (textView != null) {
                        ObjectAnimator animator = ObjectAnimator.ofInt(textView, "maxLines", 5);
                        animator.setDuration(300L);
                        animator.addListener(new CollapseAnimationListener(fragment));
                        objectAnimator = animator;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("topDescText");
                        throw null;
                    }
                } else {
                    TextView textView = fragment.topDescText;
                    if (textView != null) {
                        ObjectAnimator animator = ObjectAnimator.ofInt(textView, "maxLines", 1);
                        animator.setDuration(300L);
                        animator.addListener(new ExpandAnimationListener(fragment));
                        objectAnimator = animator;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("topDescText");
                        throw null;
                    }
                }
                // Reached only after one branch has built the animator; an unset topDescText
                // throws before this point.
                objectAnimator.start();
                return;
            }
            default: {
                ClosedShopOrderType1Fragment fragment = this.fragment;
                int index = ClosedShopOrderType1Fragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                AppCompatDialog appCompatDialog = fragment.errorDialog;
                // A null dialog makes the click a no-op.
                if (appCompatDialog != null) {
                    appCompatDialog.dismiss();
                    return;
                }
                return;
            }
        }
    }
}
