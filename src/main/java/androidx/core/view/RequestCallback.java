/*
 * One object serves as Volley success listener, Volley error listener and activity-result
 * callback, with the stored target cast to whatever type the running method expects. onResponse
 * and onActivityResult ignore kind, while onErrorResponse switches on it to pick the screen that
 * shows a connection-error dialog. Each instance must therefore be built with a kind that matches
 * both the callback it is registered for and the target's type.
 */
package androidx.core.view;

import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.chart.ChartSettingAdapter;
import app.chart.OrderAdapter;
import app.chart.OrderQuestionAdapter;
import app.shipping.ui.NotificationAdapter;
import tw.com.alvato.hishipping.InitActivity;
import tw.com.alvato.hishipping.ui.home.BuyerAskFragment;
import tw.com.alvato.hishipping.ui.member.ActivityNotificationFragment;
import tw.com.alvato.hishipping.ui.member.SystemNotificationFragment;
import tw.com.alvato.hishipping.ui.store.StoreFragment;

// Shared callback object; the kind selects which call site's behaviour runs and the type of target.
public final class RequestCallback implements Response.Listener, Response.ErrorListener, ActivityResultCallback {
    public final int kind;
    public final Object target;

    public RequestCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Every kind is the BuyerAskFragment question list (kind 10): a "0" result with questions
     * fills the list, anything else shows the no-info view. The loading view is hidden either way.
     */
    @Override
    public final void onResponse(Object obj) {
        BuyerAskFragment fragment = (BuyerAskFragment) this.target;
        JSONObject response = (JSONObject) obj;
        Log.d("getOrderQaList", response.toString());
        try {
            // A result other than "0", or a data field that is missing or not an array, leaves
            // items null and shows the no-info view; a missing result key throws JSONException
            // into the catch below.
            JSONArray items = "0".equals(response.getString("result")) ? response.optJSONArray("data") : null;
            if (items != null && items.length() > 0) {
                // A new adapter is built on every successful response, so the list is replaced
                // rather than appended to.
                fragment.recyclerView.setAdapter(new OrderQuestionAdapter(fragment, items));
                fragment.noInfoView.setVisibility(View.GONE);
            } else {
                fragment.noInfoView.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            fragment.showMessageDialog("錯誤", "系統異常，請洽客服人員！", true);
        }
        // Reached after both branches and after a caught JSONException, so the loading view is
        // cleared once any response arrives.
        fragment.loadingView.setVisibility(View.GONE);
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // The stack trace is printed before the switch, so every kind logs it, whatever its
        // target.
        error.printStackTrace();
        switch (this.kind) {
            case 6: {
                InitActivity initActivity = (InitActivity) this.target;
                // The dialog's button closes the app, since no version status was received.
                initActivity.showMessageDialog("錯誤", "連線錯誤，請檢查網路連線！", true);
                return;
            }
            case 9: {
                ChartSettingAdapter adapter = (ChartSettingAdapter) this.target;
                // The adapter's container is hidden before its error dialog is created, stored in
                // chartDialog and shown.
                adapter.container.setVisibility(View.GONE);
                adapter.chartDialog = adapter.showDialog("錯誤", "連線錯誤，請檢查網路連線！", true);
                adapter.chartDialog.show();
                return;
            }
            case 11: {
                OrderAdapter orderAdapter = (OrderAdapter) this.target;
                orderAdapter.showErrorDialog("連線錯誤，請檢查網路連線！");
                return;
            }
            default: {
                NotificationAdapter notificationAdapter = (NotificationAdapter) this.target;
                // A filter of "3" means the adapter's fragment is a SystemNotificationFragment; any
                // other value means an ActivityNotificationFragment.
                Fragment fragment = notificationAdapter.fragment;
                if ("3".equals(notificationAdapter.filter)) {
                    ((SystemNotificationFragment) fragment).showCustomDialog("錯誤", "連線錯誤，請檢查網路連線！", true);
                    return;
                }
                ((ActivityNotificationFragment) fragment).showCustomDialog("錯誤", "連線錯誤，請檢查網路連線！", true);
                return;
            }
        }
    }

    /**
     * Every kind is the StoreFragment camera permission result (kind 14): granted opens the camera,
     * refused answers the pending file chooser with Uri.EMPTY.
     */
    @Override
    public final void onActivityResult(Object result) {
        StoreFragment storeFragment = (StoreFragment) this.target;
        if (((Boolean) result).booleanValue()) {
            storeFragment.launchCamera();
            return;
        }
        // Null when no file chooser is pending; clearing it after the answer stops a later refusal
        // from answering the same callback again.
        if (storeFragment.uploadCallback != null) {
            storeFragment.uploadCallback.onReceiveValue(new Uri[]{Uri.EMPTY});
            storeFragment.uploadCallback = null;
        }
        // The toast is shown on every refusal, whether or not a chooser was waiting.
        Toast.makeText(storeFragment.requireContext(), "未同意權限！", Toast.LENGTH_SHORT).show();
    }
}
