/*
 * Parses the system notification list reply and drives the SystemNotificationFragment's screen
 * from it. A successful reply without data shows the empty state. Otherwise each array entry
 * becomes a NotificationItemData, and unread entries are counted into the fragment's counter. That
 * count enables or disables the mark-all-read button, and the new list goes to
 * notificationItemAdapter. A server message, malformed JSON or a network error each end in
 * showCustomDialog.
 */
package app.shipping.ui;

import android.util.Log;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.alvato.hishipping.R;
import tw.com.alvato.hishipping.ui.member.NotificationItemData;
import tw.com.alvato.hishipping.ui.member.SystemNotificationFragment;

/**
 * One object serves as both the Volley success and error callback for the system notification
 * request, and writes every result into the given fragment's views.
 */
public final class SystemPushListListener implements Response.Listener, Response.ErrorListener {
    public final /* synthetic */ SystemNotificationFragment fragment;

    public /* synthetic */ SystemPushListListener(SystemNotificationFragment systemNotificationFragment) {
        this.fragment = systemNotificationFragment;
    }

    @Override
    public final void onResponse(Object obj) {
        SystemNotificationFragment fragment = this.fragment;
        // The raw Listener gets Object, so the request must deliver a JSONObject or this cast
        // throws ClassCastException before the try.
        JSONObject jSONObject = (JSONObject) obj;
        // Checked at callback time, so a fragment passed as null fails here rather than at
        // construction.
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // The tag is the same one ActivityNotificationReadListener logs with, so both replies
        // appear under one filter.
        Log.d("getSystemNotification", jSONObject.toString());
        try {
            // Only a "result" of "0" counts as success; any other value shows the server's
            // "message" text in an error dialog. A missing "result" or "message" key raises
            // JSONException and falls through to the generic error dialog.
            if (Intrinsics.areEqual(jSONObject.getString("result"), "0")) {
                // isNull is true both for an absent "data" key and for a JSON null, and either one
                // means no notifications. The empty view is shown, the separator hidden and the
                // mark-all-read button disabled.
                if (jSONObject.isNull("data")) {
                    View view = fragment.emptyView;
                    if (view != null) {
                        // 0 is View.VISIBLE and 8 is View.GONE.
                        view.setVisibility(0);
                        View view2 = fragment.separateLine;
                        if (view2 != null) {
                            view2.setVisibility(8);
                            View view3 = fragment.allReadButton;
                            if (view3 != null) {
                                // This path leaves counter unchanged and never calls setItems, so
                                // the adapter keeps any earlier items.
                                view3.setEnabled(false);
                                View view4 = fragment.allReadButton;
                                if (view4 != null) {
                                    view4.setBackgroundResource(R.drawable.button_disable);
                                    return;
                                }
                                // An unset view field throws here instead of the update being
                                // skipped.
                                Intrinsics.throwUninitializedPropertyAccessException("allReadButton");
                                throw null;
                            }
                            // Each throw names the lateinit field that was unset.
                            // UninitializedPropertyAccessException is not a JSONException, so it
                            // escapes the catch below and leaves the callback.
                            Intrinsics.throwUninitializedPropertyAccessException("allReadButton");
                            throw null;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("separateLine");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("emptyView");
                    throw null;
                }
                // On success with data, the empty view is hidden and the separator shown before
                // any entry is parsed.
                View view5 = fragment.emptyView;
                if (view5 != null) {
                    view5.setVisibility(8);
                    View view6 = fragment.separateLine;
                    if (view6 != null) {
                        view6.setVisibility(0);
                        // An empty array takes this path too: the empty view stays hidden, counter
                        // ends at 0, the button is disabled and the adapter gets an empty list. A
                        // "data" value that is not an array throws JSONException.
                        JSONArray jSONArray = jSONObject.getJSONArray("data");
                        // Filled in array order and passed to setItems only once every entry has
                        // parsed.
                        ArrayList arrayList = new ArrayList();
                        // number of unread notifications
                        fragment.counter = 0;
                        int i = 0;
                        // Every item must carry all nine string keys. One missing key aborts the
                        // loop with JSONException, after the empty view and separator have already
                        // been switched and the counter partly counted. The adapter then keeps its
                        // previous items. Each item also receives its array index.
                        for (int length = jSONArray.length(); i < length; length = length) {
                            // getJSONObject throws JSONException if an entry is not an object,
                            // with the same partial effects as a missing key.
                            JSONObject jSONObject2 = jSONArray.getJSONObject(i);
                            // The trailing i is the entry's array index, which always matches its
                            // index in arrayList because each pass adds exactly one item or
                            // throws.
                            arrayList.add(new NotificationItemData(jSONObject2.getString("push_title"), jSONObject2.getString("push_content"), jSONObject2.getString("push_time"), jSONObject2.getString("push_img"), jSONObject2.getString("push_url"), jSONObject2.getString("is_read"), jSONObject2.getString("plm_uid"), jSONObject2.getString("push_key"), jSONObject2.getString("push_page"), i));
                            // Only an "is_read" of exactly "0" counts as unread, and any other
                            // value counts as read. For example, values "0", "1", "0" leave the
                            // counter at 2.
                            if (Intrinsics.areEqual(jSONObject2.getString("is_read"), "0")) {
                                fragment.counter++;
                            }
                            i++;
                        }
                        // The mark-all-read button stays enabled only while at least one item is
                        // unread.
                        if (fragment.counter > 0) {
                            // Both branches set the enabled state and the background together, so
                            // the button's look matches whether it can be pressed.
                            View view7 = fragment.allReadButton;
                            if (view7 != null) {
                                view7.setEnabled(true);
                                View view8 = fragment.allReadButton;
                                if (view8 != null) {
                                    view8.setBackgroundResource(R.drawable.button_selector);
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("allReadButton");
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("allReadButton");
                                throw null;
                            }
                        } else {
                            // Reached when no entry has an "is_read" of "0", which includes the
                            // empty-array case.
                            View view9 = fragment.allReadButton;
                            if (view9 != null) {
                                view9.setEnabled(false);
                                View view10 = fragment.allReadButton;
                                if (view10 != null) {
                                    view10.setBackgroundResource(R.drawable.button_disable);
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("allReadButton");
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("allReadButton");
                                throw null;
                            }
                        }
                        // The items reach the adapter last, after the counter and the button state
                        // are final.
                        NotificationAdapter notificationAdapter = fragment.notificationItemAdapter;
                        if (notificationAdapter != null) {
                            notificationAdapter.setItems(arrayList);
                            return;
                        }
                        // Reached only if notificationItemAdapter was never assigned, after the
                        // counter and button have already been updated.
                        Intrinsics.throwUninitializedPropertyAccessException("notificationItemAdapter");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("separateLine");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("emptyView");
                throw null;
            }
            String str = "response.getString(\"message\")";
            String string = jSONObject.getString("message");
            Intrinsics.checkNotNullExpressionValue(string, str);
            // The dialog title and flag match the other error dialogs in this listener, and only
            // the text comes from the server.
            fragment.showCustomDialog("錯誤", string, true);
        } catch (JSONException e) {
            e.printStackTrace();
            fragment.showCustomDialog("錯誤", "系統異常，請洽客服人員！", true);
        }
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        SystemNotificationFragment fragment = this.fragment;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // A network failure leaves the views, counter and adapter untouched and only shows the
        // connection dialog.
        volleyError.printStackTrace();
        fragment.showCustomDialog("錯誤", "連線錯誤，請檢查網路連線！", true);
    }
}
