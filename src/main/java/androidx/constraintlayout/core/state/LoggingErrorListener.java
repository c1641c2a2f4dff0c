package androidx.constraintlayout.core.state;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Error listeners that only log: y for the work-item counts of the home tab, z for its banner
 * images, A for the work-item counts of the more-options screen.
 */
public final class LoggingErrorListener implements Response.ErrorListener {
    public static final LoggingErrorListener y = new LoggingErrorListener("getSoldoutCounter");
    public static final LoggingErrorListener z = new LoggingErrorListener("getBannerImage");
    public static final LoggingErrorListener A = new LoggingErrorListener("getWarRoomInfo");
    // Passed along by NotificationActionCallback's library code, which never runs in the app.
    public static final LoggingErrorListener s = new LoggingErrorListener("s");

    public final String tag;

    public LoggingErrorListener(String tag) {
        this.tag = tag;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        Log.d(this.tag, String.valueOf(error));
    }
}
