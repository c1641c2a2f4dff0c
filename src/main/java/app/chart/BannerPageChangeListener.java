/*
 * Keeps the banner's indicator dots in step with the pager and holds off the banner's automatic
 * paging while the user scrolls. It reads and writes the fragment's currentPointIndex and indexes
 * its pointViews list by page position, so that list must hold one dot per banner page in the same
 * order.
 */
package app.chart;

import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import tw.com.alvato.hishipping.R;
import tw.com.alvato.hishipping.ui.home.HomeFragment;

public final class BannerPageChangeListener implements ViewPager.OnPageChangeListener {
    public final HomeFragment fragment;

    public BannerPageChangeListener(final HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPageScrollStateChanged(final int state) {
    }

    @Override
    public final void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
        // Every scroll callback pushes bannerRunnable back to 5 seconds from now, so automatic
        // paging only resumes once scrolling stops; removing it first keeps a single pending run.
        this.fragment.mainHandler.removeCallbacks(this.fragment.bannerRunnable);
        this.fragment.mainHandler.postDelayed(this.fragment.bannerRunnable, 5000L);
    }

    @Override
    public final void onPageSelected(final int i) {
        Log.d("onPageSelected", String.valueOf(i));
        Log.d("onPageCurrentPage", String.valueOf(this.fragment.currentPointIndex));
        // Marks the new page's dot as selected, then the dot at currentPointIndex as unselected,
        // and gives both the same 13 by 3 dp size. currentPointIndex must still hold the previous
        // page when it is read, so it is updated only at the end.
        final ViewGroup.LayoutParams layoutParams = ((ImageView)this.fragment.getPointViews().get(i)).getLayoutParams();
        layoutParams.width = this.fragment.dpToPx(13);
        layoutParams.height = this.fragment.dpToPx(3);
        ((ImageView)this.fragment.getPointViews().get(i)).setLayoutParams(layoutParams);
        ((ImageView)this.fragment.getPointViews().get(i)).setImageResource(R.drawable.ic_indicator_selected);
        final ViewGroup.LayoutParams layoutParams2 = ((ImageView)this.fragment.getPointViews().get(this.fragment.currentPointIndex)).getLayoutParams();
        layoutParams2.width = this.fragment.dpToPx(13);
        layoutParams2.height = this.fragment.dpToPx(3);
        ((ImageView)this.fragment.getPointViews().get(this.fragment.currentPointIndex)).setLayoutParams(layoutParams2);
        ((ImageView)this.fragment.getPointViews().get(this.fragment.currentPointIndex)).setImageResource(R.drawable.ic_indicator_unselected);
        this.fragment.currentPointIndex = i;
    }
}
