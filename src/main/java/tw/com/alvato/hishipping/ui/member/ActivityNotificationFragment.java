/*
 * Lists the member's type "1" push notifications in a swipeable RecyclerView and can show a
 * fixed-size one-button dialog. The ListPageFragment hooks split the setup. initViews finds the
 * views and starts the all-read button disabled, and bindListeners wires that button.
 * loadOrderList reads the broadcast action, measures the screen, builds the swipe-wrapped adapter
 * and makes the first fetch. loadNotifications posts a JSON request to the push list API through
 * the shared Volley queue, and both reply handlers are given this fragment; each matching
 * broadcast repeats that fetch.
 */
package tw.com.alvato.hishipping.ui.member;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiKeyProvider;
import app.dispatch.CallbackDispatcher;
import app.handlers.ActionClickListener;
import app.handlers.ClickHandler;
import app.handlers.VolleySingleton;
import app.listener.ListPageFragment;
import app.shipping.ui.NotificationAdapter;
import app.shipping.ui.ActivityNotificationReadListener;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.h6ah4i.android.widget.advrecyclerview.animator.SwipeDismissItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.decoration.SimpleListDividerDecorator;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.RecyclerViewSwipeManager;

import config.ConfigReader;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.alvato.hishipping.R;

/**
 * Shows the notification list for push type "1" and reloads it whenever the broadcast whose action
 * is read from the raw config arrives. The receiver is registered in loadOrderList and unregistered in
 * onDestroy.
 */
public class ActivityNotificationFragment extends ListPageFragment {
    public static final int DEFAULT_VALUE = 0;
    public NotificationAdapter notificationAdapter;
    public RecyclerView recyclerView;
    public LinearLayout emptyView;
    public Button allReadButton;
    public View separateLine;
    public int counter = 0;
    /**
     * Width of 100 dp as a fraction of the screen width in pixels, computed in loadOrderList and
     * handed to the adapter.
     */
    public float scale;
    /**
     * Set in loadOrderList; onDestroy unregisters only when it is non-null.
     */
    public BadgeBroadcastReceiver badgeReceiver;
    /**
     * Latest dialog from showCustomDialog; each call replaces it.
     */
    public AlertDialog dialog;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_notification;
    }

    @Override
    public void initViews(View view) {
        // requireNonNull fails at once if the layout has no allReadButton, rather than later when
        // the listener is attached.
        allReadButton = Objects.requireNonNull(view.findViewById(R.id.allReadButton));
        recyclerView = view.findViewById(R.id.recyclerView);
        emptyView = view.findViewById(R.id.emptyView);
        separateLine = view.findViewById(R.id.separateLine);
        // The separator starts hidden and the all-read button starts disabled with its inactive
        // background.
        separateLine.setVisibility(View.GONE);
        allReadButton.setEnabled(false);
        allReadButton.setBackgroundResource(R.drawable.all_read_button_inactive_background);
    }

    @Override
    public void bindListeners() {
        allReadButton.setOnClickListener(new ClickHandler(this, 11));
    }

    @Override
    public void loadOrderList() {
        Log.e("TAG", "SystemNotificationFragment initData()");
        badgeReceiver = new BadgeBroadcastReceiver(); // 初始化 BroadcastReceiver
        // 從 config 讀取廣播的 action
        Resources resources = requireContext().getResources();
        String mainBroadcast;
        // try-with-resources closes the raw stream on success and on failure; a missing file, a
        // read error or an absent key all leave mainBroadcast null.
        try (InputStream rawResource = resources.openRawResource(R.raw.config)) {
            Properties properties = new Properties();
            properties.load(rawResource);
            mainBroadcast = properties.getProperty("mainBroadcast");
        } catch (Resources.NotFoundException e) {
            Log.e("Helper", "Unable to find the config file: " + e.getMessage());
            mainBroadcast = null;
        } catch (IOException e) {
            Log.e("Helper", "Failed to open config file.");
            mainBroadcast = null;
        }
        requireContext().registerReceiver(badgeReceiver, new IntentFilter(mainBroadcast)); // 註冊 BroadcastReceiver
        int screenWidth;
        float density;
        // On API 30 and up the width comes from the current window bounds; requireNonNull throws
        // if there is no context or no window manager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Activity activity = getActivity();
            WindowMetrics windowMetrics = null;
            if (activity != null && activity.getWindowManager() != null) {
                windowMetrics = activity.getWindowManager().getCurrentWindowMetrics();
            }
            Context context = getContext();
            Float d = context != null ? context.getResources().getDisplayMetrics().density : null;
            density = Objects.requireNonNull(d);
            screenWidth = Objects.requireNonNull(windowMetrics).getBounds().width();
        } else {
            // Before API 30 the default display fills these metrics; with no activity or display
            // they stay zero, so density and width are both 0 and scale below comes out NaN.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            Activity activity = getActivity();
            if (activity != null && activity.getWindowManager() != null) {
                Display display = activity.getWindowManager().getDefaultDisplay();
                if (display != null) {
                    display.getMetrics(displayMetrics);
                }
            }
            density = displayMetrics.density;
            screenWidth = displayMetrics.widthPixels;
        }
        // Example: density 2.75 and width 1080 px give 275 / 1080 ≈ 0.255, so 100 dp covers about
        // a quarter of the screen width.
        scale = density * 100 / screenWidth;

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        notificationAdapter = new NotificationAdapter(requireContext(), this, emptyView, scale, "1");
        // The swipe wrapper works on stable item ids, so they are turned on before the adapter is
        // wrapped.
        notificationAdapter.setHasStableIds(true);
        RecyclerViewSwipeManager wrapper = new RecyclerViewSwipeManager();
        // The RecyclerView gets the wrapper, not the bare adapter; attachRecyclerView runs only
        // after the adapter and item animator are set.
        recyclerView.setAdapter(wrapper.createWrappedAdapter(notificationAdapter));
        recyclerView.setItemAnimator(new SwipeDismissItemAnimator());
        wrapper.attachRecyclerView(recyclerView);
        Drawable divider = ContextCompat.getDrawable(requireContext(), R.drawable.separate_line);
        recyclerView.addItemDecoration(new SimpleListDividerDecorator(divider, true));
        loadNotifications();
    }

    public void loadNotifications() {
        // The broadcast receiver can fire after the fragment is detached; this guard stops
        // requireContext below from throwing in that case.
        if (!isAdded()) return;

        JSONObject jsonObject = new JSONObject();
        try {
            // push_type "1" matches the "1" passed to the adapter in loadOrderList.
            jsonObject.put("apikey", ApiKeyProvider.getApiKey(requireContext()));
            jsonObject.put("service", "GET_MEMBER_PUSH_LIST");
            jsonObject.put("login_token", com.facebook.imageutils.Session.loginToken);
            jsonObject.put("push_type", "1");
            jsonObject.put("retention_days", "30");

            // Volley sends a JsonObjectRequest built with a body as a POST, so the JSON object
            // above becomes the request body sent to this URL.
            String url = ConfigReader.read(requireContext(), "mainDomain") + "/website/api/" + ConfigReader.read(requireContext(), "pushListApi");
            CallbackDispatcher successListener = new CallbackDispatcher(this, 15);
            ActivityNotificationReadListener errorListener = new ActivityNotificationReadListener(this);
            Request jsonObjectRequest = new JsonObjectRequest(url, jsonObject, successListener, errorListener);
            // Timeout 0 ms, one retry, backoff multiplier 1.0: the retry timeout is 0 + 0 × 1.0 =
            // 0, so both attempts use the same setting.
            DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(0, 1, 1.0F);
            jsonObjectRequest.setRetryPolicy(retryPolicy);
            VolleySingleton.Companion.getInstance(requireContext()).addToRequestQueue(jsonObjectRequest);
        } catch (JSONException e) {
            // A JSONException is rethrown unchecked, so it ends the call instead of being logged.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.e("TAG", "SystemNotificationFragment onAttach()");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("TAG", "SystemNotificationFragment onCreate()");
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.e("TAG", "SystemNotificationFragment onCreateView()");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Unregisters the instance registered in loadOrderList, so each fragment instance has one
        // registration.
        super.onDestroy();
        // Null when loadOrderList never ran, in which case there is nothing to unregister.
        if (badgeReceiver != null) {
            requireContext().unregisterReceiver(badgeReceiver);
        }
    }

    /**
     * Inner class, so each receiver holds its fragment; every broadcast matching the registered
     * action triggers a fresh fetch with the same request fields.
     */
    public final class BadgeBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadNotifications();
        }
    }

    public void showCustomDialog(String title, String message, boolean isCpUpgrade) {
        LayoutInflater inflater = requireActivity().getLayoutInflater();
        // 使用自己的佈局
        View customDialogLayout = inflater.inflate(R.layout.custom_dialog_layout, null);

        // 根據 View ID 取得你需要的元件
        Button noButton = customDialogLayout.findViewById(R.id.button_ok);
        Button yesButton = customDialogLayout.findViewById(R.id.btn_cancel);
        TextView titleText = customDialogLayout.findViewById(R.id.promotion_title_text);
        titleText.setText(title);
        TextView textView = customDialogLayout.findViewById(R.id.alert_dialog_desc);
        textView.setText(message);
        textView.setGravity(Gravity.CENTER);
        // Only the button with id button_ok, which gets the ActionClickListener below, stays
        // visible, so the dialog shows a single button.
        yesButton.setVisibility(View.GONE);
        // The layout was inflated without a parent, so its root size is ignored; the window size
        // is set explicitly after show().
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setIcon(R.drawable.topbar_icon);
        builder.setView(customDialogLayout);
        builder.setCancelable(false);
        noButton.setOnClickListener(new ActionClickListener(this, 7));
        dialog = builder.create();
        // The requireNonNull calls below throw if the dialog or its window is missing.
        if (dialog != null) dialog.show();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(R.drawable.custom_dialog_background);
            }
        }
        WindowManager.LayoutParams layoutParams = Objects.requireNonNull(Objects.requireNonNull(dialog).getWindow()).getAttributes();
        // The size is applied after show(), replacing the window layout set while showing.
        // Example: at density 2.0, 280 dp × 188 dp becomes 560 × 376 px, and the int cast
        // truncates any fraction.
        layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280, requireContext().getResources().getDisplayMetrics());
        layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 188, requireContext().getResources().getDisplayMetrics());
        Objects.requireNonNull(dialog.getWindow()).setAttributes(layoutParams);
    }
}
