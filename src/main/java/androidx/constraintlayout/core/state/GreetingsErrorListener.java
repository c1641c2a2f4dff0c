/*
 * Volley error listener that writes the error's string form to the debug log under its own tag and
 * touches no view; GREETINGS is one shared instance, and String.valueOf turns a null error into
 * the text "null" instead of throwing.
 */
package androidx.constraintlayout.core.state;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/** Error listener of the home tab's greeting request: it only logs. */
public final class GreetingsErrorListener implements Response.ErrorListener {
    public static final GreetingsErrorListener GREETINGS = new GreetingsErrorListener("getGreetings");
    // Passed along by DeleteNotificationCallback's library code, which never runs in the app.
    public static final GreetingsErrorListener PLACEHOLDER = new GreetingsErrorListener("r");

    public final String tag;

    public GreetingsErrorListener(String tag) {
        this.tag = tag;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        Log.d(this.tag, String.valueOf(error));
    }
}
