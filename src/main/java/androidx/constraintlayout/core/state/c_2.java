package androidx.constraintlayout.core.state;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Error listeners that only log: y for the work-item counts of the home tab, z for its banner
 * images, A for the work-item counts of the more-options screen.
 */
public final class c_2 implements Response.ErrorListener {
    public static final c_2 y = new c_2("getSoldoutCounter");
    public static final c_2 z = new c_2("getBannerImage");
    public static final c_2 A = new c_2("getWarRoomInfo");
    // Passed along by NotificationActionCallback's library code, which never runs in the app.
    public static final c_2 s = new c_2("s");

    public final String tag;

    public c_2(String tag) {
        this.tag = tag;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        Log.d(this.tag, String.valueOf(error));
    }
}
