/*
 * Serves as one callback object whose owner and payload slots are cast anew in each interface
 * method, so a single class covers unrelated jobs. Its network listener handles three kinds of
 * reply. A login reply saves encrypted credentials and fills static session fields, or routes to
 * bank or profile setup. A saved-login check restores the session and opens the main screen, and a
 * notification-read reply lowers the badge and opens the message. The remaining methods hand an
 * intent on when a task completes, drop a key from a cache under its lock, label tabs from
 * resource ids, and check whether a transport context has stored events.
 */
package app.notification;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.NavController;
import androidx.navigation.fragment.FragmentKt;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;

import m4.y_2;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.alvato.hishipping.BankProfileActivity;
import tw.com.alvato.hishipping.LoginActivity;
import tw.com.alvato.hishipping.LoginItemData;
import tw.com.alvato.hishipping.MainActivity;
import tw.com.alvato.hishipping.ProfileActivity;
import tw.com.alvato.hishipping.ui.member.ActivityNotificationFragment;
import tw.com.alvato.hishipping.ui.member.NotificationFragmentNew;
import tw.com.alvato.hishipping.ui.member.NotificationItemData;
import tw.com.alvato.hishipping.ui.member.SystemNotificationFragment;
import tw.com.alvato.hishipping.R;

import app.shipping.ui.NotificationAdapter;

import app.handlers.ConstantDialogListenerQuad;
import app.handlers.ConstantDialogListenerTriple;

import crypto.AesHelper;
import com.android.volley.Response;
import kotlin.jvm.internal.Intrinsics;

import me.leolin.shortcutbadger.ShortcutBadger;

import app.notification.WorkerHost;

import w1.r_2;

/**
 * actionType only matters in onResponse(): 4 handles a login response, 5 handles a saved-login check, and
 * any other value handles a notification read. The other methods ignore it and cast owner and
 * payload by their own rule.
 */
public final class NotificationActionCallback<T>
        implements
        SynchronizationGuard.CriticalSection,
        r_2.a_2,
        OnCompleteListener,
        Continuation,
        Response.Listener<T>,
        TabLayoutMediator.TabConfigurationStrategy {
    /**
     * Picks the onResponse branch and is fixed at construction.
     */
    public final int actionType;
    /**
     * Receiver cast per method: adapter, activity, login data, service, cache, fragment, host or
     * store, depending on which callback runs.
     */
    public final Object owner;
    /**
     * Companion value cast per method: item, preferences, activity, intent, cache key, tab list or
     * transport context.
     */
    public final Object payload;

    /**
     * Arguments come in the order owner, payload, type, which differs from the field order above.
     */
    public NotificationActionCallback(Object object, Object obj, int type) {
        this.actionType = type;
        this.owner = object;
        this.payload = obj;
    }

    @Override
    public final void onComplete(Task task) {
        // The task's outcome is never inspected; completion alone hands the stored intent to the
        // service's a method.
        EnhancedIntentService enhancedIntentService = (EnhancedIntentService) this.owner;
        Intent intent = (Intent) this.payload;
        int ignored = EnhancedIntentService.q;
        enhancedIntentService.a(intent);

    }

    @Override
    public final Object then(Task task) {
        y_2 cache = (y_2) this.owner;
        String key = (String) this.payload;
        // Removal runs under the cache's monitor, so it is serialized with any other code
        // synchronized on the same cache. The task is returned unchanged so the chain keeps its
        // original result.
        synchronized (cache) {
            cache.b.remove(key);
            return task;
        }
    }

    @Override
    public final void onResponse(T object) {
        try {
            // Only the notification-read branch assigns this, with the broadcast action read from
            // config.
            String status = null;
            switch (this.actionType) {
                case 4: {
                    LoginActivity loginActivity = (LoginActivity) this.owner;
                    SharedPreferences pref = (SharedPreferences) this.payload;
                    // For type 4 the reply arrives as a raw string and is parsed here; type 5 and
                    // the default branch receive an already parsed JSONObject.
                    String json = (String) object;
                    Intrinsics.checkNotNullParameter(loginActivity, "this$0");
                    Log.d("response", "login response received");
                    JSONObject jsonObject = new JSONObject(json);
                    // Result "0" means the request succeeded, and err_code inside data then picks
                    // the outcome. Every branch of this case returns or throws, so control never
                    // falls into case 5.
                    if (Intrinsics.areEqual(jsonObject.getString("result"), "0")) {
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        if (Intrinsics.areEqual(dataObject.getString("err_code"), "000")) {
                            // Both flags must be "1" for a full login, and has_bank_info "0" leads
                            // to bank setup. Any other pairing, such as is_seller "0" with
                            // has_bank_info "1", returns with no further action.
                            if (Intrinsics.areEqual(dataObject.getString("is_seller"), "1") && Intrinsics.areEqual(dataObject.getString("has_bank_info"), "1")) {
                                JSONObject loginData = new JSONObject();
                                loginData.put("login_token", dataObject.getString("mem_login_token"));
                                loginData.put("web_byeurl", dataObject.getString("web_byeurl"));
                                loginData.put("web_uid", dataObject.getString("web_uid"));
                                loginData.put("mem_uid", dataObject.getString("mem_uid"));
                                // The four fields are encrypted together as one JSON string, with
                                // the activity as context, and stored under loginData. Case 5
                                // writes the same key and field names, so both paths store the
                                // same shape.
                                String encryptedData = AesHelper.encrypt(loginData.toString(), loginActivity);
                                // A null preferences object or editor skips only the save; the
                                // session fields below are still set.
                                if (pref != null) {
                                    SharedPreferences.Editor editor = pref.edit();
                                    if (editor != null) {
                                        SharedPreferences.Editor editor2 = editor.putString("loginData", encryptedData);
                                        if (editor2 != null) {
                                            editor2.apply();
                                        }
                                    }
                                }
                                String token = dataObject.getString("mem_login_token");
                                Intrinsics.checkNotNullExpressionValue(token, "data.getString(\"mem_login_token\")");
                                // Plain copies of the same four values go into static session
                                // fields, which later code can read without decrypting
                                // preferences.
                                com.facebook.imageutils.Session.loginToken = token;
                                String byeUrl = dataObject.getString("web_byeurl");
                                Intrinsics.checkNotNullExpressionValue(byeUrl, "data.getString(\"web_byeurl\")");
                                com.facebook.imageutils.Session.sitePath = byeUrl;
                                String uid = dataObject.getString("web_uid");
                                Intrinsics.checkNotNullExpressionValue(uid, "data.getString(\"web_uid\")");
                                com.facebook.imageutils.Session.siteId = uid;
                                String memUid = dataObject.getString("mem_uid");
                                Intrinsics.checkNotNullExpressionValue(memUid, "data.getString(\"mem_uid\")");
                                com.facebook.imageutils.Session.memberId = memUid;
                                // Both topic subscriptions run on each successful full login, and
                                // the activity then closes.
                                FirebaseMessaging.getInstance().subscribeToTopic("android");
                                FirebaseMessaging.getInstance().subscribeToTopic("all_Android");
                                loginActivity.finish();
                                return;
                            } else if (Intrinsics.areEqual(dataObject.getString("has_bank_info"), "0")) {
                                // Only the token and member id travel to bank setup; nothing is
                                // written to preferences or session fields on this path.
                                Intent intent = new Intent();
                                intent.setClass(loginActivity, BankProfileActivity.class);
                                intent.putExtra("mem_login_token", dataObject.getString("mem_login_token"));
                                intent.putExtra("mem_uid", dataObject.getString("mem_uid"));
                                loginActivity.startActivity(intent, ActivityOptions.makeCustomAnimation(loginActivity, R.anim.slide_in_right, R.anim.slide_out_left).toBundle());
                                loginActivity.finish();
                                return;
                            } else {
                                return;
                            }
                        } else if (Intrinsics.areEqual(dataObject.getString("err_code"), "NOT_EC_MEMBER")) {
                            // NOT_EC_MEMBER sends the account name typed on this screen on to
                            // profile setup.
                            Intent intent2 = new Intent();
                            intent2.setClass(loginActivity, ProfileActivity.class);
                            EditText editText = loginActivity.accountText;
                            if (editText != null) {
                                intent2.putExtra("account", editText.getText().toString());
                                loginActivity.startActivity(intent2, ActivityOptions.makeCustomAnimation(loginActivity, R.anim.slide_in_right, R.anim.slide_out_left).toBundle());
                                loginActivity.finish();
                                return;
                            } else {
                                // This call throws when accountText was never set, so the throw
                                // null after it is never reached.
                                Intrinsics.throwUninitializedPropertyAccessException("accountText");
                                throw null;
                            }
                        } else {
                            // Any other err_code stops the progress indicator and shows err_msg in
                            // a dialog that can only be closed with its button.
                            loginActivity.showProgress(false);
                            AlertDialog.Builder alertDialogBuilder2 = new AlertDialog.Builder(loginActivity);
                            alertDialogBuilder2.setTitle("錯誤");
                            alertDialogBuilder2.setMessage(dataObject.getString("err_msg"));
                            alertDialogBuilder2.setPositiveButton("確定", ConstantDialogListenerTriple.zeroInstance);
                            AlertDialog alertDialog2 = alertDialogBuilder2.create();
                            Intrinsics.checkNotNullExpressionValue(alertDialog2, "builder.create()");
                            alertDialog2.setCancelable(false);
                            alertDialog2.show();
                            return;
                        }
                    } else {
                        // A result other than "0" shows the top-level message rather than err_msg
                        // from data.
                        loginActivity.showProgress(false);
                        AlertDialog.Builder alertDialogBuilder3 = new AlertDialog.Builder(loginActivity);
                        alertDialogBuilder3.setTitle("錯誤");
                        alertDialogBuilder3.setMessage(jsonObject.getString("message"));
                        alertDialogBuilder3.setPositiveButton("確定", ConstantDialogListenerQuad.zeroInstance);
                        AlertDialog alertDialog3 = alertDialogBuilder3.create();
                        Intrinsics.checkNotNullExpressionValue(alertDialog3, "builder.create()");
                        alertDialog3.setCancelable(false);
                        alertDialog3.show();
                        return;
                    }

                }
                case 5: {
                    LoginItemData loginItemData = (LoginItemData) this.owner;
                    LoginActivity loginActivity2 = (LoginActivity) this.payload;
                    JSONObject jsonObject = (JSONObject) object;
                    Intrinsics.checkNotNullParameter(loginItemData, "$loginData");
                    Intrinsics.checkNotNullParameter(loginActivity2, "this$0");
                    Log.d("login", jsonObject.toString());
                    try {
                        // Only result is checked here; the values saved below come from
                        // loginItemData, not from the reply.
                        if (Intrinsics.areEqual(jsonObject.getString("result"), "0")) {
                            JSONObject loginData = new JSONObject();
                            loginData.put("login_token", loginItemData.getMemLoginToken());
                            loginData.put("web_byeurl", loginItemData.getWebByeurl());
                            loginData.put("web_uid", loginItemData.getWebUid());
                            loginData.put("mem_uid", loginItemData.getMemUid());
                            Log.d("web_uid", loginItemData.getWebUid());
                            String encryptedData = AesHelper.encrypt(loginData.toString(), loginActivity2);
                            SharedPreferences pref2 = loginActivity2.getPrefs();
                            if (pref2 != null) {
                                SharedPreferences.Editor editor3 = pref2.edit();
                                if (editor3 != null) {
                                    SharedPreferences.Editor editor4 = editor3.putString("loginData", encryptedData);
                                    if (editor4 != null) {
                                        editor4.apply();
                                    }
                                }
                            }
                            String token2 = loginItemData.getMemLoginToken();
                            Intrinsics.checkNotNullParameter(token2, "<set-?>");
                            com.facebook.imageutils.Session.loginToken = token2;
                            String url = loginItemData.getWebByeurl();
                            Intrinsics.checkNotNullParameter(url, "<set-?>");
                            com.facebook.imageutils.Session.sitePath = url;
                            String uid = loginItemData.getWebUid();
                            Intrinsics.checkNotNullParameter(uid, "<set-?>");
                            com.facebook.imageutils.Session.siteId = uid;
                            String memUid = loginItemData.getMemUid();
                            Intrinsics.checkNotNullParameter(memUid, "<set-?>");
                            com.facebook.imageutils.Session.memberId = memUid;
                            FirebaseMessaging.getInstance().subscribeToTopic("android");
                            FirebaseMessaging.getInstance().subscribeToTopic("all_Android");
                            Intent intent3 = new Intent();
                            intent3.setClass(loginActivity2, MainActivity.class);
                            intent3.setFlags(67108864);
                            // Opens the main screen with the same slide animation as case 4, but
                            // this activity is not finished here.
                            loginActivity2.startActivity(intent3, ActivityOptions.makeCustomAnimation(loginActivity2, R.anim.slide_in_right, R.anim.slide_out_left).toBundle());
                            return;
                        } else {
                            // A failed result and a parse error both just stop the progress
                            // indicator, with no dialog shown.
                            loginActivity2.showProgress(false);
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        loginActivity2.showProgress(false);
                        return;
                    }
                }
                default: {
                    NotificationAdapter adapter = (NotificationAdapter) this.owner;
                    NotificationItemData item = (NotificationItemData) this.payload;
                    JSONObject jsonObject = (JSONObject) object;
                    Intrinsics.checkNotNullParameter(adapter, "this$0");
                    Intrinsics.checkNotNullParameter(item, "$item");
                    Log.d("readNotification", jsonObject.toString());
                    try {
                        if (Intrinsics.areEqual(jsonObject.getString("result"), "0")) {
                            // The badge count lives in the "data" preferences under the key badge,
                            // defaulting to 0 when absent.
                            SharedPreferences pref3 = adapter.context.getSharedPreferences("data", 0);
                            // Example: a stored badge of 3 is saved as 2, and 2 is pushed to the
                            // launcher icon after navigation.
                            int count = pref3.getInt("badge", 0);
                            // Filter "3" marks the system list, which navigates by item type
                            // through the adapter; other filters open the message detail screen
                            // with the item stored as a Serializable under notifyData.
                            if (Intrinsics.areEqual(adapter.filter, "3")) {
                                ((SystemNotificationFragment) adapter.fragment).counter--;
                                pref3.edit().putInt("badge", count - 1).apply();
                                adapter.navigateByType(item);
                            } else {
                                ((ActivityNotificationFragment) adapter.fragment).counter--;
                                pref3.edit().putInt("badge", count - 1).apply();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("notifyData", item);
                                NavController navController = FragmentKt.findNavController(adapter.fragment);
                                navController.navigate(R.id.action_notification_to_message_detail, bundle);
                            }
                            // Reads the broadcast action from the raw config file
                            Context context = adapter.context;
                            Intrinsics.checkNotNullParameter(context, "context");
                            // Default log text, replaced only when the raw resource itself cannot
                            // be found.
                            String str = "Failed to open config file.";
                            Resources resources = context.getResources();
                            // try-with-resources closes the stream whether loading succeeds or
                            // throws.
                            try (InputStream inputStream = resources.openRawResource(R.raw.config)) {
                                Intrinsics.checkNotNullExpressionValue(inputStream, "resources.openRawResource(R.raw.config)");
                                Properties properties = new Properties();
                                properties.load(inputStream);
                                // If either catch runs, status keeps its initial null.
                                status = properties.getProperty("mainBroadcast");
                            } catch (Resources.NotFoundException e) {
                                str = "Unable to find the config file: " + e.getMessage();
                                Log.e("Helper", str);
                            } catch (IOException ignored) {
                                Log.e("Helper", str);
                            }
                            // The broadcast and the launcher badge update both happen after
                            // navigation has been started.
                            adapter.context.sendBroadcast(new Intent(status));
                            ShortcutBadger.applyCount(adapter.context, count - 1);
                            return;
                        }
                        // A result other than "0" shows the server message in the dialog of
                        // whichever fragment owns the adapter.
                        if (Intrinsics.areEqual(adapter.filter, "3")) {
                            SystemNotificationFragment systemFragment = (SystemNotificationFragment) adapter.fragment;
                            String result = jsonObject.getString("message");
                            Intrinsics.checkNotNullExpressionValue(result, "response.getString(\"message\")");
                            systemFragment.showCustomDialog("錯誤", result, true);
                            return;
                        }
                        ActivityNotificationFragment activityFragment = (ActivityNotificationFragment) adapter.fragment;
                        String result2 = jsonObject.getString("message");
                        Intrinsics.checkNotNullExpressionValue(result2, "response.getString(\"message\")");
                        activityFragment.showCustomDialog("錯誤", result2, true);
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A parse failure shows a fixed text asking the user to contact customer
                        // service instead of any server message.
                        if (Intrinsics.areEqual(adapter.filter, "3")) {
                            ((SystemNotificationFragment) adapter.fragment).showCustomDialog("錯誤", "系統異常，請洽客服人員！", true);
                            return;
                        }
                        ((ActivityNotificationFragment) adapter.fragment).showCustomDialog("錯誤", "系統異常，請洽客服人員！", true);
                        return;
                    }
                }
            }
        } catch (Throwable thrown) {
            // Every throwable, including the JSONException that new JSONObject can raise in case
            // 4, is rethrown unchanged without declaring it on onResponse().
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int position) {
        // Owner is the fragment hosting the tabs; payload is a list of string resource ids, one
        // per tab, indexed by position.
        NotificationFragmentNew notificationFragmentNew = (NotificationFragmentNew) this.owner;
        List tabNames = (List) this.payload;
        Intrinsics.checkNotNullParameter(notificationFragmentNew, "this$0");
        Intrinsics.checkNotNullParameter(tabNames, "$tabList");
        Intrinsics.checkNotNullParameter(tab, "tab");
        // Example: for position 1, tabNames.get(1) is read as a resource id and its string becomes
        // the tab text; a position past the end of the list throws IndexOutOfBoundsException.
        tab.setText(notificationFragmentNew.getString(((Number) tabNames.get(position)).intValue()));
    }

    @Override
    public final Object execute() {
        WorkerHost uploader = (WorkerHost) this.owner;
        TransportContext eventContext = (TransportContext) this.payload;
        // Delegates to the host's event store and returns its answer directly as the
        // critical-section result.
        return uploader.eventStore.hasPendingEventsFor(eventContext);
    }

    @Override
    public final Object apply(Object o) {
        SQLiteDatabase db = (SQLiteDatabase) o;
        r_2 store = (r_2) this.owner;
        TransportContext eventContext = (TransportContext) this.payload;

        Encoding ignored = r_2.q;
        // When store.n yields null, no query runs and FALSE is returned at once.
        Long contextId = store.n(db, eventContext);
        // LIMIT 1 suffices because only whether a row exists matters. The query runs on store.i()
        // rather than the db argument, and the handler's result is cast to Boolean.
        return contextId == null ? Boolean.FALSE : (Boolean) r_2.v(
                store.i().rawQuery(
                        "SELECT 1 FROM events WHERE context_id = ? LIMIT 1",
                        new String[]{contextId.toString()}),
                androidx.constraintlayout.core.state.LoggingErrorListener.LIBRARY_CODE);
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so this cast checks nothing at runtime and the original throwable leaves
        // unchanged. Because T is inferred at the call site, callers need no throws clause, and
        // the RuntimeException return type lets them write throw sneakyThrow(...) so the compiler
        // treats that branch as ending.
        throw (T) thrown;
    }
}
