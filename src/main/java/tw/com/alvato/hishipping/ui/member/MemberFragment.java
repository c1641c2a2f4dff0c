/*
 * Member menu page whose rows come from two parallel arrays, drawable icons and string labels,
 * held by a MainMenuAdapter. onCreateView only finds the list. onStart attaches a new empty
 * adapter and sets the page title, and onResume picks the logged-out or logged-in set and pushes
 * it into the adapter. setBadgeCount redraws the rows after the base class takes the count.
 */
package tw.com.alvato.hishipping.ui.member;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.shipping.ui.MainMenuAdapter;

import com.facebook.imageutils.Session;

import tw.com.alvato.hishipping.R;
import tw.com.alvato.hishipping.ui.BaseFragment;

/**
 * Member menu. onStart rebuilds the adapter empty and onResume, which always follows it, fills it,
 * so the menu follows the current Session.loginToken each time the screen returns.
 */
public final class MemberFragment extends BaseFragment {

    public RecyclerView recyclerView;
    public MainMenuAdapter adapter;

    @Override
    public void onResume() {
        super.onResume();
        int[] resourceImage;

        // An empty Session.loginToken selects the five-icon set; otherwise the seven-icon set is used.
        if (Session.loginToken.length() == 0) {
            resourceImage = new int[]{
                    R.drawable.ic_app,
                    R.drawable.ic_camera,
                    R.drawable.ic_about,
                    R.drawable.ic_invite_friends,
                    R.drawable.ic_live_customer_guest,
            };
        } else {
            resourceImage = new int[]{
                    R.drawable.ic_app,
                    R.drawable.ic_camera,
                    R.drawable.ic_about,
                    R.drawable.ic_customer,
                    R.drawable.ic_product,
                    R.drawable.ic_live_customer,
                    R.drawable.ic_control
            };
        }

        String[] tempStrArray;

        // This is the same test as the icon choice, so memberNotLoginItem goes with the five icons
        // and memberItem with the seven; loginToken must be non-null for either length() call.
        if (Session.loginToken.length() == 0) {
            tempStrArray = getResources().getStringArray(R.array.memberNotLoginItem);
        } else {
            tempStrArray = getResources().getStringArray(R.array.memberItem);
        }

        String[] resourceLabels = tempStrArray;

        // With no adapter yet the arrays are dropped; otherwise the adapter's fields are replaced
        // and the whole list is redrawn.
        if (adapter != null) {
            adapter.iconIds = resourceImage;
            adapter.titles = resourceLabels;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setBadgeCount(int mBadgeCount) {
        super.setBadgeCount(mBadgeCount);
        // Skipped before onStart has made an adapter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_member, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        int[] arrayInt = {};
        String[] arrayStr = {};
        // Each start discards the previous adapter and its arrays.
        adapter = new MainMenuAdapter(requireContext(), this, arrayInt, arrayStr);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        getTitleText().setText(getString(R.string.tab_member));
    }
}
