/*
 * a() always throws here, while the library's method returns a Task.
 */
package m4;

import android.content.Context;
import android.content.Intent;

import q3.g_2;

/**
 * Stands in for firebase-messaging's FcmBroadcastProcessor under its R8 name: c = its lock,
 * a() = bindToMessagingService (private in the library; the merged code that calls it never runs in the app).
 */
public final class l_2 {
    public static final Object c = new Object();

    private l_2() {
    }

    public static g_2 a(Context context, Intent intent) {
        throw new UnsupportedOperationException("FcmBroadcastProcessor.bindToMessagingService");
    }
}
