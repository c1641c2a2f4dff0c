/*
 * Shows the tutorial menu. onCreateView inflates the shared list layout and keeps its
 * RecyclerView. onStart sets the title and builds a TutorialMenuAdapter from five icon drawables
 * and the tutorialItem string array. onResume, which always follows onStart, then sets that
 * adapter's enabled flag to false.
 */
package tw.com.alvato.hishipping.ui.member;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.shipping.ui.TutorialMenuAdapter;

import tw.com.alvato.hishipping.R;
import tw.com.alvato.hishipping.ui.BaseFragment;

public final class TutorialFragment extends BaseFragment {

    public RecyclerView recyclerView;
    public TutorialMenuAdapter tutorialItemAdapter;

    public TutorialFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            bundle.getString("param1");
            bundle.getString("param2");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout._layout_common_2, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        getTitleText().setText(getString(R.string.tutorial_title));

        // Five icons are passed together with the tutorialItem texts; adding an entry to only one
        // of the two arrays changes the counts the adapter receives.
        int[] tutorialItemIcons = {R.drawable.tutorial_icon1,
                R.drawable.tutorial_icon2,
                R.drawable.tutorial_icon3,
                R.drawable.tutorial_icon4,
                R.drawable.tutorial_icon5};
        Context context = requireContext();
        String[] tutorialItemTexts = getResources().getStringArray(R.array.tutorialItem);
        // A new adapter is built on every onStart, replacing the field before onResume uses it.
        tutorialItemAdapter = new TutorialMenuAdapter(context, tutorialItemIcons, tutorialItemTexts);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(tutorialItemAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The field is non-null here because onStart, which always runs before onResume, has just
        // assigned it.
        tutorialItemAdapter.enabled = false;
    }

}
