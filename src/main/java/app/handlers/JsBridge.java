/*
 * Exposes three methods to JavaScript in a WebView: one returns the stored push token with device
 * details, one takes encrypted login data and fills the Session fields, and one closes the
 * activity. WebView calls these methods on a background thread, which is why the follow-up work is
 * posted with runOnUiThread.
 */
package app.handlers;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.facebook.imageutils.Session;
import com.google.firebase.messaging.FirebaseMessaging;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import crypto.AesHelper;
import org.json.JSONException;
import org.json.JSONObject;

/** JavaScript interface exposed to the login web page. */
public final class JsBridge {

    public final Activity activity;

    public JsBridge(Activity mActivity, WebView mWebView) {
        this.activity = mActivity;
    }

    @JavascriptInterface
    public final String fetchFirebaseToken() {
        // Device info is the manufacturer, model and Android release, joined by spaces.
        String str = Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.RELEASE;
        SharedPreferences sharedPreferences = this.activity.getSharedPreferences("data", 0);
        // Built by plain string concatenation; when no token is stored, the token field is empty.
        String jsonStr = "{\"token\": \"" + sharedPreferences.getString("firebaseToken", "") + "\", \"deviceInfo\": \"" + str + "\"}";
        return jsonStr;
    }

    @JavascriptInterface
    public final void login(String data) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        // The decrypted text must parse as a JSON object; otherwise JSONException propagates to
        // the caller.
        JSONObject jsonObject = new JSONObject(AesHelper.decrypt(data, this.activity));
        // The login is accepted only when web_uid is present and is not JSON null.
        if (!jsonObject.isNull("web_uid")) {
            SharedPreferences sp = this.activity.getSharedPreferences("data", 0);
            if (sp != null) {
                SharedPreferences.Editor edit = sp.edit();
                if (edit != null) {
                    // The encrypted string as received, not the decrypted JSON, is what gets
                    // stored.
                    SharedPreferences.Editor putString = edit.putString("loginData", data);
                    if (putString != null) {
                        putString.apply();
                    }
                }
            }
            // getString throws JSONException for any missing key. By then loginData is already
            // saved, and earlier Session fields may already be set.
            Session.loginToken = jsonObject.getString("login_token");
            Session.memberCode = jsonObject.getString("mem_code");
            Session.sitePath = jsonObject.getString("web_byeurl");
            Session.siteId = jsonObject.getString("web_uid");
            Session.memberId = jsonObject.getString("mem_uid");
            // Subscribes to two topics, and only after every Session field has been set.
            FirebaseMessaging.getInstance().subscribeToTopic("android");
            FirebaseMessaging.getInstance().subscribeToTopic("all_Android");
            this.activity.runOnUiThread(new androidx.core.app.PostedAction(this, 3));
            return;
        }
        // Reached when web_uid is absent or null; no preferences or Session fields are changed.
        this.activity.runOnUiThread(new androidx.constraintlayout.helper.widget.DeferredAction(this, 3));
    }

    @JavascriptInterface
    public final void login() {
        // This overload takes no arguments and only closes the activity that hosts the page.
        this.activity.finish();
    }
}
