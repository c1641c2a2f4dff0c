/*
 * Sends a badge intent to every broadcast receiver the package manager finds for it. Each receiver
 * gets its own copy, addressed to that receiver's package. sendBadge runs first on API 26 and up:
 * it tries a copy carrying the ShortcutBadger update action, and falls back to the caller's intent
 * when that copy reaches no receiver. sendToAllReceivers throws ShortcutBadgeException when
 * nothing resolves, and sendBadge uses that throw as its signal to fall back.
 */
package app.badge;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadgeException;

public final class BadgeBroadcaster {
    public static void sendToAllReceivers(Context context, Intent eventIntent) throws ShortcutBadgeException {
        List<ResolveInfo> receivers = queryReceivers(context, eventIntent);
        // queryReceivers turns null into an empty list, so this check covers both no receivers and
        // no answer.
        if (receivers.size() == 0) {
            throw new ShortcutBadgeException("unable to resolve intent: " + eventIntent.toString());
        }
        Iterator<ResolveInfo> iterator = receivers.iterator();

        while(iterator.hasNext()) {
            ResolveInfo info = iterator.next();
            // A fresh copy per receiver keeps setPackage from altering the caller's intent or the
            // copies already sent.
            Intent actionIntent = new Intent(eventIntent);
            // Null entries are skipped, so nothing is sent for them.
            if (info != null) {
                actionIntent.setPackage(info.resolvePackageName);
                context.sendBroadcast(actionIntent);
            }
        }

    }

    public static List<ResolveInfo> queryReceivers(Context context, Intent eventIntent) {
        PackageManager manager = context.getPackageManager();
        List<ResolveInfo> receivers = manager.queryBroadcastReceivers(eventIntent, 0);
        if (receivers == null) {
            receivers = Collections.emptyList();
        }

        return receivers;
    }

    // From Android O on, the ShortcutBadger action is tried first; the original intent is the fallback.
    public static void sendBadge(Context context, Intent eventIntent) throws ShortcutBadgeException {
        boolean success = false;
        Intent broadcast;
        if (Build.VERSION.SDK_INT >= 26) {
            broadcast = new Intent(eventIntent);
            broadcast.setAction("me.leolin.shortcutbadger.BADGE_COUNT_UPDATE");
            try {
                sendToAllReceivers(context, broadcast);
                success = true;
            } catch (ShortcutBadgeException e) {
                // The failure is swallowed here so that the plain intent is tried below.
                success = false;
            }
        }

        if (!success) {
            // Any exception from this second attempt goes to the caller.
            sendToAllReceivers(context, eventIntent);
        }

    }
}
