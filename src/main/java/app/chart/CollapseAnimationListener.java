/*
 * When its animator ends, updates ClosedShopOrderType1Fragment: topDescText stops ellipsizing,
 * openCloseButton shows the view_more text with a down arrow, and the host's isActive flag becomes
 * false. ExpandAnimationListener does the reverse, so isActive tells which of the two listeners
 * last completed.
 */
package app.chart;

import android.animation.Animator;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import tw.com.alvato.hishipping.R;

import kotlin.jvm.internal.Intrinsics;

public final class CollapseAnimationListener implements Animator.AnimatorListener {
    /**
     * The fragment whose views and isActive flag are changed when the animation ends.
     */
    public final ClosedShopOrderType1Fragment host;

    @Override
    public final void onAnimationEnd(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animator");

        TextView textView;
        // topDescText is checked first, so if both views are missing the exception names
        // topDescText.
        if (this.host.topDescText != null) {
            textView = this.host.topDescText;
            if (textView != null) {
                textView.setEllipsize(null);
                textView = this.host.openCloseButton;
                if (textView != null) {
                    textView.setText(this.host.getString(R.string.view_more));
                    textView = this.host.openCloseButton;
                    if (textView != null) {
                        // The arrow goes in the left drawable slot, with no top, right or bottom
                        // drawable.
                        textView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this.host.requireContext(), R.drawable.ic_arrow_down), null, null, null);
                        // Set only after both views are updated; if either view is missing an
                        // exception is thrown and isActive keeps its old value.
                        this.host.isActive = false;
                        return;
                    }
                }

                Intrinsics.throwUninitializedPropertyAccessException("openCloseButton");
                throw null;
            }
        }

        Intrinsics.throwUninitializedPropertyAccessException("topDescText");
        throw null;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        // Cancel, repeat and start only reject a null animator and change nothing.
        Intrinsics.checkNotNullParameter(animator, "animator");
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animator");
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animator");
    }

    public CollapseAnimationListener(ClosedShopOrderType1Fragment host) {
        this.host = host;
    }
}
