/*
 * Handles the confirm button of the settings dialog: when the dialog is not alert-only, it asks
 * the server to remove this device's stored push token for the current member. The request is a
 * Volley JSON request built from the "data" preferences, the API key and two config values. Its
 * success and error paths go to handlers that are given the owning SettingsAdapter.
 */
package app.shipping.ui;

import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

import com.facebook.imageutils.Session;

import org.json.JSONException;
import org.json.JSONObject;

import api.ApiKeyProvider;

import config.ConfigReader;

import app.dispatch.CallbackDispatcher;

import app.handlers.VolleySingleton;

import app.notification.LogoutResponseHandler;

import com.android.volley.toolbox.JsonObjectRequest;

import com.android.volley.DefaultRetryPolicy;

import kotlin.jvm.internal.Intrinsics;

public final class DeletePushTokenListener implements View.OnClickListener {
    public final boolean alertOnly;
    public final SettingsAdapter owner;

    public DeletePushTokenListener(boolean alertOnly, SettingsAdapter owner) {
        this.alertOnly = alertOnly;
        this.owner = owner;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        try {
            boolean alertOnly = this.alertOnly;
            SettingsAdapter owner = this.owner;
            Intrinsics.checkNotNullParameter(owner, "this$0");
            // Alert-only dialogs have nothing to confirm, so the click sends nothing here.
            if (!alertOnly) {
                SharedPreferences sp = owner.context.getSharedPreferences("data", 0);
                // Falls back to an empty string when no token was saved, so the request still goes
                // out, with an empty push_token.
                String string = sp.getString("firebaseToken", "");
                JSONObject params = new JSONObject();
                params.put("apikey", ApiKeyProvider.getApiKey(owner.context));
                params.put("service", "DELETE_MEM_TOKEN_PER");
                params.put("mem_uid", Session.memberId);
                params.put("push_token", string);
                // 不記錄 apikey 與 push token
                Log.d("deletePushToken", "DELETE_MEM_TOKEN_PER");
                // The URL is mainDomain + "/website/api/" + pushListApi from the config; the
                // success handler also gets the same preferences object that the token was read
                // from.
                JsonObjectRequest sendTokenRequest = new JsonObjectRequest(ConfigReader.read(owner.context, "mainDomain") + "/website/api/" + ConfigReader.read(owner.context, "pushListApi"), params, new LogoutResponseHandler(owner, sp, 2), new CallbackDispatcher(owner, 16));
                // Volley's arguments are initial timeout, retry count and backoff multiplier: at
                // most one retry, and a multiplier of 1.0 keeps the timeout from growing.
                sendTokenRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
                VolleySingleton.Companion.getInstance(owner.context).addToRequestQueue(sendTokenRequest);
            }
        } catch (JSONException e) {
            // JSONObject.put declares JSONException; it is passed on unchecked so onClick keeps
            // the plain listener signature.
            throw rethrow(e);
        }
    }

    // Rethrows a checked exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
