/*
 * Runnable that rebroadcasts a notification's page: the target is the Context used to send, the
 * payload the Intent whose page string and isFromNotification flag, false when absent, are copied
 * into a new broadcast whose action is read from configuration under pageBroadcast. Both casts
 * throw ClassCastException if the task was built with other types.
 */
package androidx.core.content.res;

import android.content.Context;
import android.content.Intent;

import config.ConfigReader;

/**
 * The app's delayed actions with two targets; kind 2 (the only one) takes a Context and the Intent
 * of a tapped shop notification.
 */
public final class PageBroadcastTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;

    public PageBroadcastTask(Object target, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // Hands the notification's page to the home tab, which opens the shop tab for it.
        Context context = (Context) this.target;
        Intent intent = (Intent) this.payload;
        Intent pageIntent = new Intent(ConfigReader.read(context, "pageBroadcast"));
        pageIntent.putExtra("page", intent.getStringExtra("page"));
        pageIntent.putExtra("isFromNotification", intent.getBooleanExtra("isFromNotification", false));
        context.sendBroadcast(pageIntent);
    }
}
