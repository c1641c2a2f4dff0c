/*
 * Builds a Volley POST whose body is the login form. Volley calls getParams when it needs the
 * body, and that call reads the account and password fields of the LoginActivity passed in. It
 * also adds the push token given at construction.
 */
package app.handlers;

import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONObject;

import tw.com.alvato.hishipping.LoginActivity;

/** The login button's form POST to hishipingApi: service and a data JSON with the account, password and push token. */
public final class LoginRequest extends StringRequest {
    public final LoginActivity activity;
    public final String token;

    /** The fields are read from the activity at call time, not when the request is built. */
    @Override
    public final Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        map.put("service", "APP_HISHIPPING_LOGIN");
        EditText accountText = activity.accountText;
        EditText passwordText = activity.passwordText;
        // JSONObject.quote escapes and wraps each value, so an account or password containing a
        // quote or backslash still yields valid JSON. A null token is sent as the quoted text
        // "null", not as JSON null.
        map.put("data", new StringBuilder("{\"mem_telcellphone\": ")
                .append(JSONObject.quote(String.valueOf(accountText.getText())))
                .append(", \"mem_password\": ")
                .append(JSONObject.quote(String.valueOf(passwordText.getText())))
                .append(", \"device\": \"android\", \"push_token\": ")
                .append(JSONObject.quote(String.valueOf(token))).append("}").toString());
        return map;
    }

    public LoginRequest(LoginActivity activity, String token, String url,
            Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, listener, errorListener);
        this.activity = activity;
        this.token = token;
    }
}
