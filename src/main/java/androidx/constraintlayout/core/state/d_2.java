package androidx.constraintlayout.core.state;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/** Error listener of the home tab's greeting request: it only logs. */
public final class d_2 implements Response.ErrorListener {
    public static final d_2 u = new d_2("getGreetings");
    // Passed along by DeleteNotificationCallback's library code, which never runs in the app.
    public static final d_2 r = new d_2("r");

    public final String tag;

    public d_2(String tag) {
        this.tag = tag;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        Log.d(this.tag, String.valueOf(error));
    }
}
