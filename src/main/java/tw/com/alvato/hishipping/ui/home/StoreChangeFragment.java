/*
 * Hosts a store screen with a TabLayout above a ViewPager2. Every onStart turns off swiping on the
 * ViewPager2, so pages change only from code. titleResIds holds the two string resources
 * store_name_data and store_name_choose in that order. For the two slide transitions,
 * onCreateAnimation does not listen for the animation's end. Instead it schedules DeferredAction
 * on the current thread's Looper, delayed by the animation's duration.
 */
package tw.com.alvato.hishipping.ui.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import kotlin.collections.CollectionsKt;

import java.util.List;

import tw.com.alvato.hishipping.R;
import tw.com.alvato.hishipping.ui.BaseFragment;

import kotlin.jvm.internal.Intrinsics;

public final class StoreChangeFragment extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    public final List<Integer> titleResIds = CollectionsKt.listOf(new Integer[]{R.string.store_name_data, R.string.store_name_choose});
    public ViewPager2 viewPager;
    public TabLayout tabs;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle bundle2 = getArguments();
        if (bundle2 != null) {
            bundle2.getString(ARG_PARAM1);
            bundle2.getString(ARG_PARAM2);
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        switch (nextAnim) {
            case R.anim.slide_in_left:
            case R.anim.slide_out_right:
                Animation loadAnimation = AnimationUtils.loadAnimation(requireContext(), nextAnim);
                // myLooper is null on a thread without a Looper, and checkNotNull then throws
                // NullPointerException.
                Looper looper = Looper.myLooper();
                Intrinsics.checkNotNull(looper);
                // The delay counts from this call, not from the animation's actual start. A 300 ms
                // slide runs the action about 300 ms later, and nothing here removes the posted
                // action if the transition is cut short.
                new Handler(looper).postDelayed(new androidx.constraintlayout.helper.widget.DeferredAction(this, 4), loadAnimation.getDuration());
                return loadAnimation;
            // Other transitions return null, keep the default transition and schedule no
            // DeferredAction.
            default:
                return null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // attachToRoot is false because the fragment manager attaches the returned view.
        View inflate = layoutInflater.inflate(R.layout.fragment_store_list, viewGroup, false);

        View findViewById = inflate.findViewById(R.id.tabs);
        Intrinsics.checkNotNullExpressionValue(findViewById, "view.findViewById(R.id.tabs)");
        tabs = (TabLayout) findViewById;

        View findViewById2 = inflate.findViewById(R.id.viewPager);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "view.findViewById(R.id.viewPager)");
        viewPager = (ViewPager2) findViewById2;

        return inflate;
    }

    @Override
    public void onStart() {
        super.onStart();
        getTitleText().setText(getString(R.string.store_name));
        ViewPager2 viewPager2 = viewPager;
        if (viewPager2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewPager");
            throw null;
        }
        // Turns off swiping on each start, so page changes must come from code such as
        // setCurrentItem.
        viewPager2.setUserInputEnabled(false);
    }
}
