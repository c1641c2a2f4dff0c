/*
 * A template for list fragments in which the base class fixes the order of setup calls, and
 * subclasses only supply the layout id and the hooks.
 */
package app.listener;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * A list page: onCreateView inflates getLayoutResId(), then initViews finds the views and
 * bindListeners attaches their listeners. loadOrderList loads the data once the view is created.
 */
public abstract class ListPageFragment extends Fragment {

    public abstract int getLayoutResId();

    public abstract void initViews(@NonNull View view);

    public abstract void bindListeners();

    public abstract void loadOrderList();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to its
        // container.
        View view = inflater.inflate(getLayoutResId(), container, false);
        initViews(view);
        bindListeners();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, so a fragment whose view is rebuilt, for example on
        // returning from the back stack, loads the list again.
        loadOrderList();
    }
}
