/*
 * Handles a notification tap in three steps. If the "data" preferences hold a saved login, it
 * decrypts that login and copies the token, member code, site path, site id and member id into
 * Session. It then broadcasts "introCloseBroadcast" with the tap's "page" extra. Finally, 500 ms
 * later, it runs a follow-up task with the same context and intent. The session is restored before
 * the broadcast and the delayed task.
 */
package tw.com.alvato.hishipping;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.facebook.imageutils.Session;

import crypto.AesHelper;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class NotificationClickReceiver extends BroadcastReceiver {
    public static final int DEFAULT_INT = 0;

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            SharedPreferences sharedPreferences;
            if (context != null) {
                sharedPreferences = context.getSharedPreferences("data", 0);
            } else {
                sharedPreferences = null;
            }
            // A non-null context is required. With a null context, string and bool both stay null,
            // and checkNotNull throws.
            String string = sharedPreferences != null ? sharedPreferences.getString("loginData", "") : null;
            Boolean bool = null;
            if (string != null) {
                bool = Boolean.valueOf(string.length() == 0);
            }
            Intrinsics.checkNotNull(bool);
            // Session restore is skipped when no login is saved, but the broadcast and the delayed
            // task below still run.
            if (!bool.booleanValue()) {
                String decrypted = AesHelper.decrypt(string, context);
                JSONObject jSONObject = new JSONObject(decrypted);
                // A native login saves neither mem_code nor fm_path_arr (only a web login does).
                if (!jSONObject.has("mem_code")) jSONObject.put("mem_code", "");
                if (!jSONObject.has("fm_path_arr")) jSONObject.put("fm_path_arr", new JSONObject());
                // "login_token", "web_byeurl", "web_uid" and "mem_uid" have no fallback. If any is
                // missing, getString throws JSONException, which rethrow passes on.
                String string2 = jSONObject.getString("login_token");
                Intrinsics.checkNotNullExpressionValue(string2, "jsonObject.getString(\"login_token\")");
                Session.loginToken = string2;
                String string3 = jSONObject.getString("mem_code");
                Intrinsics.checkNotNullExpressionValue(string3, "jsonObject.getString(\"mem_code\")");
                Session.memberCode = string3;
                String string4 = jSONObject.getString("web_byeurl");
                Intrinsics.checkNotNullExpressionValue(string4, "jsonObject.getString(\"web_byeurl\")");
                Session.sitePath = string4;
                String string5 = jSONObject.getString("web_uid");
                Intrinsics.checkNotNullExpressionValue(string5, "jsonObject.getString(\"web_uid\")");
                Session.siteId = string5;
                String string6 = jSONObject.getString("mem_uid");
                Intrinsics.checkNotNullExpressionValue(string6, "jsonObject.getString(\"mem_uid\")");
                Session.memberId = string6;
                JSONObject path_info = jSONObject.getJSONObject("fm_path_arr");
                Intrinsics.checkNotNullExpressionValue(path_info, "jsonObject.getJSONObject(\"fm_path_arr\")");
            }
            // Sent whether or not a login was restored. IntroActivity finishes on it only for the
            // two shop pages, and a null page is ignored.
            Intent intent2 = new Intent("introCloseBroadcast");
            intent2.putExtra("page", intent != null ? intent.getStringExtra("page") : null);
            Intrinsics.checkNotNull(context);
            context.sendBroadcast(intent2);
            Looper myLooper = Looper.myLooper();
            Intrinsics.checkNotNull(myLooper);
            // Uses the current thread's looper, which must exist; onReceive normally runs on the
            // main thread, which has one.
            new Handler(myLooper).postDelayed(new androidx.core.content.res.PageBroadcastTask(context, intent, 2), 500L);
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        // Type erasure means the cast is not checked, so the original throwable propagates
        // unchanged.
        throw (T) th;
    }
}
