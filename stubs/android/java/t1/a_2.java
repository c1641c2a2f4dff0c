package t1;

import android.util.Log;

/**
 * Stands in for datatransport's Logging helper as the merged CCT uploader calls it: tags are prefixed with
 * "TransportRuntime.", messages are formatted with one argument.
 */
public final class a_2 {
    private a_2() {
    }

    public static void e(String format, Object arg) {
        Log.d("TransportRuntime.CctTransportBackend", String.format(format, arg));
    }

    public static void c(String tag, String message, Throwable e) {
        Log.e("TransportRuntime." + tag, message, e);
    }

    public static void a(String tag, String format, Object arg) {
        Log.d("TransportRuntime." + tag, String.format(format, arg));
    }
}
