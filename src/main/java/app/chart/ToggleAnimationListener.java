/*
 * Reacts to the end of an animation by updating a ClosedShopOrderType2Fragment. The description
 * text gets an end ellipsis, the toggle button gets the app_close_up text and an up chevron, and
 * the fragment's isActive flag turns true. The start, repeat and cancel callbacks only check their
 * argument.
 */
package app.chart;

import android.animation.Animator;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.Intrinsics;
import tw.com.alvato.hishipping.R;

public final class ToggleAnimationListener implements Animator.AnimatorListener {
    public final ClosedShopOrderType2Fragment fragment;

    @Override
    public void onAnimationRepeat(final Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animator");
    }

    @Override
    public void onAnimationStart(final Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animator");
    }

    @Override
    public void onAnimationCancel(final Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animator");
    }

    @Override
    public void onAnimationEnd(final Animator animator) {
        // Android also calls onAnimationEnd after onAnimationCancel, so a cancelled animation
        // leaves the same end state.
        Intrinsics.checkNotNullParameter(animator, "animator");
        final TextView topDescText = this.fragment.topDescText;
        // topDescText is checked first. A null button therefore throws
        // UninitializedPropertyAccessException after the ellipsis has already been set.
        if (topDescText != null) {
            topDescText.setEllipsize(TextUtils.TruncateAt.END);
            final TextView openCloseButton = this.fragment.openCloseButton;
            if (openCloseButton == null) {
                Intrinsics.throwUninitializedPropertyAccessException("openCloseButton");
                throw null;
            }
            openCloseButton.setText((CharSequence)this.fragment.getString(R.string.app_close_up));
            final TextView button = this.fragment.openCloseButton;
            if (button == null) {
                Intrinsics.throwUninitializedPropertyAccessException("openCloseButton");
                throw null;
            }
            // The chevron goes in the left slot with no top, right or bottom drawable, and keeps
            // its intrinsic size.
            button.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this.fragment.requireContext(), R.drawable.ic_chevron_up), null, null, null);
            this.fragment.isActive = true;
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("topDescText");
        throw null;
    }

    public ToggleAnimationListener(final ClosedShopOrderType2Fragment fragment) {
        this.fragment = fragment;
    }
}
