package app.notification;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;


import org.json.JSONException;
import org.json.JSONObject;

import tw.com.alvato.hishipping.ui.member.ActivityNotificationFragment;
import tw.com.alvato.hishipping.ui.member.NotificationItemData;
import tw.com.alvato.hishipping.ui.member.SystemNotificationFragment;

import app.shipping.ui.NotificationAdapter;

import config.ConfigReader;
import com.android.volley.Response;
import kotlin.jvm.internal.Intrinsics;
import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Handles the reply to DELETE_MEMBER_PUSH; owner is the NotificationAdapter and item the deleted
 * NotificationItemData.
 */
public final class DeleteNotificationCallback implements Response.Listener<JSONObject> {
    public final Object owner;
    public final Object item;

    public DeleteNotificationCallback(Object o, Object i) {
        this.owner = o;
        this.item = i;
    }

    @Override
    public final void onResponse(JSONObject response) {
        // A "result" of "0" counts as a successful delete. Any other value shows the server's
        // "message" in an error dialog instead.
        JSONObject obj = (JSONObject) response;
        final NotificationAdapter adapter = (NotificationAdapter) this.owner;
        final NotificationItemData notificationItem = (NotificationItemData) this.item;
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Intrinsics.checkNotNullParameter(notificationItem, "$item");
        Log.d("deleteNotification", obj.toString());
        try {
            if (Intrinsics.areEqual(obj.getString("result"), "0")) {
                // A filter of "3" means adapter.fragment is a SystemNotificationFragment. Every
                // other filter is cast to ActivityNotificationFragment, and a mismatch throws
                // ClassCastException.
                if (Intrinsics.areEqual(adapter.filter, "3")) {
                    // Only an unread item ("0") lowers the badge. The stored count, the fragment
                    // counter and the launcher badge all drop by one, so a stored 5 becomes 4.
                    if (Intrinsics.areEqual(notificationItem.getIsRead(), "0")) {
                        SharedPreferences pref = adapter.context.getSharedPreferences("data", 0);
                        int count = pref.getInt("badge", 0);
                        ((SystemNotificationFragment) adapter.fragment).counter--;
                        count--;
                        pref.edit().putInt("badge", count).apply();
                        // The broadcast comes after apply(), which updates the in-memory
                        // preferences at once, so receivers reading "badge" see the new count.
                        adapter.context.sendBroadcast(
                                new Intent(ConfigReader.read(adapter.context, "mainBroadcast")));
                        ShortcutBadger.applyCount(adapter.context, count);
                    }
                    SystemNotificationFragment fragment = (SystemNotificationFragment) adapter.fragment;
                    fragment.showCustomDialog("成功", "訊息刪除成功！", true);
                    // The list is reloaded so the deleted entry disappears from the screen.
                    fragment.fetchPushList();
                } else {
                    if (Intrinsics.areEqual(notificationItem.getIsRead(), "0")) {
                        SharedPreferences pref = adapter.context.getSharedPreferences("data", 0);
                        int count = pref.getInt("badge", 0);
                        ((ActivityNotificationFragment) adapter.fragment).counter--;
                        count--;
                        pref.edit().putInt("badge", count).apply();
                        adapter.context.sendBroadcast(
                                new Intent(ConfigReader.read(adapter.context, "mainBroadcast")));
                        ShortcutBadger.applyCount(adapter.context, count);
                    }
                    ActivityNotificationFragment fragment = (ActivityNotificationFragment) adapter.fragment;
                    fragment.showCustomDialog("成功", "訊息刪除成功！", true);
                    fragment.loadNotifications();
                }
            } else {
                if (Intrinsics.areEqual(adapter.filter, "3")) {
                    SystemNotificationFragment fragment = (SystemNotificationFragment) adapter.fragment;
                    String json = obj.getString("message");
                    Intrinsics.checkNotNullExpressionValue(json, "response.getString(\"message\")");
                    fragment.showCustomDialog("錯誤", json, true);
                } else {
                    ActivityNotificationFragment fragment = (ActivityNotificationFragment) adapter.fragment;
                    String json = obj.getString("message");
                    Intrinsics.checkNotNullExpressionValue(json, "response.getString(\"message\")");
                    fragment.showCustomDialog("錯誤", json, true);
                }
            }
        } catch (JSONException e) {
            // This path is reached when "result" or "message" is missing. optString falls back to
            // the fixed text when "message" is absent too.
            e.printStackTrace();
            if (Intrinsics.areEqual(adapter.filter, "3")) {
                SystemNotificationFragment fragment = (SystemNotificationFragment) adapter.fragment;
                String json = obj.optString("message", "系統異常，請洽客服人員！");
                fragment.showCustomDialog("錯誤", json, true);
            } else {
                ActivityNotificationFragment fragment = (ActivityNotificationFragment) adapter.fragment;
                String json = obj.optString("message", "系統異常，請洽客服人員！");
                fragment.showCustomDialog("錯誤", json, true);
            }
        }
    }
}
