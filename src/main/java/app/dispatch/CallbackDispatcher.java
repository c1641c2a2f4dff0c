/*
 * Routes callbacks from several libraries and screens through one object. The kind given at
 * construction picks which branch runs, and target is cast to the type that branch expects, so a
 * kind paired with the wrong target fails with a ClassCastException. execute runs
 * synchronization-guard critical sections, and sendRequest posts a gzip-compressed JSON batch and
 * turns the outcome into a status record. onResponse and onErrorResponse handle Volley JSON
 * replies for the app's screens, and onActivityResult handles file-chooser, camera, permission and
 * download results. Checked exceptions raised inside handlers leave unchecked through rethrow.
 */
package app.dispatch;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.core.os.BundleKt;
import androidx.navigation.fragment.FragmentKt;

import app.handlers.ConstantDialogListenerTriple;
import app.chart.OrderAdapter;
import app.chart.SearchHistoryProvider;
import app.shipping.ui.NotificationAdapter;
import app.shipping.ui.SettingsAdapter;

import b4.d_2;
import b4.e_2;
import b4.f_2;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.encoders.EncodingException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ScheduledFuture;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import me.leolin.shortcutbadger.ShortcutBadger;

import app.dispatch.c_2;

import com.google.android.datatransport.cct.internal.BatchedLogRequest;
import com.google.android.datatransport.cct.internal.LogResponse;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.logging.Logging;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.alvato.hishipping.InitActivity;
import tw.com.alvato.hishipping.MainActivity;
import tw.com.alvato.hishipping.ProfileActivity;
import tw.com.alvato.hishipping.WebActivity;
import tw.com.alvato.hishipping.WebFragment;
import tw.com.alvato.hishipping.ui.BaseFragment;
import tw.com.alvato.hishipping.ui.accounts.AccountsFragment;
import tw.com.alvato.hishipping.ui.home.AnalysisMoreSettingFragment;
import tw.com.alvato.hishipping.ui.member.ActivityNotificationFragment;
import tw.com.alvato.hishipping.ui.member.NotificationItemData;
import tw.com.alvato.hishipping.ui.member.SystemNotificationFragment;
import tw.com.alvato.hishipping.ui.order.OrderFragment;
import tw.com.alvato.hishipping.R;

import app.notification.WorkerHost;
import app.notification.m;

// Shared callback object; the kind selects which call site's behaviour runs.
public final class CallbackDispatcher implements SynchronizationGuard.CriticalSection, OnCompleteListener, Response.Listener, Response.ErrorListener, ActivityResultCallback {
    /**
     * Branch selector, fixed for the object's life. Each interface method reads its own set of
     * values and sends every unlisted value to its default branch, so the same number can mean
     * different things in different methods.
     */
    public final int kind;
    /**
     * The object a branch works on. Every branch casts it to its own type before use, so it must
     * match the kind chosen at construction.
     */
    public final Object target;

    /**
     * Stores the pair unchecked; a mismatched target only shows up when a callback casts it.
     */
    public CallbackDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Does not look at kind: whatever the task's outcome, target is cast to ScheduledFuture and
     * cancelled with false, so a run already in progress is not interrupted.
     */
    @Override
    public final void onComplete(Task task) {
        ((ScheduledFuture) this.target).cancel(false);
    }

    /**
     * The returned object is the critical section's result. Branches that only cause side effects
     * return null.
     */
    @Override
    public final Object execute() {
        // Kinds 1 to 3 each delegate to a single call on target; any other kind, including 0,
        // takes the default branch.
        switch (this.kind) {
            case 1:
                return ((EventStore) this.target).cleanUp();
            case 2:
                ((WorkerHost) this.target).clientHealthMetrics.f();
                return null;
            case 3:
                return ((w1.c_2) this.target).b();
            default:
                // Asks field b for every active transport context and hands each one, with the
                // value 1, to schedule on field c. An empty context list schedules nothing.
                m host = (m) this.target;
                for (TransportContext context : host.b.loadActiveContexts()) {
                    host.c.schedule(context, 1);
                }
                return null;
        }
    }

    /**
     * Not tied to kind. target must be the backend and input its request record; the result is a
     * status record holding the HTTP code, a redirect URL or null, and the wait in milliseconds
     * before the next request (0 unless a 200 body supplies one).
     */
    public final Object sendRequest(Object input) throws IOException {
        try {
            c_2 backend = (c_2) this.target;
            c_2.a_2 request = (c_2.a_2) input;
            Objects.requireNonNull(backend);
            Logging.d("CctTransportBackend", "Making request to: %s", request.a);
            HttpURLConnection connection = (HttpURLConnection) request.a.openConnection();
            // The connect timeout is fixed at 30 seconds, while the read timeout comes from the
            // backend's field g.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(backend.g);
            connection.setDoOutput(true);
            // Redirects are not followed here; a 301, 302 or 307 is returned to the caller
            // together with its Location.
            connection.setInstanceFollowRedirects(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.1.5"));
            connection.setRequestProperty("Content-Encoding", "gzip");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Accept-Encoding", "gzip");
            // The API key header is only added when the request carries a key; a null key sends
            // the request without it.
            String apiKey = request.c;
            if (apiKey != null) {
                connection.setRequestProperty("X-Goog-Api-Key", apiKey);
            }
            // Write the gzip-compressed JSON body.
            try (OutputStream outputStream = connection.getOutputStream();
                 OutputStream stream = new GZIPOutputStream(outputStream)) {
                // Encoding runs inside the try so that a failure while writing is reported as a
                // status rather than thrown.
                d_2 encoder = backend.a;
                BatchedLogRequest body = request.b;
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(stream));
                e_2 settings = encoder.a;
                // The encoder context is built from the four settings of the encoder's field a and
                // writes the batch as JSON through the gzip stream.
                f_2 encoderContext = new f_2(writer, settings.a, settings.b, settings.c, settings.d);
                encoderContext.f(body);
                encoderContext.h();
                // The buffered writer is flushed before the streams close; the GZIPOutputStream
                // close then writes the gzip trailer. Without the flush, buffered JSON would be
                // lost.
                encoderContext.b.flush();
            } catch (ConnectException | UnknownHostException e) {
                Logging.e("CctTransportBackend", "Couldn't open connection, returning with 500", e);
                return new c_2.b_2(500, null, 0L);
            } catch (EncodingException | IOException e) {
                Logging.e("CctTransportBackend", "Couldn't encode request, returning with 400", e);
                return new c_2.b_2(400, null, 0L);
            }
            // getResponseCode blocks until the server answers and can throw IOException, which
            // reaches the outer catch and is rethrown.
            int responseCode = connection.getResponseCode();
            Logging.d("CctTransportBackend", "Status Code: %d", responseCode);
            Logging.d("CctTransportBackend", "Content-Type: %s", connection.getHeaderField("Content-Type"));
            Logging.d("CctTransportBackend", "Content-Encoding: %s", connection.getHeaderField("Content-Encoding"));
            // Only the three listed redirect codes skip this block. Every other code other than
            // 200 returns at once with no body read.
            if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
                if (responseCode != 200) {
                    return new c_2.b_2(responseCode, null, 0L);
                }
                // The body is gunzipped only when the response's Content-Encoding is exactly
                // "gzip"; otherwise the raw stream is parsed.
                try (InputStream inputStream = connection.getInputStream();
                     InputStream stream = "gzip".equals(connection.getHeaderField("Content-Encoding"))
                             ? new GZIPInputStream(inputStream) : inputStream) {
                    // The wait before the next request comes from the parsed response; a malformed
                    // body throws and is rethrown unchecked.
                    long nextRequest = LogResponse.fromJson(new BufferedReader(new InputStreamReader(stream))).getNextRequestWaitMillis();
                    return new c_2.b_2(responseCode, null, nextRequest);
                }
            }
            // Redirect case: the returned URL is built from the Location header, and the wait is
            // 0.
            String location = connection.getHeaderField("Location");
            return new c_2.b_2(responseCode, new URL(location), 0L);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Volley error path. Kind 8 is for ProfileActivity and kind 13 for
     * AnalysisMoreSettingFragment; every other kind treats target as a SettingsAdapter.
     */
    @Override
    public final void onErrorResponse(VolleyError error) {
        switch (this.kind) {
            // Hides the loading view (8 is View.GONE), sets submitting to true, then shows a
            // non-cancelable error dialog whose only button uses the shared confirm listener.
            case 8:
                ProfileActivity profileActivity = (ProfileActivity) this.target;
                Intrinsics.checkNotNullParameter(profileActivity, "this$0");
                Log.d("loginError", error.toString());
                profileActivity.getLoadingView().setVisibility(8);
                profileActivity.submitting = true;
                AlertDialog.Builder builder = new AlertDialog.Builder(profileActivity);
                builder.setTitle("錯誤");
                builder.setMessage("連線錯誤，請檢查網路連線！");
                builder.setPositiveButton("確定", ConstantDialogListenerTriple.CONFIRM_LISTENER);
                Dialog dialog = builder.create();
                Intrinsics.checkNotNullExpressionValue(dialog, "builder.create()");
                // Not cancelable, so the dialog can only be dismissed with its button.
                dialog.setCancelable(false);
                dialog.show();
                return;
            // The default label sits before case 13, but switch matching does not depend on order,
            // so kind 13 still reaches its own branch.
            default:
                SettingsAdapter settingsAdapter = (SettingsAdapter) this.target;
                Intrinsics.checkNotNullParameter(settingsAdapter, "this$0");
                error.printStackTrace();
                settingsAdapter.createDialog("錯誤", "連線錯誤，請檢查網路連線！", true, true);
                return;
            case 13:
                AnalysisMoreSettingFragment analysisMoreSettingFragment = (AnalysisMoreSettingFragment) this.target;
                Intrinsics.checkNotNullParameter(analysisMoreSettingFragment, "this$0");
                error.printStackTrace();
                View view = analysisMoreSettingFragment.loadingView;
                if (view != null) {
                    view.setVisibility(8);
                    return;
                } else {
                    // A loadingView that was never set throws the Kotlin uninitialized-property
                    // exception; the throw null after it only ends the branch for the compiler.
                    Intrinsics.throwUninitializedPropertyAccessException("loadingView");
                    throw null;
                }
        }
    }

    /**
     * Volley success path. Every branch casts the reply to a JSONObject first; kinds 6, 7, 11, 14
     * and 15 have their own branches, and any other kind treats target as a
     * SystemNotificationFragment.
     */
    @Override
    public final void onResponse(Object obj) {
        Intent intent;
        JSONObject response = (JSONObject) obj;
        switch (this.kind) {
            // Decides on app start whether to continue to MainActivity. A result of "C00"
            // continues directly. "V01" continues unless the server's androidVersion is newer than
            // the installed version, and any other result shows the server's message and stays.
            case 6:
                InitActivity initActivity = (InitActivity) this.target;
                Intrinsics.checkNotNullParameter(initActivity, "this$0");
                Log.d("appCheck", response.toString());
                try {
                    // Any exception in this block, such as a missing key or a non-numeric version
                    // part, goes to the catch and is rethrown unchecked.
                    if (!Intrinsics.areEqual(response.getString("result"), "C00")) {
                        initActivity.message = response.getString("result");
                        // When "V01" comes without an androidVersion, the comparison is skipped
                        // and the app continues.
                        if (Intrinsics.areEqual(initActivity.message, "V01") && !response.isNull("androidVersion")) {
                            String androidVersion = response.getString("androidVersion");
                            PackageInfo info = initActivity.getPackageManager().getPackageInfo(initActivity.getPackageName(), 1);
                            String versionName = info.versionName;
                            Intrinsics.checkNotNullExpressionValue(versionName, "info.versionName");
                            Intrinsics.checkNotNullExpressionValue(androidVersion, "androidVersion");
                            // Compare the installed version with the reported one, part by part.
                            List current = StringsKt.split(versionName, new String[]{"."}, false, 0);
                            List latest = StringsKt.split(androidVersion, new String[]{"."}, false, 0);
                            // Compares the parts that both versions share, from left to right,
                            // stopping at the first difference. For example, installed "1.3"
                            // against reported "1.2.5" stops at index 1 with 3 - 2 = 1.
                            int min = Math.min(current.size(), latest.size());
                            int index = 0;
                            int compare = 0;
                            while (true) {
                                if (index >= min) {
                                    break;
                                }
                                // Each part is parsed as an int, so "1.10" is newer than "1.9" (10
                                // - 9 = 1) even though it is the smaller string.
                                compare = Integer.parseInt((String) current.get(index)) - Integer.parseInt((String) latest.get(index));
                                if (compare != 0) {
                                    break;
                                }
                                index++;
                            }
                            // When all shared parts match, the longer version decides: any
                            // non-zero extra part makes it newer. For example, "1.2" against
                            // "1.2.1" matches up to index 2, the installed side has no extra
                            // parts, the reported side's part at index 2 is 1, and compare becomes
                            // -1. Trailing zeros, as in "1.2.0" against "1.2", count as equal.
                            if (compare == 0) {
                                int size = current.size();
                                // Installed version's extra parts; a positive one means the
                                // installed version is newer (1).
                                for (int rest = index; rest < size; rest++) {
                                    if (Integer.parseInt((String) current.get(rest)) > 0) {
                                        compare = 1;
                                        break;
                                    }
                                }
                                // Reached only when the installed side had no non-zero extra part.
                                // A non-zero extra part in the reported version makes the
                                // installed one older (-1).
                                if (compare == 0) {
                                    int latestSize = latest.size();
                                    while (true) {
                                        if (index >= latestSize) {
                                            compare = 0;
                                            break;
                                        } else {
                                            if (Integer.parseInt((String) latest.get(index)) > 0) {
                                                compare = -1;
                                                break;
                                            }
                                            index++;
                                        }
                                    }
                                }
                            } else if (compare <= 0) {
                                // Normalises the first differing part to -1 or 1, since the raw
                                // difference can be any size (5 - 2 = 3).
                                compare = -1;
                            } else {
                                compare = 1;
                            }
                            Log.d("compareResult", info.versionName.toString());
                            Log.d("compareResult", androidVersion);
                            // Continues when the installed version is equal (0) or newer (1); an
                            // older version (-1) shows the server's message and stays on this
                            // screen.
                            if (compare == 0 || compare == 1) {
                                intent = new Intent();
                            } else {
                                initActivity.showResponseMessage(response);
                                return;
                            }
                        } else if (Intrinsics.areEqual(initActivity.message, "V01")) {
                            // "V01" without an androidVersion also continues to MainActivity.
                            intent = new Intent();
                        } else {
                            initActivity.showResponseMessage(response);
                            return;
                        }
                    } else {
                        // "C00" needs no further checks.
                        intent = new Intent();
                    }
                    // finish removes the start screen, so back navigation from MainActivity does
                    // not return to it.
                    intent.setClass(initActivity, MainActivity.class);
                    initActivity.startActivity(intent);
                    initActivity.finish();
                    return;
                } catch (Throwable thrown) {
                    // Wraps nothing: the original throwable, including checked ones such as a
                    // package lookup failure, propagates unchanged.
                    throw rethrow(thrown);
                }
            // Order search from MainActivity. Only a result of "0" with a non-empty data.LIST
            // opens the detail screen; the first order is used and any others are ignored.
            case 7:
                MainActivity mainActivity = (MainActivity) this.target;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                try {
                    // A result other than "0", or an empty LIST, falls through to the not-found
                    // dialog below.
                    if (Intrinsics.areEqual(response.getString("result"), "0")) {
                        JSONArray orders = response.getJSONObject("data").getJSONArray("LIST");
                        if (orders.length() > 0) {
                            String orderUid = orders.getJSONObject(0).getString("order_uid");
                            // The order UID is saved as a recent search query before the detail
                            // screen opens.
                            new SearchHistoryProvider(mainActivity).saveRecentQuery(orderUid, null);
                            // WebActivity reads this four-element array from the "data" extra:
                            // title, an empty second entry, the page key "orderDetail", and the
                            // order UID.
                            String[] extras = {"賣家訂單明細", "", "orderDetail", orderUid};
                            Intent detailIntent = new Intent();
                            detailIntent.setClass(mainActivity, WebActivity.class);
                            detailIntent.putExtra("data", extras);
                            mainActivity.startActivity(detailIntent);
                            mainActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            // Collapses and unfocuses the search view after navigating. A
                            // searchView that was never set throws the Kotlin
                            // uninitialized-property exception instead of returning.
                            SearchView searchView = mainActivity.searchView;
                            if (searchView != null) {
                                searchView.setIconified(true);
                                SearchView currentSearchView = mainActivity.searchView;
                                if (currentSearchView != null) {
                                    currentSearchView.clearFocus();
                                    return;
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("searchView");
                                    throw null;
                                }
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("searchView");
                            throw null;
                        }
                    }
                    // Reached when result is not "0" or the list is empty.
                    mainActivity.showErrorDialog("查無相關訂單/寄件編號");
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    mainActivity.showErrorDialog("系統異常，請洽客服人員！");
                    return;
                }
            // The same search flow for fragments, except that the search bar is hidden first,
            // whatever the outcome, and messages go through showMessageDialog.
            case 11:
                BaseFragment baseFragment = (BaseFragment) this.target;
                Intrinsics.checkNotNullParameter(baseFragment, "this$0");
                baseFragment.hideSearchBar();
                try {
                    if (Intrinsics.areEqual(response.getString("result"), "0")) {
                        JSONArray orders = response.getJSONObject("data").getJSONArray("LIST");
                        if (orders.length() > 0) {
                            String orderUid = orders.getJSONObject(0).getString("order_uid");
                            Context context = baseFragment.requireContext();
                            // Mode 1 is SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES,
                            // which stores only the query text, matching the null second line
                            // passed to saveRecentQuery.
                            new SearchRecentSuggestions(context, "tw.com.alvato.hishipping.SearchSuggestionsProvider", 1).saveRecentQuery(orderUid, null);
                            String[] extras = {"賣家訂單明細", "", "orderDetail", orderUid};
                            Intent detailIntent = new Intent();
                            detailIntent.setClass(baseFragment.requireContext(), WebActivity.class);
                            detailIntent.putExtra("data", extras);
                            baseFragment.startActivity(detailIntent);
                            baseFragment.requireActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            // getSearchView is called twice; it must return the same view both
                            // times for collapse and unfocus to apply together.
                            baseFragment.getSearchView().setIconified(true);
                            baseFragment.getSearchView().clearFocus();
                            return;
                        }
                    }
                    baseFragment.showMessageDialog("錯誤", "查無相關訂單/寄件編號", true);
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    baseFragment.showMessageDialog("錯誤", "系統異常，請洽客服人員！", true);
                    return;
                }
            // Opens the e-map page in WebFragment when result is "0"; any other result shows an
            // error dialog.
            case 14:
                OrderAdapter orderAdapter = (OrderAdapter) this.target;
                Intrinsics.checkNotNullParameter(orderAdapter, "this$0");
                Log.d("getEMapUrl", response.toString());
                try {
                    if (!Intrinsics.areEqual(response.getString("result"), "0")) {
                        Log.d("getEMapUrl", response.toString());
                        orderAdapter.showErrorDialog("系統異常，取得電子地圖時發生錯誤！");
                        return;
                    }
                    // The fourth entry, "noLogin", is what this branch passes to WebFragment in
                    // place of an order UID; the second entry is the map URL from data.emap_url.
                    String[] extras = {"電子地圖", response.getJSONObject("data").getString("emap_url"), "emap", "noLogin"};
                    Bundle bundle = BundleKt.bundleOf(new Pair("data", extras));
                    // Navigation goes through the NavController of the adapter's fragment field,
                    // using the global action to WebFragment with the array under the "data" key.
                    FragmentKt.findNavController(orderAdapter.fragment).navigate(R.id.action_global_webFragment, bundle);
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    orderAdapter.showErrorDialog("系統異常，請洽客服人員！");
                    return;
                }
            // Loads activity notifications. A result other than "0" shows the server's message. A
            // null data shows the empty state, and otherwise the list is rebuilt and the all-read
            // button is enabled only when something is unread.
            case 15:
                ActivityNotificationFragment activityNotificationFragment = (ActivityNotificationFragment) this.target;
                Intrinsics.checkNotNullParameter(activityNotificationFragment, "this$0");
                Log.d("getNotification", response.toString());
                try {
                    if (!Intrinsics.areEqual(response.getString("result"), "0")) {
                        String message = response.getString("message");
                        Intrinsics.checkNotNullExpressionValue(message, "response.getString(\"message\")");
                        activityNotificationFragment.showCustomDialog("錯誤", message, true);
                        return;
                    }
                    // The data key must hold a JSON array here; any other non-null value makes
                    // getJSONArray throw, which is shown as the generic error dialog.
                    if (!response.isNull("data")) {
                        View emptyView = activityNotificationFragment.emptyView;
                        if (emptyView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("emptyView");
                            throw null;
                        }
                        emptyView.setVisibility(8);
                        View separateLine = activityNotificationFragment.separateLine;
                        if (separateLine == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("separateLine");
                            throw null;
                        }
                        separateLine.setVisibility(0);
                        View allReadButton = activityNotificationFragment.allReadButton;
                        if (allReadButton == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("allReadButton");
                            throw null;
                        }
                        allReadButton.setEnabled(true);
                        // The button and its background are the same allReadButton view; the
                        // button is first set to active, then corrected below once the unread
                        // count is known.
                        View allReadBackground = activityNotificationFragment.allReadButton;
                        if (allReadBackground == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("allReadButton");
                            throw null;
                        }
                        allReadBackground.setBackgroundResource(R.drawable.all_read_button_active_background);
                        JSONArray items = response.getJSONArray("data");
                        ArrayList<NotificationItemData> list = new ArrayList<>();
                        // The counter is reset before each rebuild so that unread items are not
                        // counted twice across reloads.
                        activityNotificationFragment.counter = 0;
                        int length = items.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject item = items.getJSONObject(i);
                            String content;
                            // The server sends the literal text "null" for missing content or
                            // images, so both are replaced with an empty string. Other fields are
                            // taken as they are, and a missing key throws.
                            if (!Intrinsics.areEqual(item.getString("push_content"), "null")) {
                                content = item.getString("push_content");
                                Intrinsics.checkNotNullExpressionValue(content, "item.getString(\"push_content\")");
                            } else {
                                content = "";
                            }
                            String image;
                            if (!Intrinsics.areEqual(item.getString("push_img"), "null")) {
                                image = item.getString("push_img");
                                Intrinsics.checkNotNullExpressionValue(image, "item.getString(\"push_img\")");
                            } else {
                                image = "";
                            }
                            String title = item.getString("push_title");
                            Intrinsics.checkNotNullExpressionValue(title, "item.getString(\"push_title\")");
                            String time = item.getString("push_time");
                            Intrinsics.checkNotNullExpressionValue(time, "item.getString(\"push_time\")");
                            String url = item.getString("push_url");
                            Intrinsics.checkNotNullExpressionValue(url, "item.getString(\"push_url\")");
                            String isRead = item.getString("is_read");
                            Intrinsics.checkNotNullExpressionValue(isRead, "item.getString(\"is_read\")");
                            String plmUid = item.getString("plm_uid");
                            Intrinsics.checkNotNullExpressionValue(plmUid, "item.getString(\"plm_uid\")");
                            String pushKey = item.getString("push_key");
                            Intrinsics.checkNotNullExpressionValue(pushKey, "item.getString(\"push_key\")");
                            String pushPage = item.getString("push_page");
                            Intrinsics.checkNotNullExpressionValue(pushPage, "item.getString(\"push_page\")");
                            // The position i is stored with each item, so positions follow the
                            // server's order.
                            list.add(new NotificationItemData(title, content, time, image, url, isRead, plmUid, pushKey, pushPage, i));
                            // Unread means is_read equals "0". For example, three items with
                            // is_read 0, 1 and 0 give counter 2.
                            if (Intrinsics.areEqual(item.getString("is_read"), "0")) {
                                activityNotificationFragment.counter++;
                            }
                        }
                        // With any unread item the all-read button stays enabled; with none it is
                        // disabled and shown with the inactive background.
                        if (activityNotificationFragment.counter > 0) {
                            View unreadButton = activityNotificationFragment.allReadButton;
                            if (unreadButton == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("allReadButton");
                                throw null;
                            }
                            unreadButton.setEnabled(true);
                            View unreadBackground = activityNotificationFragment.allReadButton;
                            if (unreadBackground == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("allReadButton");
                                throw null;
                            }
                            unreadBackground.setBackgroundResource(R.drawable.all_read_button_active_background);
                        } else {
                            View readButton = activityNotificationFragment.allReadButton;
                            if (readButton == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("allReadButton");
                                throw null;
                            }
                            readButton.setEnabled(false);
                            View readBackground = activityNotificationFragment.allReadButton;
                            if (readBackground == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("allReadButton");
                                throw null;
                            }
                            readBackground.setBackgroundResource(R.drawable.all_read_button_inactive_background);
                        }
                        // Hands the full list to the adapter. The uninitialized-property name
                        // reported here is notificationItemAdapter, while the field read is
                        // notificationAdapter.
                        NotificationAdapter notificationAdapter = activityNotificationFragment.notificationAdapter;
                        if (notificationAdapter != null) {
                            notificationAdapter.setItems(list);
                            return;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("notificationItemAdapter");
                            throw null;
                        }
                    }
                    // Null data: the empty view is shown (0 is View.VISIBLE), the separator is
                    // hidden, and all-read is disabled.
                    View emptyView = activityNotificationFragment.emptyView;
                    if (emptyView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("emptyView");
                        throw null;
                    }
                    emptyView.setVisibility(0);
                    View separateLine = activityNotificationFragment.separateLine;
                    if (separateLine == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("separateLine");
                        throw null;
                    }
                    separateLine.setVisibility(8);
                    View allReadButton = activityNotificationFragment.allReadButton;
                    if (allReadButton == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("allReadButton");
                        throw null;
                    }
                    allReadButton.setEnabled(false);
                    View allReadBackground = activityNotificationFragment.allReadButton;
                    if (allReadBackground != null) {
                        allReadBackground.setBackgroundResource(R.drawable.all_read_button_inactive_background);
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("allReadButton");
                        throw null;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    activityNotificationFragment.showCustomDialog("錯誤", "系統異常，請洽客服人員！", true);
                    return;
                }
            // SystemNotificationFragment reply, treated as a mark-as-read confirmation. It lowers
            // the stored badge count, broadcasts a refresh, updates the launcher badge and reloads
            // the list.
            default:
                SystemNotificationFragment systemNotificationFragment = (SystemNotificationFragment) this.target;
                Intrinsics.checkNotNullParameter(systemNotificationFragment, "this$0");
                Log.d("getSystemNotification", response.toString());
                try {
                    if (!Intrinsics.areEqual(response.getString("result"), "0")) {
                        String message = response.getString("message");
                        Intrinsics.checkNotNullExpressionValue(message, "response.getString(\"message\")");
                        systemNotificationFragment.showCustomDialog("錯誤", message, true);
                        return;
                    }
                    // The shared preferences file is "data" in mode 0 (MODE_PRIVATE), where the
                    // badge count is kept.
                    SharedPreferences sharedPreferences = systemNotificationFragment.requireContext().getSharedPreferences("data", 0);
                    // Subtracts the fragment's counter from the stored badge. For example, a
                    // stored 5 and counter 2 store and show 3. Nothing here stops the result from
                    // going below zero.
                    int badge = sharedPreferences.getInt("badge", 0) - systemNotificationFragment.counter;
                    sharedPreferences.edit().putInt("badge", badge).apply();
                    Context context = systemNotificationFragment.requireContext();
                    Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
                    Resources resources = context.getResources();
                    // Broadcast action is read from the raw config resource.
                    String action;
                    // The broadcast action comes from the mainBroadcast property in the raw config
                    // resource. If the resource is missing or unreadable, action is null and the
                    // broadcast is still sent.
                    try (InputStream stream = resources.openRawResource(R.raw.config)) {
                        Intrinsics.checkNotNullExpressionValue(stream, "resources.openRawResource(R.raw.config)");
                        Properties properties = new Properties();
                        properties.load(stream);
                        action = properties.getProperty("mainBroadcast");
                    } catch (Resources.NotFoundException e) {
                        Log.e("Helper", "Unable to find the config file: " + e.getMessage());
                        action = null;
                    } catch (IOException e) {
                        Log.e("Helper", "Failed to open config file.");
                        action = null;
                    }
                    // The broadcast, the badge update and the reload run in this order, after the
                    // new count has been saved.
                    systemNotificationFragment.requireContext().sendBroadcast(new Intent(action));
                    // getContext is used here rather than requireContext, so a detached fragment
                    // passes null to the badge library instead of throwing.
                    ShortcutBadger.applyCount(systemNotificationFragment.getContext(), badge);
                    // Reloads the list so that it reflects the new read state.
                    systemNotificationFragment.fetchPushList();
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    systemNotificationFragment.showCustomDialog("錯誤", "系統異常，請洽客服人員！", true);
                    return;
                }
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so the compiler requires no throws
        // clause while the real checked exception still propagates. The declared return type lets
        // callers write throw rethrow(x), which ends their branch for the compiler; the method
        // itself never returns.
        throw (T) thrown;
    }

    /**
     * Activity-result path. Kind 9 delivers a WebActivity file-chooser result, kind 10 a
     * WebFragment camera permission, and kind 12 an AccountsFragment storage permission; any other
     * kind handles an OrderFragment camera capture.
     */
    @Override
    public final void onActivityResult(Object obj) {
        switch (this.kind) {
            // obj is the result Intent of the chooser activity; it is parsed as if the result code
            // were -1 (Activity.RESULT_OK).
            case 9:
                WebActivity webActivity = (WebActivity) this.target;
                Intent data = (Intent) obj;
                Intrinsics.checkNotNullParameter(webActivity, "this$0");
                ValueCallback<Uri[]> pendingCallback = webActivity.filePathCallback;
                if (pendingCallback != null) {
                    // parseResult turns the intent's data into the Uri array that the WebView file
                    // chooser expects.
                    pendingCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(-1, data));
                    // The callback is cleared after one delivery, so a later result cannot be
                    // delivered to a chooser that has already been answered.
                    webActivity.filePathCallback = null;
                    return;
                }
                return;
            // obj is the permission grant flag. When granted, the camera starts and the pending
            // chooser callback is left for that flow to complete.
            case 10:
                WebFragment webFragment = (WebFragment) this.target;
                Boolean granted = (Boolean) obj;
                Intrinsics.checkNotNullParameter(webFragment, "this$0");
                Intrinsics.checkNotNullExpressionValue(granted, "isGranted");
                if (granted.booleanValue()) {
                    webFragment.launchCamera();
                    return;
                }
                // When denied, the pending chooser gets a single Uri.EMPTY and is cleared; the
                // toast is shown even when no callback was pending.
                ValueCallback<Uri[]> permissionCallback = webFragment.filePathCallback;
                if (permissionCallback != null) {
                    Uri uri = Uri.EMPTY;
                    Intrinsics.checkNotNullExpressionValue(uri, "EMPTY");
                    permissionCallback.onReceiveValue(new Uri[]{uri});
                    webFragment.filePathCallback = null;
                }
                // Duration 0 is Toast.LENGTH_SHORT.
                Toast.makeText(webFragment.requireContext(), "未同意權限！", 0).show();
                return;
            // obj reports whether the capture succeeded. On success the temporary file's Uri is
            // delivered; on failure Uri.EMPTY is delivered, and both only when a callback is
            // pending.
            default:
                OrderFragment orderFragment = (OrderFragment) this.target;
                Boolean success = (Boolean) obj;
                Intrinsics.checkNotNullParameter(orderFragment, "this$0");
                Intrinsics.checkNotNullExpressionValue(success, "success");
                if (success.booleanValue()) {
                    // Checked before building the Uri, so with no pending chooser nothing is
                    // delivered and the field is not touched.
                    if (orderFragment.filePathCallback == null) {
                        return;
                    }
                    // The camera is expected to have written to the file returned by getTempFile,
                    // and the Uri points at that file.
                    Uri result = Uri.fromFile(orderFragment.getTempFile());
                    ValueCallback<Uri[]> cameraCallback = orderFragment.filePathCallback;
                    Intrinsics.checkNotNull(cameraCallback);
                    Intrinsics.checkNotNullExpressionValue(result, "result");
                    cameraCallback.onReceiveValue(new Uri[]{result});
                } else {
                    ValueCallback<Uri[]> cameraCallback = orderFragment.filePathCallback;
                    if (cameraCallback == null) {
                        return;
                    }
                    Uri empty = Uri.EMPTY;
                    Intrinsics.checkNotNullExpressionValue(empty, "EMPTY");
                    cameraCallback.onReceiveValue(new Uri[]{empty});
                }
                // Cleared on both outcomes so that the chooser callback is answered only once.
                orderFragment.filePathCallback = null;
                return;
            // obj maps each requested permission to whether it was granted. Every entry is logged,
            // but only the first entry's value decides; an empty map makes first throw.
            case 12:
                AccountsFragment accountsFragment = (AccountsFragment) this.target;
                Map permissions = (Map) obj;
                Intrinsics.checkNotNullParameter(accountsFragment, "this$0");
                for (Map.Entry entry : (Set<Map.Entry>) permissions.entrySet()) {
                    Log.e("DEBUG", ((String) entry.getKey()) + " = " + entry.getValue());
                }
                // The first entry is taken from the map's own iteration order, which decides which
                // permission counts when several are requested.
                Object value = ((Map.Entry) CollectionsKt.first((Iterable) permissions.entrySet())).getValue();
                Intrinsics.checkNotNullExpressionValue(value, "permissions.entries.first().value");
                if (((Boolean) value).booleanValue()) {
                    // downloadFile runs before enqueue reads downloadRequest. The returned ID is
                    // kept in downloadId, and a null downloadManager fails the not-null check
                    // instead of being skipped.
                    accountsFragment.downloadFile(accountsFragment.pendingDownloadUrl);
                    DownloadManager downloadManager = accountsFragment.downloadManager;
                    Intrinsics.checkNotNull(downloadManager);
                    accountsFragment.downloadId = downloadManager.enqueue(accountsFragment.downloadRequest);
                    return;
                }
                Toast.makeText(accountsFragment.requireContext(), "未同意權限！", 0).show();
                return;
        }
    }
}
