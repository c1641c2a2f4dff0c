/*
 * Holds two untyped values, owner and item, and reads them differently in each of its four
 * callback methods. As a network listener, it handles the reply to a notification delete. On
 * success it lowers the unread badge when the deleted item was unread, shows a success dialog and
 * reloads the list; on failure it shows the server message or a fixed fallback. As a database
 * callback, it loads stored events for one transport context and merges their metadata rows into
 * them, while the other two methods chain a task result and report dropped-payload counts.
 */
package app.notification;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.common.util.PlatformVersion;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.alvato.hishipping.ui.member.ActivityNotificationFragment;
import tw.com.alvato.hishipping.ui.member.NotificationItemData;
import tw.com.alvato.hishipping.ui.member.SystemNotificationFragment;

import app.shipping.ui.NotificationAdapter;

import config.ConfigReader;
import com.android.volley.Response;
import kotlin.jvm.internal.Intrinsics;

import app.notification.WorkerHost;

import w1.r_2;

import me.leolin.shortcutbadger.ShortcutBadger;

public final class DeleteNotificationCallback
        implements
        SynchronizationGuard.CriticalSection,
        r_2.a_2,
        Continuation,
        Response.Listener<JSONObject> {
    /**
     * Untyped first slot that each method casts to its own receiver type (adapter, store, context
     * or uploader). An instance therefore only works through the method matching the pair given to
     * the constructor; any other call fails with ClassCastException.
     */
    public final Object owner;
    /**
     * Second slot, cast per method to the notification item, transport context, intent or a map of
     * counts keyed by string.
     */
    public final Object item;

    public DeleteNotificationCallback(Object o, Object i) {
        this.owner = o;
        this.item = i;
    }

    @Override
    public final void onResponse(JSONObject response) {
        JSONObject obj = (JSONObject) response;
        final NotificationAdapter adapter = (NotificationAdapter) this.owner;
        final NotificationItemData notificationItem = (NotificationItemData) this.item;
        // Throws at once if either slot is null, before any field of the response is read.
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Intrinsics.checkNotNullParameter(notificationItem, "$item");
        Log.d("deleteNotification", obj.toString());
        try {
            // Success is signalled by result "0"; any other value takes the error branch, and a
            // missing result key throws JSONException into the catch below.
            if (Intrinsics.areEqual(obj.getString("result"), "0")) {
                // Filter "3" pairs the adapter with a SystemNotificationFragment and every other
                // filter value with an ActivityNotificationFragment; the casts in each branch
                // depend on that pairing.
                if (Intrinsics.areEqual(adapter.filter, "3")) {
                    // Only an unread item ("0") lowers the counts, so deleting a message already
                    // read leaves the badge and fragment counter unchanged.
                    if (Intrinsics.areEqual(notificationItem.getIsRead(), "0")) {
                        SharedPreferences pref = adapter.context.getSharedPreferences("data", 0);
                        int count = pref.getInt("badge", 0);
                        ((SystemNotificationFragment) adapter.fragment).counter--;
                        // Example: a stored badge of 5 becomes 4, which is saved, announced by
                        // broadcast and pushed to the launcher icon.
                        count--;
                        pref.edit().putInt("badge", count).apply();
                        // The intent carries no extras; only its action, read from the config key
                        // mainBroadcast, is sent.
                        adapter.context.sendBroadcast(
                                new Intent(ConfigReader.read(adapter.context, "mainBroadcast")));
                        ShortcutBadger.applyCount(adapter.context, count);
                    }
                    SystemNotificationFragment fragment = (SystemNotificationFragment) adapter.fragment;
                    fragment.showCustomDialog("成功", "訊息刪除成功！", true);
                    // The system list is refetched after the dialog is shown so the deleted row is
                    // gone from it.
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
                    // The activity list reloads through loadNotifications, the counterpart of
                    // fetchPushList in the system branch.
                    fragment.loadNotifications();
                }
            } else {
                if (Intrinsics.areEqual(adapter.filter, "3")) {
                    SystemNotificationFragment fragment = (SystemNotificationFragment) adapter.fragment;
                    String json = obj.getString("message");
                    Intrinsics.checkNotNullExpressionValue(json, "response.getString(\"message\")");
                    // The server's own message text becomes the dialog body.
                    fragment.showCustomDialog("錯誤", json, true);
                } else {
                    ActivityNotificationFragment fragment = (ActivityNotificationFragment) adapter.fragment;
                    String json = obj.getString("message");
                    Intrinsics.checkNotNullExpressionValue(json, "response.getString(\"message\")");
                    fragment.showCustomDialog("錯誤", json, true);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (Intrinsics.areEqual(adapter.filter, "3")) {
                SystemNotificationFragment fragment = (SystemNotificationFragment) adapter.fragment;
                // optString cannot throw: it returns the message when present and otherwise the
                // fixed text asking the user to contact customer service, which covers replies
                // lacking both result and message.
                String json = obj.optString("message", "系統異常，請洽客服人員！");
                fragment.showCustomDialog("錯誤", json, true);
            } else {
                ActivityNotificationFragment fragment = (ActivityNotificationFragment) adapter.fragment;
                String json = obj.optString("message", "系統異常，請洽客服人員！");
                fragment.showCustomDialog("錯誤", json, true);
            }
        }
    }

    @Override
    public final Object apply(Object o) {
        // Runs with an open database passed in; owner is the event store and item the transport
        // context whose events are loaded.
        SQLiteDatabase db = (SQLiteDatabase) o;
        final r_2 store = (r_2) this.owner;
        final TransportContext eventContext = (TransportContext) this.item;
        Encoding ignored = r_2.q;
        Objects.requireNonNull(store);
        ArrayList<PersistedEvent> list = new ArrayList<>();
        // When store.n yields null the event query is skipped and list stays empty.
        Long contextId = store.n(db, eventContext);
        if (contextId != null) {
            // The last query argument is the row limit, taken from store.o.c(). The cursor, list
            // and eventContext are handed to r_2.v and p_2, and the steps below read events only
            // from list.
            r_2.v(db.query(
                    "events",
                    new String[]{"_id", "transport_name", "timestamp_ms", "uptime_ms", "payload_encoding", "payload",
                            "code", "inline"},
                    "context_id = ?",
                    new String[]{contextId.toString()},
                    null,
                    null,
                    null,
                    String.valueOf(store.o.c())),
                    new w1.p_2(store, list, eventContext, 0));
        }
        // Maps an event id to the set of its metadata entries, filled by the handler given with
        // the metadata cursor.
        HashMap<Long, Set<r_2.b_2>> map = new HashMap<>();
        // Builds an IN clause from the loaded ids in list order. For example, ids 3, 7 and 9 give
        // event_id IN (3,7,9), with no comma after the last id.
        StringBuilder sb = new StringBuilder("event_id IN (");
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i).getId());
            if (i < list.size() - 1) sb.append(',');
        }
        sb.append(')');
        // Ids are written straight into the selection string, so selectionArgs is null.
        Cursor query = db.query("event_metadata", new String[]{"event_id", "name", "value"}, sb.toString(), null,
                null, null, null);
        r_2.v(query, new androidx.core.view.RequestCallback(map, 1));
        // Attach the loaded metadata to every event that has some
        ListIterator<PersistedEvent> iterator = list.listIterator();
        while (iterator.hasNext()) {
            PersistedEvent event = iterator.next();
            // Events with no metadata rows keep their original object.
            if (!map.containsKey(event.getId())) continue;
            EventInternal.Builder builder = event.getEvent().toBuilder();
            for (r_2.b_2 metadata : map.get(event.getId())) {
                builder.addMetadata(metadata.a, metadata.b);
            }
            // PersistedEvent is rebuilt rather than changed, keeping the same id and context;
            // ListIterator.set puts it back at the same position, so list order is kept.
            iterator.set(PersistedEvent.create(event.getId(), event.getTransportContext(), builder.build()));
        }
        // Holds one entry per loaded event, in the order list held them, with metadata merged
        // where any existed.
        return list;
    }

    @Override
    public final Object then(Task task) {
        Context context = (Context) this.owner;
        Intent intent = (Intent) this.item;
        Object obj = m4.l_2.c;
        // Only when PlatformVersion.isAtLeastO() holds and the task result is 402 is the intent passed to m4.l_2.a.
        // Otherwise the original task is returned unchanged.
        if (PlatformVersion.isAtLeastO() && ((Integer) task.getResult()).intValue() == 402) {
            // Whatever this chained call returns becomes the continuation's result in place of the
            // original task.
            return m4.l_2.a(context, intent).d(m4.k_2.m, androidx.constraintlayout.core.state.GreetingsErrorListener.PLACEHOLDER);
        }
        return task;
    }

    @Override
    public final Object execute() {
        Object obj = this.owner;
        Map map = (Map) this.item;
        // Owner is the host holding clientHealthMetrics; item maps a string key to an Integer
        // count.
        WorkerHost uploader = ((WorkerHost) obj);
        Objects.requireNonNull(uploader);
        // Each entry is reported once with reason INVALID_PAYLOD, count first and key last; an
        // empty map reports nothing, and a value that is not an Integer throws ClassCastException.
        Iterator it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            uploader.clientHealthMetrics.c(((Integer) entry.getValue()).intValue(), LogEventDropped.Reason.INVALID_PAYLOD, (String) entry.getKey());
        }
        // The critical section yields null, so the caller gets no value back and only the reports
        // above take effect.
        return null;
    }
}
