/*
 * A click handler bound to a HomeFragment whose action value picks what happens. Action 0 moves
 * the fragment's banner ViewPager forward one page. Any other value navigates with the
 * action_more_setting navigation action. Every read of bannerView re-checks the field and throws
 * an uninitialized-property exception while it is still null. The listener must therefore fire
 * only after the fragment has assigned its banner view.
 */
package app.chart;

import android.view.View;

import androidx.navigation.fragment.FragmentKt;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import kotlin.jvm.internal.Intrinsics;

import tw.com.alvato.hishipping.R;
import tw.com.alvato.hishipping.ui.home.HomeFragment;

/**
 * The fields are final and set once, so one instance always performs the same action on the same
 * fragment.
 */
public final class HomeBannerClickListener implements View.OnClickListener {
    public final int action;
    public final HomeFragment fragment;

    public HomeBannerClickListener(HomeFragment homeFragment, int action) {
        this.action = action;
        this.fragment = homeFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                // Move the banner to the next page
                HomeFragment homeFragment = this.fragment;
                int i = HomeFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(homeFragment, "this$0");
                // Each access re-reads the fragment field rather than caching it, and repeats the
                // null check each time.
                ViewPager bannerView = homeFragment.bannerView;
                if (bannerView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("bannerView");
                    throw null;
                }
                // The banner moves only when an adapter is set and has at least one page;
                // otherwise the click does nothing.
                if (bannerView.getAdapter() != null) {
                    ViewPager bannerView2 = homeFragment.bannerView;
                    if (bannerView2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("bannerView");
                        throw null;
                    }
                    PagerAdapter adapter = bannerView2.getAdapter();
                    Intrinsics.checkNotNull(adapter);
                    if (adapter.getCount() > 0) {
                        ViewPager bannerView3 = homeFragment.bannerView;
                        if (bannerView3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("bannerView");
                            throw null;
                        }
                        int currentItem = bannerView3.getCurrentItem();
                        ViewPager bannerView4 = homeFragment.bannerView;
                        if (bannerView4 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("bannerView");
                            throw null;
                        }
                        PagerAdapter pagerAdapter = bannerView4.getAdapter();
                        Intrinsics.checkNotNull(pagerAdapter);
                        // For any valid page this check passes, so the last page also asks for the
                        // next index. Example: with 3 pages on item 2, the check 2 < 3 passes and
                        // item 3 is requested; ViewPager clamps out-of-range items to its last
                        // page.
                        if (currentItem < pagerAdapter.getCount()) {
                            ViewPager bannerView5 = homeFragment.bannerView;
                            if (bannerView5 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("bannerView");
                                throw null;
                            }
                            // The step is based on a fresh read of the current item, not on
                            // currentItem above.
                            bannerView5.setCurrentItem(bannerView5.getCurrentItem() + 1);
                        }
                    }
                }
                return;
            }
            default: {
                HomeFragment homeFragment2 = this.fragment;
                int i2 = HomeFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(homeFragment2, "this$0");
                // findNavController requires the fragment to sit inside a navigation host;
                // otherwise it throws IllegalStateException.
                FragmentKt.findNavController(homeFragment2).navigate(R.id.action_more_setting);
                return;
            }
        }
    }
}
