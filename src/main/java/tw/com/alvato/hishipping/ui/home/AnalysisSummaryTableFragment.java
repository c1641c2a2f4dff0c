/*
 * A report screen with a store picker, start and end date buttons, an export button and a list fed
 * by a set of POST requests. On its first start it sets the dates to seven days ago through
 * yesterday, builds the list adapter and asks for the visitor counts, and it asks for the store
 * list while none is held. Every loader sends the same body of credentials, the two date button
 * texts, the site id and the selected store id. The chart loaders also send a chart_type and pass
 * the Volley response and error to handler objects. onCreateView must bind the views before
 * onStart or any loader reads them, and downloadFile watches one download at a time through a
 * receiver that onDestroy lets go.
 */
package tw.com.alvato.hishipping.ui.home;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.imageutils.Session;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;

import app.chart.AnalysisCallback;
import app.chart.AnalysisCallback2;
import app.chart.AnalysisSummaryHandler;
import app.chart.AnalysisTableClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import tw.com.alvato.hishipping.R;
import tw.com.alvato.hishipping.ui.BaseFragment;

import config.ConfigReader;

import app.handlers.DispatchClickListener;
import app.handlers.ActionClickListener;
import app.handlers.TouchDispatchListener;
import app.handlers.VolleySingleton;

import api.ApiKeyProvider;

/**
 * 報表总览资料表格
 *
 */
public final class AnalysisSummaryTableFragment extends BaseFragment {

    /**
     * Besides naming a state, this value is the initial timeout in milliseconds of every retry
     * policy below: DefaultRetryPolicy(0, 1, 1.0f) means a 0 ms initial timeout, one retry and a
     * backoff multiplier of 1.0.
     */
    public static final int DEFAULT_STATE = 0;
    public AnalysisAdapter analysisAdapter;
    /**
     * loadVisitorCount clears this list, and it is the list handed to the adapter when onStart
     * builds one.
     */
    public ArrayList<AnalysisModel> analysisData;
    public Button analysisExportButton;
    public RecyclerView analysisRecyclerView;
    public Button dateEndButton;
    public Button dateStartButton;
    public AnalysisModel selectedAnalysis;
    public SimpleDateFormat dateFormat;
    public ConstraintLayout loadingView;
    public Button storeSelectButton;
    //分店清單
    public ArrayList<String> storeNames = new ArrayList<>();
    public ArrayList<String> storeIds = new ArrayList<>();
    public JSONArray storeList;
    //目前選取的分店uid
    public String selectedWpageUid = "";
    /**
     * loadReport and loadVisitorCount both set this to false before sending their request.
     */
    public boolean isDateSelect;

    /**
     * While this is false, each onStart resets both dates, rebuilds the adapter and reloads.
     */
    public boolean datesInitialized;

    /**
     * The receiver's query filters on this id, so it must hold the id of the download being
     * watched.
     */
    public long downloadId;
    public DownloadManager.Request downloadRequest;
    public DownloadManager downloadManager;

    /**
     * Holds the registered receiver and goes back to null once it is unregistered, so
     * stopWatchingDownload can tell whether there is one.
     */
    public BroadcastReceiver downloadReceiver;
    /**
     * Unlike the chart loaders, this posts to the chartReportApi endpoint and sends no chart_type;
     * like loadVisitorCount, it shows the loading overlay first.
     */
    public final void loadReport() {
        isDateSelect = false;
        loadingView.setVisibility(View.VISIBLE);
        JSONObject params = new JSONObject();
        try {
            params.put("apikey", ApiKeyProvider.getApiKey(requireContext()));
            params.put("login_token", Session.loginToken);
            params.put("start_date", dateStartButton.getText());
            params.put("end_date", dateEndButton.getText());
            params.put("web_uid", Session.siteId);
            params.put("wpage_uid", selectedWpageUid);
            // The URL joins two config values around a fixed path, so a mainDomain of d and an
            // endpoint of e give d/website/api/e.
            String url = ConfigReader.read(requireContext(), "mainDomain") + "/website/api/" + ConfigReader.read(requireContext(), "chartReportApi");
            // A JsonObjectRequest with a non-null body is sent as a POST; the third argument
            // receives the parsed response and the fourth receives the error.
            JsonObjectRequest jsonRequest = new JsonObjectRequest(url, params, new AnalysisSummaryHandler(this, 1), new AnalysisCallback2(this, 0));
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_STATE, 1, 1.0f));
            VolleySingleton.Companion.getInstance(requireContext()).addToRequestQueue(jsonRequest);
        } catch (Throwable th) {
            // JSONObject.put can throw the checked JSONException; rethrow passes it on unchanged
            // without a throws clause.
            throw rethrow(th);
        }
    }

    /**
     * Same body as the other chart loaders with chart_type average_order_value; here
     * AnalysisCallback takes the response and AnalysisSummaryHandler the error.
     */
    public final void loadAverageOrderValue() {
        JSONObject params = new JSONObject();
        try {
            params.put("apikey", ApiKeyProvider.getApiKey(requireContext()));
            params.put("login_token", Session.loginToken);
            params.put("start_date", dateStartButton.getText());
            params.put("end_date", dateEndButton.getText());
            params.put("web_uid", Session.siteId);
            params.put("wpage_uid", selectedWpageUid);
            params.put("chart_type", "average_order_value");
            String url = ConfigReader.read(requireContext(), "mainDomain") + "/website/api/" + ConfigReader.read(requireContext(), "chartApi");
            JsonObjectRequest jsonRequest = new JsonObjectRequest(url, params, new AnalysisCallback(this, 3), new AnalysisSummaryHandler(this, 5));
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_STATE, 1, 1.0f));
            VolleySingleton.Companion.getInstance(requireContext()).addToRequestQueue(jsonRequest);
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Chart loader for buyer_pickup_status; AnalysisSummaryHandler takes the response and
     * AnalysisCallback2 the error.
     */
    public final void loadBuyerPickupStatus() {
        JSONObject params = new JSONObject();
        try {
            params.put("apikey", ApiKeyProvider.getApiKey(requireContext()));
            params.put("login_token", Session.loginToken);
            params.put("start_date", dateStartButton.getText());
            params.put("end_date", dateEndButton.getText());
            params.put("web_uid", Session.siteId);
            params.put("wpage_uid", selectedWpageUid);
            params.put("chart_type", "buyer_pickup_status");
            String url = ConfigReader.read(requireContext(), "mainDomain") + "/website/api/" + ConfigReader.read(requireContext(), "chartApi");
            JsonObjectRequest jsonRequest = new JsonObjectRequest(url, params, new AnalysisSummaryHandler(this, 6), new AnalysisCallback2(this, 5));
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_STATE, 1, 1.0f));
            VolleySingleton.Companion.getInstance(requireContext()).addToRequestQueue(jsonRequest);
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final void onDestroy() {
        super.onDestroy();
        // A download still running when the screen goes is no longer watched.
        stopWatchingDownload();
    }

    /** Unregisters the receiver of the download being watched, if there is one. */
    private void stopWatchingDownload() {
        // Clearing the field after unregistering keeps a second call from unregistering the same
        // receiver again, which Android answers with an IllegalArgumentException.
        if (downloadReceiver != null) {
            requireContext().unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
    }

    @Override // androidx.fragment.app.Fragment
    @SuppressLint("ClickableViewAccessibility")
    public final void onStart() {
        super.onStart();

        // The overlay's touch listener is set again on every start, before any request can show
        // it.
        loadingView.setOnTouchListener(new TouchDispatchListener(this, 4));
        // The store list is asked for on each start while storeList is still null.
        if (storeList == null) {
            // storeNames and storeIds are parallel lists: index i of one pairs with index i of the
            // other. Entry 0 is the all-stores choice with an empty id; an earlier start's entries go.
            storeNames.clear();
            storeIds.clear();
            storeNames.add("全部賣場");
            storeIds.add("");
            try {
                JSONObject params = new JSONObject();
                params.put("apikey", ApiKeyProvider.getApiKey(requireContext()));
                params.put("login_token", Session.loginToken);
                params.put("web_uid", Session.siteId);
                String url = ConfigReader.read(requireContext(), "mainDomain") + "/website/api/" + ConfigReader.read(requireContext(), "storeListApi");
                // AnalysisCallback takes the store list response and AnalysisSummaryHandler the
                // error.
                JsonObjectRequest jsonRequest = new JsonObjectRequest(url, params, new AnalysisCallback(this, 1), new AnalysisSummaryHandler(this, 3));
                jsonRequest.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_STATE, 1, 1.0f));
                VolleySingleton.Companion.getInstance(requireContext()).addToRequestQueue(jsonRequest);
            } catch (Throwable th) {
                throw rethrow(th);
            }
        }

        // A view holds one click listener, so setting these on each start replaces those of the
        // earlier start.
        storeSelectButton.setOnClickListener(new AnalysisTableClickListener(this, 0));
        dateStartButton.setOnClickListener(new ActionClickListener(this, 6));
        dateEndButton.setOnClickListener(new DispatchClickListener(this, 4));

        // A fresh list is made on every start, but only the branch below passes it to a new
        // adapter.
        analysisData = new ArrayList<>();
        // The date buttons show text in this format, and that text is what every request sends as
        // start_date and end_date.
        dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.TAIWAN);
        analysisExportButton.setOnClickListener(new AnalysisTableClickListener(this, 1));
        if (!datesInitialized) {
            //start date: seven days ago
            Calendar calendar = Calendar.getInstance();
            // Calendar is lenient, so a day below 1 rolls back into the previous month: on day 3
            // the day becomes -4, which resolves to four days before the previous month's last
            // day.
            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE) - 7);
            dateStartButton.setText(dateFormat.format(calendar.getTime()));
            //end date: yesterday
            calendar = Calendar.getInstance();
            // On day 1 the day becomes 0, which resolves to the last day of the previous month.
            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE) - 1);
            dateEndButton.setText(dateFormat.format(calendar.getTime()));
            if (!dateStartButton.getText().equals("起始日期") && !dateEndButton.getText().equals("結束日期")) {
                // The list needs a layout manager and an adapter before loadVisitorCount fills
                // analysisData, the same list object the adapter holds.
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(requireContext());
                analysisRecyclerView.setLayoutManager(layoutManager);
                analysisAdapter = new AnalysisAdapter(requireContext(), this, analysisData);
                analysisRecyclerView.setAdapter(analysisAdapter);
                loadVisitorCount();
            }
        }
    }

    /**
     * Chart loader for hot_product_top_10; AnalysisCallback2 takes the response and
     * AnalysisCallback the error.
     */
    public final void loadHotProductTop10() {
        JSONObject params = new JSONObject();
        try {
            params.put("apikey", ApiKeyProvider.getApiKey(requireContext()));
            params.put("login_token", Session.loginToken);
            params.put("start_date", dateStartButton.getText());
            params.put("end_date", dateEndButton.getText());
            params.put("web_uid", Session.siteId);
            params.put("wpage_uid", selectedWpageUid);
            params.put("chart_type", "hot_product_top_10");
            String url = ConfigReader.read(requireContext(), "mainDomain") + "/website/api/" + ConfigReader.read(requireContext(), "chartApi");
            JsonObjectRequest jsonRequest = new JsonObjectRequest(url, params, new AnalysisCallback2(this, 6), new AnalysisCallback(this, 6));
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_STATE, 1, 1.0f));
            VolleySingleton.Companion.getInstance(requireContext()).addToRequestQueue(jsonRequest);
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * This is the first load after the dates are set; it empties analysisData before asking again,
     * so rows from an earlier range do not stay.
     */
    public final void loadVisitorCount() {
        analysisData.clear();
        isDateSelect = false;
        loadingView.setVisibility(View.VISIBLE);
        JSONObject params = new JSONObject();
        try {
            params.put("apikey", ApiKeyProvider.getApiKey(requireContext()));
            params.put("login_token", Session.loginToken);
            params.put("start_date", dateStartButton.getText());
            params.put("end_date", dateEndButton.getText());
            params.put("web_uid", Session.siteId);
            params.put("wpage_uid", selectedWpageUid);
            params.put("chart_type", "number_of_visitors");
            // Log the request without its credentials
            JSONObject logObject = new JSONObject(params.toString());
            logObject.remove("apikey");
            logObject.remove("login_token");
            Log.d("getNumberOfVisitors", logObject.toString());
            String url = ConfigReader.read(requireContext(), "mainDomain") + "/website/api/" + ConfigReader.read(requireContext(), "chartApi");
            JsonObjectRequest jsonRequest = new JsonObjectRequest(url, params, new AnalysisSummaryHandler(this, 2), new AnalysisCallback2(this, 1));
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_STATE, 1, 1.0f));
            VolleySingleton.Companion.getInstance(requireContext()).addToRequestQueue(jsonRequest);
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Chart loader for order_established_and_cancel; AnalysisSummaryHandler takes the response and
     * AnalysisCallback2 the error.
     */
    public final void loadOrderEstablishedAndCancel() {
        JSONObject params = new JSONObject();
        try {
            params.put("apikey", ApiKeyProvider.getApiKey(requireContext()));
            params.put("login_token", Session.loginToken);
            params.put("start_date", dateStartButton.getText());
            params.put("end_date", dateEndButton.getText());
            params.put("web_uid", Session.siteId);
            params.put("wpage_uid", selectedWpageUid);
            params.put("chart_type", "order_established_and_cancel");
            String url = ConfigReader.read(requireContext(), "mainDomain") + "/website/api/" + ConfigReader.read(requireContext(), "chartApi");
            JsonObjectRequest jsonRequest = new JsonObjectRequest(url, params, new AnalysisSummaryHandler(this, 4), new AnalysisCallback2(this, 3));
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_STATE, 1, 1.0f));
            VolleySingleton.Companion.getInstance(requireContext()).addToRequestQueue(jsonRequest);
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Chart loader for order_conversion_rate; AnalysisCallback2 takes the response and
     * AnalysisCallback the error.
     */
    public final void loadOrderConversionRate() {
        JSONObject params = new JSONObject();
        try {
            params.put("apikey", ApiKeyProvider.getApiKey(requireContext()));
            params.put("login_token", Session.loginToken);
            params.put("start_date", dateStartButton.getText());
            params.put("end_date", dateEndButton.getText());
            params.put("web_uid", Session.siteId);
            params.put("wpage_uid", selectedWpageUid);
            params.put("chart_type", "order_conversion_rate");
            String url = ConfigReader.read(requireContext(), "mainDomain") + "/website/api/" + ConfigReader.read(requireContext(), "chartApi");
            JsonObjectRequest jsonRequest = new JsonObjectRequest(url, params, new AnalysisCallback2(this, 2), new AnalysisCallback(this, 2));
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_STATE, 1, 1.0f));
            VolleySingleton.Companion.getInstance(requireContext()).addToRequestQueue(jsonRequest);
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Chart loader for order_shipping_status; AnalysisCallback2 takes the response and
     * AnalysisCallback the error.
     */
    public final void loadOrderShippingStatus() {
        JSONObject params = new JSONObject();
        try {
            params.put("apikey", ApiKeyProvider.getApiKey(requireContext()));
            params.put("login_token", Session.loginToken);
            params.put("start_date", dateStartButton.getText());
            params.put("end_date", dateEndButton.getText());
            params.put("web_uid", Session.siteId);
            params.put("wpage_uid", selectedWpageUid);
            params.put("chart_type", "order_shipping_status");
            String url = ConfigReader.read(requireContext(), "mainDomain") + "/website/api/" + ConfigReader.read(requireContext(), "chartApi");
            JsonObjectRequest jsonRequest = new JsonObjectRequest(url, params, new AnalysisCallback2(this, 4), new AnalysisCallback(this, 4));
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_STATE, 1, 1.0f));
            VolleySingleton.Companion.getInstance(requireContext()).addToRequestQueue(jsonRequest);
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Chart loader for product_category_sale; AnalysisCallback takes the response and
     * AnalysisSummaryHandler the error.
     */
    public final void loadProductCategorySale() {
        JSONObject params = new JSONObject();
        try {
            params.put("apikey", ApiKeyProvider.getApiKey(requireContext()));
            params.put("login_token", Session.loginToken);
            params.put("start_date", dateStartButton.getText());
            params.put("end_date", dateEndButton.getText());
            params.put("web_uid", Session.siteId);
            params.put("wpage_uid", selectedWpageUid);
            params.put("chart_type", "product_category_sale");
            String url = ConfigReader.read(requireContext(), "mainDomain") + "/website/api/" + ConfigReader.read(requireContext(), "chartApi");
            JsonObjectRequest jsonRequest = new JsonObjectRequest(url, params, new AnalysisCallback(this, 5), new AnalysisSummaryHandler(this, 7));
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_STATE, 1, 1.0f));
            VolleySingleton.Companion.getInstance(requireContext()).addToRequestQueue(jsonRequest);
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Registering in a field initializer runs while the fragment is being constructed, which meets
     * the rule that result launchers be registered before the fragment is created.
     */
    public final ActivityResultLauncher<String[]> permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new AnalysisCallback(this, 0));

    /**
     * Sets up a receiver and a DownloadManager.Request for urlPath, keeping the request in
     * downloadRequest without enqueueing it.
     */
    public final void downloadFile(String urlPath) {

        // The receiver below reads this field when it queries, so it is set before the receiver
        // exists.
        downloadManager = (DownloadManager) requireContext().getSystemService(Context.DOWNLOAD_SERVICE);
        // Only the newest download is watched, so an earlier receiver is let go.
        stopWatchingDownload();
        downloadReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(downloadId);
                    Cursor cursor = downloadManager.query(query);
                    // The toast and the unregister happen only when the query returns a row and
                    // that row's status is STATUS_SUCCESSFUL; a failed download only unregisters.
                    // An empty cursor or any other status leaves the receiver registered.
                    int status = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) : 0;
                    // The cursor is closed right after the status is read, before any branch, so
                    // no path below leaves it open.
                    cursor.close();
                    if (DownloadManager.STATUS_SUCCESSFUL == status) {
                        Toast.makeText(requireContext(), "下載完成", Toast.LENGTH_SHORT).show();
                    }
                    if (DownloadManager.STATUS_SUCCESSFUL == status || DownloadManager.STATUS_FAILED == status) {
                        stopWatchingDownload();
                    }
                }
            }
        };

        // Registered only after the earlier receiver is gone, so at most one receiver from this
        // fragment listens for completed downloads.
        requireContext().registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // Uri.parse accepts any string here; a urlPath that DownloadManager cannot download makes
        // the Request constructor throw IllegalArgumentException.
        downloadRequest = new DownloadManager.Request(Uri.parse(urlPath));

        // Set the local destination for the downloaded file to the path
        // for the public downloads directory.
        String fileName = kotlin.text.StringsKt.split(urlPath, new String[]{"/"}, false, 0).get(kotlin.text.StringsKt.split(urlPath, new String[]{"/"}, false, 0).size()-1);

        // The file name is the last piece of urlPath split on slashes: a/b/report.xlsx gives
        // report.xlsx. Kotlin's split keeps trailing empty pieces, so a path ending in a slash
        // gives an empty name, and a query string stays in the name.
        downloadRequest.setDestinationInExternalPublicDir(
                Environment.DIRECTORY_DOWNLOADS, fileName);

    }

    /**
     * Registered at construction for the same reason as permissionLauncher; AnalysisSummaryHandler
     * receives the result of the started activity.
     */
    public final ActivityResultLauncher<Intent> pickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new AnalysisSummaryHandler(this, 0));
    /**
     * Binds every view field that onStart and the loaders use; each cast throws ClassCastException
     * if the layout gives that id to a different view type.
     */
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching to the fragment manager, which adds the returned view to
        // the container itself.
        View view = layoutInflater.inflate(R.layout.fragment_analysis_summary_table, container, false);
        View loadingViewFound = view.findViewById(R.id.loadingView);
        this.loadingView = (ConstraintLayout) loadingViewFound;
        View recyclerViewFound = view.findViewById(R.id.analysisRecyclerView);
        this.analysisRecyclerView = (RecyclerView) recyclerViewFound;
        View storeSelectFound = view.findViewById(R.id.storeSelectButton);
        this.storeSelectButton = (Button) storeSelectFound;
        View dateStartFound = view.findViewById(R.id.dateStartButton);
        this.dateStartButton = (Button) dateStartFound;
        View dateEndFound = view.findViewById(R.id.dateEndButton);
        this.dateEndButton = (Button) dateEndFound;
        View exportButtonFound = view.findViewById(R.id.analysisExportButton);
        this.analysisExportButton = (Button) exportButtonFound;
        return view;
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased and checks nothing at run time; at the call site T is inferred
        // as RuntimeException, so no throws clause is needed. The RuntimeException return type
        // lets callers write throw rethrow(th), which tells the compiler that branch ends there.
        throw (T) thrown;
    }
}
