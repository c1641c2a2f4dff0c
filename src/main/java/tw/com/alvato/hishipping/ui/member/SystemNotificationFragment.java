/*
 * Shows the member's system notifications (push type "3") in a swipeable list. getLayoutResId,
 * initViews and bindListeners are overrides of ListPageFragment. loadOrderList uses the views that
 * initViews stores, so it must run after initViews. loadOrderList registers a broadcast receiver
 * for the mainBroadcast action, derives an item scale from the window width, wraps a
 * NotificationAdapter in a swipe manager and makes the first fetchPushList request. Every matching
 * broadcast repeats that request, and onDestroy unregisters the receiver. showCustomDialog builds
 * a single-button dialog and keeps it in alertDialog.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiKeyProvider;

import app.listener.ListPageFragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;
import com.facebook.imageutils.Session;
import com.h6ah4i.android.widget.advrecyclerview.animator.SwipeDismissItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.decoration.SimpleListDividerDecorator;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.RecyclerViewSwipeManager;

import config.ConfigReader;

import app.handlers.ActionClickListener;
import app.handlers.ClickHandler;
import app.handlers.VolleySingleton;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import app.shipping.ui.NotificationAdapter;
import app.shipping.ui.SystemPushListListener;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.alvato.hishipping.R;

import kotlin.jvm.internal.Intrinsics;

public class SystemNotificationFragment extends ListPageFragment {

    public LinearLayout emptyView;
    public View separateLine;
    public RecyclerView recyclerView;
    public Button allReadButton;

    /**
     * Stays null until loadOrderList runs; onDestroy checks for null before unregistering.
     */
    public BadgeBroadcastReceiver badgeReceiver;

    /**
     * The RecyclerView is given the swipe manager's wrapper around this adapter, not the adapter
     * itself.
     */
    public NotificationAdapter notificationItemAdapter;

    /**
     * Replaced on each showCustomDialog call, so it holds only the latest dialog.
     */
    public AlertDialog alertDialog;
    public int counter;
    /**
     * 100 dp in pixels divided by the window width in pixels. For example, density 3 on a 1080 px
     * wide window gives 300 / 1080 ≈ 0.278.
     */
    public float itemScale;

    public SystemNotificationFragment() {

    }

    @Override
    public void onAttach(@NonNull final Context context) {
        super.onAttach(context);
        Log.e("TAG", "SystemNotificationFragment onAttach()");

    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("TAG", "SystemNotificationFragment onCreate()");
    }

    @Override
    @Nullable
    public View onCreateView(
            final LayoutInflater inflater,
            @Nullable final ViewGroup container,
            @Nullable final Bundle savedInstanceState
    ) {
        Log.e("TAG", "SystemNotificationFragment onCreateView()");

        View view = super.onCreateView(inflater, container, savedInstanceState);

        return view;
    }

    @Override
    public void loadOrderList() {
        Log.e("TAG", "SystemNotificationFragment initData()");

        // 註冊badge按鈕的接收器
        badgeReceiver = new BadgeBroadcastReceiver();
        Resources resources = requireContext().getResources();
        // Only the NotFoundException path replaces this generic message with a specific one.
        String errorMessage = "Failed to open config file.";
        // Stays null when the config cannot be opened or read, or has no mainBroadcast key.
        String mainBroadcast = null;
        // try-with-resources closes the raw stream whether or not loading succeeds.
        try (InputStream stream = resources.openRawResource(R.raw.config)) {
            Properties properties = new Properties();
            properties.load(stream);
            mainBroadcast = properties.getProperty("mainBroadcast");
        } catch (Resources.NotFoundException e) {
            errorMessage = "Unable to find the config file: " + e.getMessage();
            Log.e("Helper", errorMessage);
        } catch (IOException e) {
            Log.e("Helper", errorMessage);
        }
        // Paired with unregisterReceiver in onDestroy. Each loadOrderList call makes a new
        // badgeReceiver, and only the latest is unregistered.
        requireContext().registerReceiver(
                badgeReceiver, new IntentFilter(mainBroadcast)
        );

        // Display.getMetrics is deprecated from API 30, so newer devices read the width from
        // WindowMetrics instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Float density;
            final Activity activity = getActivity();
            final Context context = getContext();
            @Nullable WindowManager windowManager, w;
            w = null;
            if (activity != null && (windowManager = activity.getWindowManager()) != null) {
                w = windowManager;
            }

            final WindowMetrics metrics = w != null ? w.getCurrentWindowMetrics() : null;

            if (context == null) {
                density = null;
            } else {
                final Resources contextResources = context.getResources();
                if (contextResources == null) {
                    density = null;
                } else {
                    final DisplayMetrics displayMetrics = contextResources.getDisplayMetrics();
                    if (displayMetrics == null) {
                        density = null;
                    } else {
                        density = displayMetrics.density;
                    }
                }
            }

            // Both checks throw a NullPointerException when the fragment has no context or
            // activity, so this branch requires the fragment to be attached.
            Intrinsics.checkNotNull(density);
            final float dpi = density;
            Intrinsics.checkNotNull(metrics);
            int width = metrics.getBounds().width();
            // Both branches compute the same ratio; only the source of the width differs.
            itemScale = 100 * dpi / width;

        } else {
            // If the activity, window manager or display is missing, these metrics keep their zero
            // defaults, and 0f / 0 in float arithmetic gives NaN instead of throwing.
            final DisplayMetrics displayMetrics = new DisplayMetrics();
            final Activity fragmentActivity = getActivity();
            if (fragmentActivity != null) {
                final WindowManager windowManager = fragmentActivity.getWindowManager();
                if (windowManager != null) {
                    final Display display = windowManager.getDefaultDisplay();
                    if (display != null) {
                        display.getMetrics(displayMetrics);
                    }
                }
            }

            float dpi = displayMetrics.density;
            int width = displayMetrics.widthPixels;
            itemScale = 100 * dpi / width;
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        notificationItemAdapter = new NotificationAdapter(
                requireContext(), SystemNotificationFragment.this, emptyView, itemScale, "3"
        );
        // This must come before the adapter is wrapped and attached, because RecyclerView rejects
        // a change to stable ids once the adapter has observers.
        notificationItemAdapter.setHasStableIds(true);

        RecyclerViewSwipeManager swipeHelper = new RecyclerViewSwipeManager();

        // Touch and swipe handling goes through the wrapper before reaching
        // notificationItemAdapter.
        recyclerView.setAdapter(swipeHelper.createWrappedAdapter(notificationItemAdapter));
        recyclerView.setItemAnimator(new SwipeDismissItemAnimator());

        swipeHelper.attachRecyclerView(recyclerView);
        final Drawable drawable = ContextCompat.getDrawable(requireContext(), R.drawable.round_rect);
        recyclerView.addItemDecoration(new SimpleListDividerDecorator(drawable, true));

        // The first load happens here; later loads come only from broadcasts reaching
        // badgeReceiver.
        fetchPushList();
    }

    @Override
    public final int getLayoutResId() {
        // initViews looks up allReadButton, recyclerView, emptyView and separateLine in this
        // layout.
        return R.layout._layout_list_header_2;
    }

    @Override
    public void initViews(View view) {
        allReadButton = view.findViewById(R.id.allReadButton);
        // Only this lookup is checked; a layout without allReadButton fails here with a
        // NullPointerException.
        Intrinsics.checkNotNull(allReadButton);
        recyclerView = view.findViewById(R.id.recyclerView);
        emptyView = view.findViewById(R.id.emptyView);
        separateLine = view.findViewById(R.id.separateLine);

        separateLine.setVisibility(View.GONE);
        // The all-read button starts disabled and gray; nothing in this class enables it.
        allReadButton.setEnabled(false);
        allReadButton.setBackgroundResource(R.drawable.gray_button);
    }

    @Override
    public void bindListeners() {
        allReadButton.setOnClickListener(new ActionClickListener(this, 13));
    }

    public final void showCustomDialog(@Nullable String title, @Nullable String msg, boolean allRead) {
        LayoutInflater inflater = requireActivity().getLayoutInflater();
        // It is inflated with no parent, so the root's layout params are not applied; the dialog
        // window size is set explicitly further down.
        final View dialogView = inflater.inflate(R.layout.custom_dialog_layout, (ViewGroup) null);

        Button yesButton = dialogView.findViewById(R.id.button_ok);
        Button cancelButton = dialogView.findViewById(R.id.btn_cancel);
        TextView titleView = dialogView.findViewById(R.id.promotion_title_text);
        TextView contentView = dialogView.findViewById(R.id.alert_dialog_desc);
        // Only the OK button is visible. Because the builder is not cancelable, back presses and
        // outside touches do not close the dialog; only the OK handler can.
        cancelButton.setVisibility(View.GONE);
        titleView.setText(title);
        contentView.setText(msg);
        contentView.setGravity(Gravity.CENTER);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());

        builder.setIcon(R.mipmap.ic_launcher);
        builder.setView(dialogView);
        builder.setCancelable(false);
        yesButton.setOnClickListener(new ClickHandler(this, 13));
        alertDialog = builder.create();
        // The size is set after show() so that it replaces the size the dialog applies while
        // showing. At density 3, 280 × 188 dp becomes 840 × 564 px.
        alertDialog.show();

        Window window = alertDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.drawable.rounded_dialog_background);
        }
        WindowManager.LayoutParams attributes = window != null ? window.getAttributes() : null;
        // With no window, this throws before any size is applied.
        Intrinsics.checkNotNull(attributes);
        attributes.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280.0f,
                requireContext().getResources().getDisplayMetrics());
        attributes.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 188.0f,
                requireContext().getResources().getDisplayMetrics());
        if (window != null) {
            window.setAttributes(attributes);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (badgeReceiver != null) {
            requireContext().unregisterReceiver(badgeReceiver);
        }
    }

    public final void fetchPushList() {
        // requireContext below would throw on a detached fragment, so a broadcast that arrives
        // after removal is ignored here.
        if (!isAdded())
            return;
        JsonObjectRequest request = null;
        JSONObject data = new JSONObject();
        try {
            data.put("apikey", ApiKeyProvider.getApiKey(requireContext()));
            data.put("service", "GET_MEMBER_PUSH_LIST");
            data.put("login_token", Session.loginToken);
            data.put("push_type", "3");
            // Requests type-3 pushes from the last 30 days for the current login token,
            // authenticated by the API key.
            data.put("retention_days", "30");

            // The URL is the configured mainDomain, then "/website/api/", then the configured
            // pushListApi path.
            String url = ConfigReader.read(requireContext(), "mainDomain") + "/website/api/" + ConfigReader.read(requireContext(), "pushListApi");

            SystemPushListListener listener = new SystemPushListListener(this);
            androidx.core.view.inputmethod.MultiCallback errorListener = new androidx.core.view.inputmethod.MultiCallback(this, 16);

            request = new JsonObjectRequest(url, data, listener, errorListener);
            // Arguments are initial timeout 0 ms, at most 1 retry and backoff multiplier 1.0.
            request.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
            VolleySingleton.Companion.getInstance(requireContext()).addToRequestQueue(request);
        } catch (JSONException e) {
            // rethrow always throws; its RuntimeException return type only lets this line be
            // written as a throw, so the JSONException leaves unchecked.
            throw rethrow(e);
        }

    }

    // Lets a checked exception leave the method without being declared
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so no ClassCastException occurs and the original
        // exception object propagates as it is.
        throw (T) thrown;
    }

    public final class BadgeBroadcastReceiver extends BroadcastReceiver {

        public BadgeBroadcastReceiver() {
            super();
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Any broadcast matching the registered filter triggers a refetch; fetchPushList does
            // nothing once the fragment is no longer added.
            fetchPushList();
        }

    }

    public static final int DEFAULT_VALUE = 0;

}
