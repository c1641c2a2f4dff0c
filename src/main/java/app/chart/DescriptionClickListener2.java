/*
 * Handles clicks for ClosedShopOrderType2Fragment, with mode choosing the action. Mode 0 toggles
 * the top description by animating topDescText's maxLines over 300 ms, and the fragment's isActive
 * flag picks both the target line count and the end listener. Every other mode dismisses the
 * fragment's errorDialog when one is set.
 */
package app.chart;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import kotlin.jvm.internal.Intrinsics;

public final class DescriptionClickListener2 implements View.OnClickListener {
    /**
     * Fixed per instance: 0 selects the description toggle, and any other value selects closing
     * the error dialog.
     */
    public final int mode;
    public final ClosedShopOrderType2Fragment dialog;

    public DescriptionClickListener2(ClosedShopOrderType2Fragment dialog, final int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.mode) {
            default:
                final ClosedShopOrderType2Fragment fragment = this.dialog;
                final int defaultIndex = ClosedShopOrderType2Fragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                final AppCompatDialog errorDialog = fragment.errorDialog;
                // With no errorDialog set, the click does nothing.
                if (errorDialog != null) {
                    errorDialog.dismiss();
                    break;
                }
                break;
            case 0:
                final ClosedShopOrderType2Fragment fragment2 = this.dialog;
                final int defaultIndex2 = ClosedShopOrderType2Fragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(fragment2, "this$0");
                ObjectAnimator objectAnimator;
                Animator.AnimatorListener toggleAnimationListener;
                // When isActive is set, maxLines animates to 5 and CollapseAnimatorListener clears
                // isActive at the end. Otherwise maxLines animates to 1 and
                // ToggleAnimationListener handles the end.
                if (fragment2.isActive) {
                    final TextView topDescText = fragment2.topDescText;
                    if (topDescText == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("topDescText");
                        throw null;
                    }
                    final int[] array = { 5 };
                    // Given a single value, ObjectAnimator starts from the view's current
                    // maxLines, read through its getter, and steps to that value; for example,
                    // going from 1 to 5 over 300 ms passes through 2, 3 and 4.
                    objectAnimator = ObjectAnimator.ofInt((Object)topDescText, "maxLines", array);
                    objectAnimator.setDuration(300L);
                    toggleAnimationListener = new CollapseAnimatorListener(fragment2);
                }
                else {
                    final TextView topDescText2 = fragment2.topDescText;
                    if (topDescText2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("topDescText");
                        throw null;
                    }
                    final int[] array2 = { 1 };
                    objectAnimator = ObjectAnimator.ofInt((Object)topDescText2, "maxLines", array2);
                    objectAnimator.setDuration(300L);
                    toggleAnimationListener = new ToggleAnimationListener(fragment2);
                }
                // The listener is attached before start so its end callback cannot be missed.
                objectAnimator.addListener(toggleAnimationListener);
                objectAnimator.start();
                break;
        }
    }
}
