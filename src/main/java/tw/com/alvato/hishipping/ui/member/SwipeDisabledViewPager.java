/*
 * A ViewPager that ignores all touch input, so users cannot swipe between pages; pages can still
 * be changed from code.
 */
package tw.com.alvato.hishipping.ui.member;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import kotlin.jvm.internal.Intrinsics;

public final class SwipeDisabledViewPager extends ViewPager {

    public SwipeDisabledViewPager(Context ctx) {
        super(ctx);
        // checkNotNull throws a NullPointerException for a null ctx, but only after the super call
        // has already received it.
        Intrinsics.checkNotNull(ctx);
    }

    public SwipeDisabledViewPager(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        Intrinsics.checkNotNull(ctx);
    }

    // Touches are never intercepted or handled, so pages cannot be swiped
    @Override
    public final boolean onInterceptTouchEvent(final MotionEvent ev) {
        return false;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public final boolean onTouchEvent(final MotionEvent ev) {
        // Returning false leaves each event unconsumed, so it passes back up to the parent view.
        return false;
    }

}
