/*
 * Volley error listener that logs the error at debug level, with the listener's tag as the log
 * tag, and does nothing else, so a failed request changes no view. The named constants are shared
 * instances, one per request name, so call sites reuse the same object rather than building new
 * ones. String.valueOf keeps a null error from throwing.
 */
package androidx.constraintlayout.core.state;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Error listeners that only log, under the name of the request they serve: the work-item counts of the home tab
 * and its banner images, and the work-item counts of the more-options screen.
 */
public final class LoggingErrorListener implements Response.ErrorListener {
    public static final LoggingErrorListener SOLDOUT_COUNTER = new LoggingErrorListener("getSoldoutCounter");
    public static final LoggingErrorListener BANNER_IMAGE = new LoggingErrorListener("getBannerImage");
    public static final LoggingErrorListener WAR_ROOM_INFO = new LoggingErrorListener("getWarRoomInfo");
    // Passed along by NotificationActionCallback's library code, which never runs in the app.
    public static final LoggingErrorListener LIBRARY_CODE = new LoggingErrorListener("s");

    public final String tag;

    public LoggingErrorListener(String tag) {
        this.tag = tag;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        Log.d(this.tag, String.valueOf(error));
    }
}
