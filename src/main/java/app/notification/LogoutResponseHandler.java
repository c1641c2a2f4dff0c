/*
 * Serves two roles, and which one applies depends on the interface it is called through. As a
 * critical section, kind 0 loads the event batch for a transport context from the uploader's event
 * store, and any other kind records the given events as sent. As a Volley listener, it handles the
 * push-token deletion response for the settings screen. target and payload must fit whichever role
 * is used.
 */
package app.notification;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.Response;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.firebase.messaging.FirebaseMessaging;

import me.leolin.shortcutbadger.ShortcutBadger;
import app.shipping.ui.SettingsAdapter;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.alvato.hishipping.MainActivity;
import tw.com.alvato.hishipping.R;

public final class LogoutResponseHandler implements SynchronizationGuard.CriticalSection<Object>, Response.Listener {
    public final Object target;
    public final Object payload;
    public final int kind;

    public LogoutResponseHandler(Object target, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final Object execute() {
        switch (kind) {
            case 0:
                {
                    WorkerHost uploader = (WorkerHost)this.target;
                    TransportContext context = (TransportContext)this.payload;
                    // The loaded batch becomes the critical section's result.
                    return uploader.eventStore.loadBatch(context);
                }
            default:
                {
                    WorkerHost uploader = (WorkerHost)this.target;
                    Iterable events = (Iterable)this.payload;
                    // Null is returned because recording success has no result.
                    uploader.eventStore.recordSuccess(events);
                    return null;
                }
        }
    }

    // Clears the stored login and push state once the server confirms the push token was deleted.
    @Override
    public final void onResponse(Object response) {
        SettingsAdapter this_ = (SettingsAdapter)this.target;
        SharedPreferences preferences = (SharedPreferences)this.payload;
        JSONObject jObject = (JSONObject) response;
        Log.d("deletePushToken", jObject.toString());
        try {
            // Only the string "0" counts as success; any other result value shows the logout
            // failure dialog, and a missing key throws JSONException.
            if (Intrinsics.areEqual(jObject.getString("result"), "0")) {
                SharedPreferences data = this_.context.getSharedPreferences("data", 0);
                // The saved login is overwritten with an empty string rather than removed.
                data.edit().putString("loginData", "").apply();
                com.facebook.imageutils.Session.loginToken = "";
                com.facebook.imageutils.Session.memberCode = "";
                FirebaseMessaging.getInstance().unsubscribeFromTopic("android");
                FirebaseMessaging.getInstance().unsubscribeFromTopic("all_Android");
                SharedPreferences.Editor editor = preferences.edit();
                // The badge is reset to 0 in two places: the stored count here and the launcher
                // icon just below.
                editor.putInt("badge", 0);
                editor.apply();
                ShortcutBadger.applyCount(this_.context, 0);
                // The dialog is dismissed before the activity finishes.
                if (this_.dialog!= null) {
                    this_.dialog.dismiss();
                }

                ((Activity)this_.context).finish();
                Intent intent = new Intent();
                intent.setClass(this_.context, MainActivity.class);
                // 67108864 is FLAG_ACTIVITY_CLEAR_TOP, so activities above an existing
                // MainActivity are cleared.
                intent.setFlags(67108864);
                ActivityOptions options = ActivityOptions.makeCustomAnimation(this_.context, R.anim.slide_in_right, R.anim.slide_out_left);
                this_.context.startActivity(intent, options.toBundle());
            } else {
                String message = this_.context.getString(R.string.logoutFailMsg);
                this_.createDialog("錯誤", message, true, true);
            }
        } catch (JSONException e) {
            // Reached when the response has no "result" string, for example a malformed body.
            e.printStackTrace();
            this_.createDialog("錯誤", "系統異常，請洽客服人員！", true, true);
        }

    }
}
