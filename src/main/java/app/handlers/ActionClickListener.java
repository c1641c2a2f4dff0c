/*
 * Handles clicks for several screens through one class: the constructor stores an action number
 * and a target object, and onClick casts the target to the type that number expects and runs that
 * screen's action. The actions close the intro, move focus on the login screen, dismiss dialogs,
 * go back, switch to the shipments tab, navigate to a table, launch a date picker and post a
 * push-list request through Volley. Each kind must be paired with a target of the right type when
 * the listener is built, because a mismatch fails with ClassCastException only at click time.
 */
package app.handlers;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatDialog;
import androidx.navigation.fragment.FragmentKt;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;
import java.util.Properties;

import org.json.JSONObject;

import api.ApiKeyProvider;
import app.chart.MenuAdapter;
import com.facebook.imageutils.Session;
import config.ConfigReader;
import app.dispatch.CallbackDispatcher;
import app.shipping.ui.SystemPushListListener;
import tw.com.alvato.hishipping.IntroActivity;
import tw.com.alvato.hishipping.LoginActivity;
import tw.com.alvato.hishipping.MainActivity;
import tw.com.alvato.hishipping.WebActivity;
import tw.com.alvato.hishipping.ui.home.AnalysisAdapter;
import tw.com.alvato.hishipping.ui.home.AnalysisSummaryTableFragment;
import tw.com.alvato.hishipping.ui.home.CalendarActivity;
import tw.com.alvato.hishipping.ui.member.ActivityNotificationFragment;
import tw.com.alvato.hishipping.ui.member.SystemNotificationFragment;
import tw.com.alvato.hishipping.R;

/** Click listener shared by several screens; {@code kind} selects the action and the type of {@code target}. */
public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the case in onClick: 0 through 7 each have their own case, and every other value,
     * negative ones included, falls through to the push-list request.
     */
    public final int kind;

    /**
     * Cast in onClick to the type the kind requires, which may be an activity, an adapter or a
     * fragment.
     */
    public final Object target;

    public ActionClickListener(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The whole switch sits inside the try so that checked exceptions, such as JSONException
        // from JSONObject.put in the default case, can leave onClick even though its signature
        // declares none.
        try {
            switch (this.kind) {
                case 0: {
                    IntroActivity activity = (IntroActivity) this.target;
                    // The flag is written in the private "data" preferences under the key held in
                    // type, for every type except "tutorial"; for example, a type of "home" stores
                    // home = true.
                    if (!"tutorial".equals(activity.type)) {
                        activity.getSharedPreferences("data", 0).edit().putBoolean(activity.type, true).apply();
                    }
                    activity.finish();
                    // Called right after finish so that the given animations apply to this
                    // activity's closing transition.
                    activity.overridePendingTransition(R.anim.close_enter, R.anim.close_exit);
                    return;
                }
                case 1: {
                    LoginActivity activity = (LoginActivity) this.target;
                    activity.passwordText.requestFocus();
                    InputMethodManager imm = activity.inputMethodManager;
                    imm.showSoftInput(activity.passwordText, InputMethodManager.SHOW_IMPLICIT);
                    return;
                }
                case 2: {
                    MainActivity activity = (MainActivity) this.target;
                    AppCompatDialog dialog = activity.updateDialog;
                    // updateDialog may be null when no update dialog was created, so the dismiss
                    // is guarded.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    return;
                }
                case 3: {
                    WebActivity activity = (WebActivity) this.target;
                    activity.onBackPressed();
                    return;
                }
                case 4: {
                    AnalysisAdapter adapter = (AnalysisAdapter) this.target;
                    Resources resources = adapter.context.getResources();
                    String hasShipping = null;
                    // Starts as the generic message so the IOException branch has text to log; the
                    // NotFoundException branch replaces it with a message that includes the
                    // exception text.
                    String error = "Failed to open config file.";
                    // Try-with-resources closes the raw stream whether or not loading the
                    // properties succeeds.
                    try (InputStream stream = resources.openRawResource(R.raw.config)) {
                        Properties properties = new Properties();
                        properties.load(stream);
                        hasShipping = properties.getProperty("hasShipping");
                    } catch (Resources.NotFoundException e) {
                        error = "Unable to find the config file: " + e.getMessage();
                        Log.e("Helper", error);
                    } catch (IOException e) {
                        Log.e("Helper", error);
                    }
                    // If the resource is missing or has no hasShipping key, this throws
                    // NullPointerException instead of writing null into Session.orderListPage.
                    Objects.requireNonNull(hasShipping);
                    // The value is stored before the tab is selected, so any code the selection
                    // triggers that reads Session.orderListPage already sees it.
                    Session.orderListPage = hasShipping;
                    ((MainActivity) adapter.parentFragment.requireActivity()).getNavView().setSelectedItemId(R.id.nav_shipments);
                    return;
                }
                case 5: {
                    MenuAdapter adapter = (MenuAdapter) this.target;
                    FragmentKt.findNavController(adapter.fragment).navigate(R.id.action_analysis_summary_table);
                    return;
                }
                case 6: {
                    AnalysisSummaryTableFragment fragment = (AnalysisSummaryTableFragment) this.target;
                    // The flag is set before the picker is launched, so it is already true when
                    // the calendar result comes back later.
                    fragment.datesInitialized = true;
                    ActivityResultLauncher<Intent> launcher = fragment.pickerLauncher;
                    Context context = fragment.getContext();
                    // The result of this launch is delivered to the callback registered with
                    // pickerLauncher.
                    launcher.launch(new Intent(context, CalendarActivity.class).putExtra("isStartDate", true));
                    return;
                }
                case 7: {
                    ActivityNotificationFragment fragment = (ActivityNotificationFragment) this.target;
                    AppCompatDialog dialog = fragment.dialog;
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    return;
                }
                default: {
                    SystemNotificationFragment fragment = (SystemNotificationFragment) this.target;
                    JSONObject object = new JSONObject();
                    Context context = fragment.requireContext();
                    // The request body carries four fields: the API key, the service name
                    // READ_MEMBER_PUSH, the member id and a push_type of "3".
                    object.put("apikey", ApiKeyProvider.getApiKey(context));
                    object.put("service", "READ_MEMBER_PUSH");
                    // Session.memberId is written from the mem_uid field in JsBridge.login.
                    object.put("mem_uid", Session.memberId);
                    object.put("push_type", "3");
                    Context context1 = fragment.requireContext();
                    String mainDomain = ConfigReader.read(context1, "mainDomain");
                    Context context2 = fragment.requireContext();
                    // The URL joins the two config values around a fixed path; with mainDomain D
                    // and pushListApi P it becomes D/website/api/P.
                    String url = mainDomain + "/website/api/" + ConfigReader.read(context2, "pushListApi");
                    // A successful response goes to CallbackDispatcher with kind 17 for this
                    // fragment, and errors go to SystemPushListListener.
                    CallbackDispatcher listener = new CallbackDispatcher(fragment, 17);
                    SystemPushListListener errorListener = new SystemPushListListener(fragment);
                    Request request = new JsonObjectRequest(url, object, listener, errorListener);
                    // Passes 0 as the initial timeout, allows one retry and uses a backoff
                    // multiplier of 1.0.
                    request.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0F));
                    // The request is queued on the queue from VolleySingleton for the fragment's
                    // context; requireContext throws IllegalStateException if the fragment is no
                    // longer attached.
                    VolleySingleton.Companion.getInstance(fragment.requireContext()).addToRequestQueue(request);
                    return;
                }
            }
        } catch (Throwable thrown) {
            // rethrow never returns normally; the throw here only tells the compiler that this
            // path ends.
            throw rethrow(thrown);
        }
    }

    // Lets checked exceptions such as JSONException pass through unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred at the call site and the cast is erased at run time, so the original
        // Throwable is thrown as it is, without wrapping.
        throw (T) thrown;
    }
}
