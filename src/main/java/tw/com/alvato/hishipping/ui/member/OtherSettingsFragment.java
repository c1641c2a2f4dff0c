/*
 * Shows the other-settings screen. onCreateView inflates a shared list layout and keeps its
 * RecyclerView. onStart runs after it, sets the title and fills that list from the
 * otherSettingsItem string array through a SettingsAdapter. When Session.loginToken is empty, the
 * list gets no adapter and stays blank.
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

import com.facebook.imageutils.Session;

import app.shipping.ui.SettingsAdapter;

import tw.com.alvato.hishipping.R;
import tw.com.alvato.hishipping.ui.BaseFragment;

public final class OtherSettingsFragment extends BaseFragment {

    public RecyclerView recyclerView;

    public OtherSettingsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onStart() {
        super.onStart();
        getTitleText().setText("其他設定");
        // The settings list is only filled while a login token is present
        if (!Session.loginToken.isEmpty()) {
            Context context = requireContext();
            String[] otherSettingItem = getResources().getStringArray(R.array.otherSettingsItem);
            // The array is read again and a new adapter is built on every onStart, so each restart
            // replaces the previous adapter.
            SettingsAdapter adapter = new SettingsAdapter(context, otherSettingItem);
            // RecyclerView lays out no rows until it has a layout manager, so one is set alongside
            // the adapter each time.
            recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
            recyclerView.setAdapter(adapter);
        }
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
        // Kept in a field because onStart, which runs later, attaches the adapter to it.
        recyclerView = view.findViewById(R.id.recyclerView);

        return view;
    }

}
