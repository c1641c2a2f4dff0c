/*
 * A Volley callback pair for the mark-all-read call, holding the fragment it reports to. On
 * success it lowers the stored badge by the fragment's counter and writes it to the "data"
 * preferences. It then sends the configured main broadcast, sets the launcher icon count and
 * reloads the list, in that order.
 */
package app.shipping.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import me.leolin.shortcutbadger.ShortcutBadger;

import config.ConfigReader;

import tw.com.alvato.hishipping.ui.member.ActivityNotificationFragment;

import kotlin.jvm.internal.Intrinsics;

/**
 * Handles the reply to the activity notifications' mark-all-read request. Result "0" updates the
 * badge and reloads the list; any other reply, or a network error, shows an error dialog.
 */
public final class ActivityNotificationReadListener implements Response.ErrorListener, Response.Listener {
    public final ActivityNotificationFragment fragment;

    public ActivityNotificationReadListener(ActivityNotificationFragment activityNotificationFragment) {
        this.fragment = activityNotificationFragment;
    }

    @Override // com.android.volley.Response.ErrorListener
    public final void onErrorResponse(VolleyError error) {
        ActivityNotificationFragment fragment = this.fragment;
        // The null check runs when a callback fires, not at construction, so a null fragment fails
        // only at that point.
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        error.printStackTrace();
        fragment.showCustomDialog("錯誤", "連線錯誤，請檢查網路連線！", true);
    }

    @Override // com.android.volley.Response.Listener
    public final void onResponse(Object obj) {
        ActivityNotificationFragment fragment = this.fragment;
        // The raw Listener receives Object, and anything but a JSONObject throws
        // ClassCastException outside the try block.
        JSONObject response = (JSONObject) obj;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Log.d("getSystemNotification", response.toString());
        try {
            if (Intrinsics.areEqual(response.getString("result"), "0")) {
                // Mode 0 is Context.MODE_PRIVATE, and "badge" defaults to 0 when it was never
                // stored.
                SharedPreferences sp = fragment.requireContext().getSharedPreferences("data", 0);
                int currentBadge = sp.getInt("badge", 0);
                // The fragment's counter is subtracted from the stored badge. For example, a badge
                // of 5 with counter 2 stores 3. No lower bound is applied, and MainMenuAdapter
                // hides the badge at zero or below.
                int useBadge = currentBadge - fragment.counter;
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so a later getInt in this process already returns useBadge.
                sp.edit().putInt("badge", useBadge).apply();
                Context requireContext = fragment.requireContext();
                Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext()");
                // The broadcast is sent after the new badge value is written, so a reader of
                // "data" sees the updated count.
                String action = ConfigReader.read(requireContext, "mainBroadcast");
                // The broadcast Intent carries only an action, whose text comes from the
                // "mainBroadcast" config entry.
                Intent intent = new Intent(action);
                fragment.requireContext().sendBroadcast(intent);
                // The launcher icon gets the same useBadge value that was just stored.
                ShortcutBadger.applyCount(fragment.getContext(), useBadge);
                fragment.loadNotifications();
                return;
            }
            // Any result other than "0" counts as a failure, and the server's "message" text is
            // shown.
            String string = response.getString("message");
            // 這裡將取得的錯誤訊息提供給 CustomDialog
            Intrinsics.checkNotNullExpressionValue(string, "response.getString(\"message\")");
            fragment.showCustomDialog("錯誤", string, true);
        } catch (JSONException e) {
            // Reached when "result" or "message" is missing from the reply.
            e.printStackTrace();
            fragment.showCustomDialog("錯誤", "系統異常，請洽客服人員！", true);
        }
    }
}
