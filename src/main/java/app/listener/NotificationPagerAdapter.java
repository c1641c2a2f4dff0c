/*
 * Hands a fixed list of fragment instances to ViewPager2, one page per list entry, in list order.
 */
package app.listener;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;

/** Pages of a ViewPager2: the fragments given, in order. */
public final class NotificationPagerAdapter extends FragmentStateAdapter {
    public final ArrayList<Fragment> fragments;

    public NotificationPagerAdapter(@NonNull Fragment fragment, ArrayList<Fragment> fragments) {
        super(fragment);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Returns the stored instance rather than a new one, and the list is kept by reference, so
        // position must be below its size.
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }
}
