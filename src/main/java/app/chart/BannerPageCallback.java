/*
 * Restarts the fragment's greeting auto-advance timer each time a greeting page is selected,
 * removing any pending greetingRunnable first so only one 3-second delayed run stays queued.
 */
package app.chart;

import androidx.viewpager2.widget.ViewPager2;

import tw.com.alvato.hishipping.ui.home.HomeFragment;

public final class BannerPageCallback extends ViewPager2.OnPageChangeCallback {
    public final HomeFragment fragment;

    public BannerPageCallback(final HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(final int position) {
        super.onPageSelected(position);
        this.fragment.mainHandler.removeCallbacks(this.fragment.greetingRunnable);
        this.fragment.mainHandler.postDelayed(this.fragment.greetingRunnable, 3000L);
    }
}
