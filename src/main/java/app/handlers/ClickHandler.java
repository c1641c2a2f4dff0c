/*
 * Routes clicks from many screens through one listener class: the id given at construction picks a
 * branch and the type the target is cast to, and each branch reads or changes fields on that
 * target. Most branches dismiss a dialog the target holds, when there is one. Others close or back
 * out of a screen, switch the bottom navigation, send a read-notification request, or build and
 * size a logout confirmation dialog. Ids 0 to 12 have their own branches and any other id falls to
 * the default, so a target of the wrong type fails with ClassCastException at click time.
 */
package app.handlers;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.json.JSONObject;

import app.chart.ChartSettingAdapter;
import app.chart.BadgeMenuAdapter;
import app.chart.OrderAdapter;
import app.shipping.ui.ActivityNotificationReadListener;
import app.shipping.ui.SettingsAdapter;

import api.ApiKeyProvider;
import config.ConfigReader;

import tw.com.alvato.hishipping.InitActivity;
import tw.com.alvato.hishipping.MainActivity;
import tw.com.alvato.hishipping.MemberCodeActivity;
import tw.com.alvato.hishipping.NotificationDetailActivity;
import tw.com.alvato.hishipping.WebFragment;
import tw.com.alvato.hishipping.ui.home.AnalysisAdapter;
import tw.com.alvato.hishipping.ui.home.CalendarActivity;
import tw.com.alvato.hishipping.ui.member.ActivityNotificationFragment;
import tw.com.alvato.hishipping.ui.member.SystemNotificationFragment;
import tw.com.alvato.hishipping.R;

import kotlin.jvm.internal.Intrinsics;

public final class ClickHandler implements View.OnClickListener {
    /**
     * Chosen once per instance and must match the target's type, since each branch casts target
     * without checking.
     */
    public final int id;
    public final Object target;

    public ClickHandler(Object target, int id) {
        this.id = id;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Checked exceptions, such as the JSONException that JSONObject.put declares, are caught
        // here along with everything else and handed to rethrow, so onClick keeps the listener
        // signature without a throws clause.
        try {
            switch (this.id) {
                case 0:
                    // Bank profile: nothing to do
                    return;
                case 1:
                    InitActivity initActivity = (InitActivity) this.target;
                    AppCompatDialog appCompatDialog = initActivity.dialog;
                    if (appCompatDialog != null) {
                        appCompatDialog.dismiss();
                    }
                    // Only when the activity's message equals this code does the click send the
                    // user to the store listing; any other message, null included, closes the
                    // activity instead.
                    if (Intrinsics.areEqual(initActivity.message, "V01")) {
                        String packageName = initActivity.getPackageName();
                        try {
                            // The market URI needs an installed app that handles it; if none does,
                            // startActivity throws ActivityNotFoundException and the https store
                            // page is opened instead.
                            Uri uri = Uri.parse("market://details?id=" + packageName);
                            initActivity.startActivity(new Intent("android.intent.action.VIEW", uri));
                        } catch (ActivityNotFoundException e) {
                            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);
                            initActivity.startActivity(new Intent("android.intent.action.VIEW", uri));
                        }
                    } else {
                        initActivity.finish();
                    }
                    return;
                case 2:
                    Activity memberCodeActivity = (MemberCodeActivity) this.target;
                    memberCodeActivity.finish();
                    // Called right after finish so that the close_enter and close_exit animations
                    // replace the default transition for this exit.
                    memberCodeActivity.overridePendingTransition(R.anim.close_enter, R.anim.close_exit);
                    return;
                case 3:
                    NotificationDetailActivity notificationDetailActivity = (NotificationDetailActivity) this.target;
                    // Delegates to the activity's own back handling rather than finishing it
                    // directly.
                    notificationDetailActivity.onBackPressed();
                    return;
                case 4:
                    // Profile: nothing to do
                    return;
                case 5:
                    WebFragment webFragment = (WebFragment) this.target;
                    AppCompatDialog appCompatDialog2 = webFragment.getAlertDialog();
                    if (appCompatDialog2 != null) {
                        appCompatDialog2.dismiss();
                    }
                    // data must hold at least three entries, or reading index 2 throws
                    // ArrayIndexOutOfBoundsException.
                    String[] data = webFragment.data;
                    if (Intrinsics.areEqual(data[2], "emap")) {
                        WebView webView = webFragment.webView;
                        // clearHistory empties the web view's back-forward list before the host
                        // activity handles back.
                        webView.clearHistory();
                        webFragment.requireActivity().onBackPressed();
                    }
                    return;
                case 6:
                    AnalysisAdapter analysisAdapter = (AnalysisAdapter) this.target;
                    Context context = analysisAdapter.context;
                    Resources resources = context.getResources();
                    String message = "Failed to open config file.";
                    String pickUpLast = null;
                    // A successful read leaves the block with break and skips the log call; either
                    // failure falls through to Log.e with the not-found message or the default
                    // one.
                    readConfig: {
                        try (InputStream stream = resources.openRawResource(R.raw.config)) {
                            Properties properties = new Properties();
                            properties.load(stream);
                            pickUpLast = properties.getProperty("pickUpLast");
                            break readConfig;
                        } catch (Resources.NotFoundException e) {
                            message = new StringBuilder("Unable to find the config file: ")
                                    .append(e.getMessage()).toString();
                        } catch (IOException e) {
                            // logged below with the default message
                        }
                        Log.e("Helper", message);
                    }
                    // Throws if the file could not be read or has no pickUpLast entry, since
                    // getProperty returns null for a missing key; the value is stored in Session
                    // before the navigation switches to shipments.
                    Intrinsics.checkNotNull(pickUpLast);
                    com.facebook.imageutils.Session.orderListPage = pickUpLast;
                    ((MainActivity) analysisAdapter.parentFragment.requireActivity()).getNavView().setSelectedItemId(R.id.nav_shipments);
                    return;
                case 7:
                    ChartSettingAdapter chartSettingAdapter = (ChartSettingAdapter) this.target;
                    AppCompatDialog appCompatDialog3 = chartSettingAdapter.chartDialog;
                    // When the adapter has not created its dialog, the click does nothing; the
                    // next three branches follow the same rule.
                    if (appCompatDialog3 != null) {
                        appCompatDialog3.dismiss();
                    }
                    return;
                case 8:
                    BadgeMenuAdapter menuAdapter = (BadgeMenuAdapter) this.target;
                    AppCompatDialog appCompatDialog4 = menuAdapter.dialog;
                    if (appCompatDialog4 != null) {
                        appCompatDialog4.dismiss();
                    }
                    return;
                case 9:
                    CalendarActivity calendarActivity = (CalendarActivity) this.target;
                    AppCompatDialog appCompatDialog5 = calendarActivity.alertDialog;
                    if (appCompatDialog5 != null) {
                        appCompatDialog5.dismiss();
                    }
                    return;
                case 10:
                    OrderAdapter orderAdapter = (OrderAdapter) this.target;
                    AppCompatDialog appCompatDialog6 = orderAdapter.dialog;
                    if (appCompatDialog6 != null) {
                        appCompatDialog6.dismiss();
                    }
                    return;
                case 11:
                    ActivityNotificationFragment selected = (ActivityNotificationFragment) this.target;
                    // Request body for the READ_MEMBER_PUSH service: the API key from
                    // ApiKeyProvider, the member id from Session, an empty plm_uid and push_type
                    // 1.
                    JSONObject query = new JSONObject();
                    Context requestContext = selected.requireContext();
                    query.put("apikey", ApiKeyProvider.getApiKey(requestContext));
                    query.put("service", "READ_MEMBER_PUSH");
                    query.put("plm_uid", "");
                    query.put("mem_uid", com.facebook.imageutils.Session.memberId);
                    query.put("push_type", "1");
                    String string2 = ConfigReader.read(selected.requireContext(), "mainDomain");
                    // The endpoint is the mainDomain value, then /website/api/, then the
                    // pushListApi value, both read from config on every click.
                    String url = string2 + "/website/api/" + ConfigReader.read(selected.requireContext(), "pushListApi");
                    ActivityNotificationReadListener listener = new ActivityNotificationReadListener(selected);
                    androidx.core.view.inputmethod.MultiCallback errorListener = new androidx.core.view.inputmethod.MultiCallback(selected, 14);
                    Request request = new JsonObjectRequest(url, query, listener, errorListener);
                    // DefaultRetryPolicy takes the initial timeout in milliseconds, the maximum
                    // retries and the backoff multiplier, so this gives a 0 ms initial timeout,
                    // one retry and no growth between attempts.
                    request.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0F));
                    // Responses go to ActivityNotificationReadListener and errors to
                    // MultiCallback, both built around the same fragment.
                    VolleySingleton.Companion.getInstance(selected.requireContext()).addToRequestQueue(request);
                    return;
                case 12:
                    SettingsAdapter settingsAdapter = (SettingsAdapter) this.target;
                    String title = settingsAdapter.context.getString(R.string.confirm);
                    String confirmMessage = settingsAdapter.context.getString(R.string.logoutConfirmMsg);
                    // The new dialog is stored on the adapter first, and every later step reads it
                    // back from that field.
                    AlertDialog alertDialog = settingsAdapter.createDialog(title, confirmMessage, false, false);
                    settingsAdapter.dialog = alertDialog;
                    if (alertDialog != null) {
                        alertDialog.show();
                    }
                    Dialog dialog1 = settingsAdapter.dialog;
                    if (dialog1 != null) {
                        Window backgroundWindow = dialog1.getWindow();
                        if (backgroundWindow != null) {
                            backgroundWindow.setBackgroundDrawableResource(R.drawable.shape_aler_dialog);
                        }
                    }
                    Dialog dialog2 = settingsAdapter.dialog;
                    Window attributesWindow;
                    WindowManager.LayoutParams attributes;
                    if (dialog2 != null && (attributesWindow = dialog2.getWindow()) != null) {
                        attributes = attributesWindow.getAttributes();
                    } else {
                        attributes = null;
                    }
                    // Throws when the dialog or its window is null, so the sizing below always
                    // works on a real window's attributes.
                    Intrinsics.checkNotNull(attributes);
                    // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the size scales with screen
                    // density: at density 2.0, 280 dp becomes 560 px and 188 dp becomes 376 px,
                    // with the cast dropping any fraction.
                    attributes.width = (int) TypedValue.applyDimension(1, 280.0F,
                            settingsAdapter.context.getResources().getDisplayMetrics());
                    attributes.height = (int) TypedValue.applyDimension(1, 188.0F,
                            settingsAdapter.context.getResources().getDisplayMetrics());
                    Window window = null;
                    Dialog dialog3 = settingsAdapter.dialog;
                    if (dialog3 != null) {
                        window = dialog3.getWindow();
                    }
                    if (window != null) {
                        // The changed width and height take effect only once they are written back
                        // with setAttributes.
                        window.setAttributes(attributes);
                    }
                    return;
                default:
                    // Every id outside 0 to 12 lands here, so the target must then be a
                    // SystemNotificationFragment.
                    SystemNotificationFragment systemNotificationFragment = (SystemNotificationFragment) this.target;
                    AppCompatDialog appCompatDialog7 = systemNotificationFragment.alertDialog;
                    if (appCompatDialog7 != null) {
                        appCompatDialog7.dismiss();
                    }
                    return;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable, checked ones included, unchanged
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased at runtime, so the original throwable is thrown as it
        // is; the RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
