/*
 * Notification screen with two tabs in a ViewPager2: system notifications first and activity
 * notifications second, titled system and promotions in the same order. onCreateView finds the tab
 * bar and pager. onStart sets the page title and, the first time only, installs
 * NotificationPagerAdapter with both pages and links the tabs through TabLayoutMediator.
 */
package tw.com.alvato.hishipping.ui.member;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import app.listener.NotificationPagerAdapter;
import app.notification.NotificationActionCallback;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;

import tw.com.alvato.hishipping.R;
import tw.com.alvato.hishipping.ui.BaseFragment;

/**
 * A simple {@link Fragment} subclass.
 */
public final class NotificationFragmentNew extends BaseFragment {
    public static final int DEFAULT_VALUE = 0;

    public TabLayout tabs;
    public ViewPager2 viewPager;

    public NotificationFragmentNew() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle inputBundle = getArguments();
        if (inputBundle != null) {
            String paramOne = inputBundle.getString("param1");
            String paramTwo = inputBundle.getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification_new, container, false);
        tabs = view.findViewById(R.id.tabs);
        viewPager = view.findViewById(R.id.viewPager);
        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        getTitleText().setText(getString(R.string.notification_title));

        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new SystemNotificationFragment());
        fragments.add(new ActivityNotificationFragment());
        // Swiping between pages is disabled, so pages change only through the tabs.
        viewPager.setUserInputEnabled(false);
        // onStart runs on every return to the screen; this guard keeps the first adapter and
        // mediator, so the fragment list built above is used only the first time.
        if (viewPager.getAdapter() == null) {
            viewPager.setAdapter(new NotificationPagerAdapter(this, fragments));
            // Title resource ids in the same order as the fragment list;
            // NotificationActionCallback receives them for the tabs.
            final List<Integer> titles = CollectionsKt.listOf(new Integer[]{
                    R.string.notification_system, R.string.notification_promotions
            });
            new TabLayoutMediator(tabs, viewPager, new NotificationActionCallback(this, titles, 6)).attach();
        }
    }
}
