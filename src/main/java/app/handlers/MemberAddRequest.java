/*
 * Sends a member-add as a POST form. Volley calls getParams when it builds the body, and getParams
 * reads the activity's phone, name and email fields at that moment, so any edits made before
 * sending are included.
 */
package app.handlers;

import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONObject;

import tw.com.alvato.hishipping.ProfileActivity;

public final class MemberAddRequest extends StringRequest {
    public final ProfileActivity activity;
    public final String token;

    @Override
    public final Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        map.put("service", "APP_HISHIPPING_MEMBER_ADD");
        // Member data as JSON, each value escaped by JSONObject.quote
        StringBuilder builder = new StringBuilder("{\"mem_telcellphone\": ")
                .append(JSONObject.quote(String.valueOf(activity.phoneText.getText())))
                .append(", \"mem_name\": ");
        EditText nameText = activity.nameText;
        builder.append(JSONObject.quote(String.valueOf(nameText.getText()))).append(", \"mem_email\": ");
        EditText emailText = activity.emailText;
        // String.valueOf turns a null token into the text null, which quote then wraps, giving
        // push_token: "null" as a string rather than a JSON null.
        map.put("data",
                builder.append(JSONObject.quote(String.valueOf(emailText.getText())))
                .append(", \"device\": \"android\", \"push_token\": ")
                .append(JSONObject.quote(String.valueOf(token))).append("}").toString());
        return map;
    }

    /**
     * Both fields are assigned after super and must be in place before the request is queued,
     * since getParams reads them.
     */
    public MemberAddRequest(ProfileActivity activity, String token, String url,
            Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, listener, errorListener);
        this.activity = activity;
        this.token = token;
    }
}
