/*
 * A click handler shared by order rows and notification rows. The item and adapter are stored
 * untyped and cast in onClick according to action. Actions 0 and 1 expect a JSONObject with an
 * OrderAdapter, and any other value expects NotificationItemData with a NotificationAdapter. A
 * mismatched pairing makes onClick throw ClassCastException. Action 0 opens the web fragment for
 * one order, action 1 sends a GET_EMAP_URL request through the Volley singleton, and the default
 * path marks a notification read or opens it. Any JSONException escapes onClick unwrapped.
 */
package app.chart;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.core.os.BundleKt;
import androidx.core.view.RequestCallback;
import androidx.navigation.fragment.FragmentKt;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;

import api.ApiKeyProvider;
import config.ConfigReader;
import app.dispatch.CallbackDispatcher;
import app.handlers.VolleySingleton;
import kotlin.jvm.internal.Intrinsics;
import com.android.volley.toolbox.JsonObjectRequest;
import app.notification.NotificationActionCallback;
import com.android.volley.DefaultRetryPolicy;
import app.shipping.ui.NotificationAdapter;

import kotlin.Pair;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.alvato.hishipping.R;
import tw.com.alvato.hishipping.ui.member.NotificationItemData;

public final class OrderActionClickListener implements View.OnClickListener {
    public final int action;
    public final Object item;
    public final RecyclerView.Adapter adapter;

    /**
     * General constructor: the caller must pair item and adapter with the action as described for
     * onClick.
     */
    public OrderActionClickListener(Object item, RecyclerView.Adapter adapter, int action) {
        this.action = action;
        this.item = item;
        this.adapter = adapter;
    }

    /**
     * Shortcut for the e-map request: it fixes action 1, so item must be a delivery JSONObject.
     */
    public OrderActionClickListener(OrderAdapter orderAdapter, JSONObject item) {
        this.action = 1;
        this.adapter = orderAdapter;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        try {
            switch (this.action) {
                case 0: {
                    JSONObject order = (JSONObject) this.item;
                    OrderAdapter orderAdapter = (OrderAdapter) this.adapter;
                    Intrinsics.checkNotNullParameter(orderAdapter, "this$0");
                    // The navigation argument is a four-element array: a fixed title, an empty
                    // string, the "orderDetail" key and the order's order_uid. A missing order_uid
                    // throws JSONException.
                    String[] data = {"賣家訂單明細", "", "orderDetail", order.getString("order_uid")};
                    Bundle bundleOf = BundleKt.bundleOf(new Pair("data", data));
                    bundleOf.putBoolean("scrollDown", false);
                    FragmentKt.findNavController(orderAdapter.fragment).navigate(R.id.action_global_webFragment, bundleOf);
                    return;
                }
                case 1: {
                    OrderAdapter orderAdapter2 = (OrderAdapter) this.adapter;
                    JSONObject delivery = (JSONObject) this.item;
                    Intrinsics.checkNotNullParameter(orderAdapter2, "this$0");
                    // delivery_uid is required; if it is absent, getString throws before any
                    // request is built.
                    String deliveryUid = delivery.getString("delivery_uid");
                    Intrinsics.checkNotNullExpressionValue(deliveryUid, "item.getString(\"delivery_uid\")");
                    String storeType = orderAdapter2.storeType;
                    Log.d("getEMapUrl", deliveryUid);
                    JSONObject params = new JSONObject();
                    Context requireContext = orderAdapter2.fragment.requireContext();
                    Intrinsics.checkNotNullExpressionValue(requireContext, "parentFragment.requireContext()");
                    params.put("apikey", ApiKeyProvider.getApiKey(requireContext));
                    params.put("service", "GET_EMAP_URL");
                    params.put("delivery_uid", deliveryUid);
                    params.put("g_store_type", storeType);
                    // The params are copied through a string round-trip, so removing apikey from
                    // the copy leaves the request body intact.
                    JSONObject loggedParams = new JSONObject(params.toString());
                    // Keep the API key out of the log
                    loggedParams.remove("apikey");
                    Log.d("getEMapUrl", loggedParams.toString());
                    StringBuilder sb = new StringBuilder();
                    Context requireContext2 = orderAdapter2.fragment.requireContext();
                    Intrinsics.checkNotNullExpressionValue(requireContext2, "parentFragment.requireContext()");
                    // The URL is mainDomain, then "/website/api/", then appOrderApi. For example,
                    // mainDomain D and appOrderApi A give D/website/api/A.
                    sb.append(ConfigReader.read(requireContext2, "mainDomain"));
                    sb.append("/website/api/");
                    Context requireContext3 = orderAdapter2.fragment.requireContext();
                    Intrinsics.checkNotNullExpressionValue(requireContext3, "parentFragment.requireContext()");
                    sb.append(ConfigReader.read(requireContext3, "appOrderApi"));
                    String url = sb.toString();
                    // With a non-null JSON body, this Volley constructor sends a POST. The
                    // response goes to CallbackDispatcher with code 14, and errors go to
                    // RequestCallback with code 11.
                    Request request = new JsonObjectRequest(url, params, new CallbackDispatcher(orderAdapter2, 14), new RequestCallback(orderAdapter2, 11));
                    // Retry policy arguments: initial timeout 0 ms, one retry, backoff multiplier
                    // 1.0.
                    request.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
                    VolleySingleton.Companion.getInstance(orderAdapter2.fragment.requireContext()).addToRequestQueue(request);
                    return;
                }
                default: {
                    NotificationItemData notificationItemData = (NotificationItemData) this.item;
                    NotificationAdapter notificationAdapter = (NotificationAdapter) this.adapter;
                    Intrinsics.checkNotNullParameter(notificationItemData, "$item");
                    Intrinsics.checkNotNullParameter(notificationAdapter, "this$0");
                    // isRead "0" selects the unread path. areEqual is null-safe, so a null isRead
                    // falls through to the branches below.
                    if (Intrinsics.areEqual(notificationItemData.getIsRead(), "0")) {
                        // Unread: tell the server the notification has been read
                        String plmUid = notificationItemData.getPlmUid();
                        JSONObject params = new JSONObject();
                        params.put("apikey", ApiKeyProvider.getApiKey(notificationAdapter.context));
                        params.put("service", "READ_MEMBER_PUSH");
                        params.put("plm_uid", plmUid);
                        // The member id comes from a static session field, so it is whatever value
                        // that field holds at click time.
                        params.put("mem_uid", com.facebook.imageutils.Session.memberId);
                        JSONObject loggedParams = new JSONObject(params.toString());
                        // Keep the API key out of the log
                        loggedParams.remove("apikey");
                        Log.d("readNotification", loggedParams.toString());
                        String url = ConfigReader.read(notificationAdapter.context, "mainDomain") + "/website/api/"
                                + ConfigReader.read(notificationAdapter.context, "pushListApi");
                        // The success callback receives the adapter and the item, so it can update
                        // that row once the server replies.
                        Request request = new JsonObjectRequest(url, params, new NotificationActionCallback(notificationAdapter, notificationItemData, 7), new RequestCallback(notificationAdapter, 12));
                        request.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
                        VolleySingleton.Companion.getInstance(notificationAdapter.context).addToRequestQueue(request);
                    } else if (Intrinsics.areEqual(notificationAdapter.filter, "1")) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("notifyData", notificationItemData);
                        FragmentKt.findNavController(notificationAdapter.fragment).navigate(R.id.action_notification_to_message_detail, bundle);
                    } else {
                        // All remaining already-read items are handled by the adapter's own
                        // openNotification.
                        notificationAdapter.openNotification(notificationItemData);
                    }
                    return;
                }
            }
        } catch (JSONException e) {
            // Any JSONException thrown by getString or put leaves onClick as-is, even though
            // onClick declares no checked exceptions.
            throw rethrow(e);
        }
    }

    // Rethrows a checked exception unchanged, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so it never fails at runtime. The declared return type lets
        // callers write throw rethrow(e) so the compiler sees the branch end.
        throw (T) thrown;
    }
}
