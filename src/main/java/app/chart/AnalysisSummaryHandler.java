/*
 * Turns network responses and a date-picker result into updates on an analysis summary fragment,
 * choosing its behaviour from the integer type given at construction. Successful report responses
 * build chart models, append them to the fragment's list and hand the list to its adapter. Three
 * of these branches then call the next fragment loader in a finally block, so the loaders run one
 * after another whatever the outcome. The export branch reads a base domain from a raw properties
 * resource and enqueues a download. Error callbacks show a connection dialog, and the date result
 * checks for a range of at most 30 days before calling loadVisitorCount.
 */
package app.chart;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.github.mikephil.charting.data.BarEntry;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.alvato.hishipping.R;
import tw.com.alvato.hishipping.ui.BaseFragment;
import tw.com.alvato.hishipping.ui.home.AnalysisAdapter;
import tw.com.alvato.hishipping.ui.home.AnalysisModel;
import tw.com.alvato.hishipping.ui.home.AnalysisSummaryTableFragment;

/**
 * onActivityResult ignores type, while both network callbacks switch on it. Values without their
 * own case fall to the default branches, and those default branches differ between the two
 * callbacks.
 */
public final class AnalysisSummaryHandler implements Response.Listener<JSONObject>, Response.ErrorListener, ActivityResultCallback {

    /**
     * Branch selector. In onResponse, 1 is the export, 2 the visitor chart, 4 the order/cancel
     * chart and any other value the pickup status. In onErrorResponse only 3 and 5 have their own
     * cases.
     */
    public final int type;

    /**
     * Fragment whose fields (loadingView, analysisData, analysisAdapter, selectedAnalysis, date
     * buttons, dateFormat and flags) every branch reads and writes directly.
     */
    public final AnalysisSummaryTableFragment fragment;

    public AnalysisSummaryHandler(AnalysisSummaryTableFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    // 核心 response 回呼
    @Override
    public final void onResponse(JSONObject response) {
        // Each case compares result with "S00" first. Any other value is only logged, or reported
        // in a dialog for the export, and the fragment's list is left unchanged.
        switch (this.type) {
            case 1: {
                AnalysisSummaryTableFragment this$0 = this.fragment;
                JSONObject it = response;
                int state = AnalysisSummaryTableFragment.DEFAULT_STATE;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                Log.d("exportChart", it.toString());

                try {
                    // Export failure path: sets isDateSelect back to true, hides the loading view
                    // and shows an error dialog. If the result key is absent, getString throws
                    // JSONException, and the catch below turns that into the system-error dialog.
                    if (!Intrinsics.areEqual(it.getString("result"), "S00")) {
                        this$0.isDateSelect = true;
                        View loadingView = this$0.loadingView;
                        if (loadingView != null) {
                            loadingView.setVisibility(View.GONE);
                            this$0.showMessageDialog("錯誤", "匯出分析報表失敗！", true);
                            return;
                        }
                        // Reached only when loadingView was never assigned. The exception thrown
                        // here is unchecked, so the JSONException catch does not intercept it and
                        // it leaves the callback.
                        Intrinsics.throwUninitializedPropertyAccessException("loadingView");
                        throw null;
                    }

                    // Server-relative path of the generated file. It is appended after the
                    // configured domain and "/website" to form the download address.
                    String string = it.getString("file_path");
                    StringBuilder stringBuilder = new StringBuilder();
                    Context requireContext = this$0.requireContext();
                    Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext()");
                    Resources resources = requireContext.getResources();
                    String property = null;
                    String errorMessage = "Failed to open config file.";

                    // try-with-resources closes the raw stream even when loading fails. A missing
                    // resource or a read error is only logged, and execution continues with
                    // property still null.
                    try (InputStream openRawResource = resources.openRawResource(R.raw.config)) {
                        Intrinsics.checkNotNullExpressionValue(openRawResource, "resources.openRawResource(R.raw.config)");
                        Properties properties = new Properties();
                        properties.load(openRawResource);
                        property = properties.getProperty("mainDomain");
                    } catch (Resources.NotFoundException e) {
                        errorMessage = "Unable to find the config file: " + e.getMessage();
                        Log.e("Helper", errorMessage);
                    } catch (IOException e) {
                        Log.e("Helper", errorMessage);
                    }

                    this$0.downloadFile(stringBuilder.append(property).append("/website").append(string).toString());
                    DownloadManager downloadManager = this$0.downloadManager;
                    Intrinsics.checkNotNull(downloadManager);
                    // downloadFile runs before the fragment's downloadRequest is handed to
                    // DownloadManager. The id returned by enqueue is kept in downloadId, and
                    // checkNotNull stops here if downloadManager was never set.
                    this$0.downloadId = downloadManager.enqueue(this$0.downloadRequest);
                    this$0.isDateSelect = true;
                    View loadingView = this$0.loadingView;
                    if (loadingView != null) {
                        loadingView.setVisibility(View.GONE);
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("loadingView");
                    throw null;
                } catch (JSONException e) {
                    e.printStackTrace();
                    this$0.showMessageDialog("錯誤", "系統異常，請洽客服人員！", true);
                    return;
                }
            }

            case 2: {
                AnalysisSummaryTableFragment this$0 = this.fragment;
                JSONObject it = response;
                int state = AnalysisSummaryTableFragment.DEFAULT_STATE;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                Log.d("getNumberOfVisitors", it.toString());

                try {
                    // A non-S00 result only logs. The return still runs the finally block, so
                    // loadOrderConversionRate is called anyway.
                    if (!Intrinsics.areEqual(it.getString("result"), "S00")) {
                        Log.d("getNumberOfVisitors", it.toString());
                        return;
                    }

                    // selectedAnalysis is created on first use and then reused, and its chart type
                    // is set to the visitor/order type.
                    if (this$0.selectedAnalysis == null) {
                        this$0.selectedAnalysis = new AnalysisModel();
                    }

                    AnalysisModel model = this$0.selectedAnalysis;
                    if (model != null) {
                        model.setChartType(AnalysisModel.ChartType.TYPE_VISITOR_ORDER);
                    }

                    // A JSON null in data gives the title "0". Otherwise the value is read as a
                    // string, so a numeric data value of 42 becomes the title "42".
                    if (it.isNull("data")) {
                        AnalysisModel model2 = this$0.selectedAnalysis;
                        if (model2 != null) {
                            model2.setTitle("0");
                        }
                    } else {
                        AnalysisModel model3 = this$0.selectedAnalysis;
                        if (model3 != null) {
                            model3.setTitle(it.getString("data"));
                        }
                    }

                    // The model is appended and the full list is passed back through setItems. A
                    // null list or adapter throws an uninitialized-property exception instead.
                    ArrayList<AnalysisModel> analysisData = this$0.analysisData;
                    if (analysisData != null) {
                        AnalysisModel model4 = this$0.selectedAnalysis;
                        Intrinsics.checkNotNull(model4);
                        analysisData.add(model4);

                        AnalysisAdapter analysisAdapter = this$0.analysisAdapter;
                        if (analysisAdapter != null) {
                            ArrayList<AnalysisModel> analysisData2 = this$0.analysisData;
                            if (analysisData2 != null) {
                                analysisAdapter.setItems(analysisData2);
                                return;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("analysisData");
                            throw null;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("analysisAdapter");
                        throw null;
                    }

                    Intrinsics.throwUninitializedPropertyAccessException("analysisData");
                    throw null;
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs after success, after an early return, after a caught JSONException, and
                    // before an uninitialized-property exception propagates, so
                    // loadOrderConversionRate is always called.
                    this$0.loadOrderConversionRate();
                }
                return;
            }

            case 4: {
                AnalysisSummaryTableFragment this$0 = this.fragment;
                JSONObject it = response;
                int state = AnalysisSummaryTableFragment.DEFAULT_STATE;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                Log.d("getOrderCancelData", it.toString());

                try {
                    if (!Intrinsics.areEqual(it.getString("result"), "S00")) {
                        Log.d("getOrderCancelData", it.toString());
                        return;
                    }

                    JSONObject data = it.getJSONObject("data");

                    AnalysisModel model = new AnalysisModel();
                    model.setChartType(AnalysisModel.ChartType.TYPE_ORDER_CANCEL_GRAPH);

                    // Each string element is added to the running total and also plotted as a bar
                    // at a 1-based x. For example, ["3","5","0"] gives bars (1,3), (2,5), (3,0)
                    // and a primary count of 8.
                    JSONArray orderNumAll = data.getJSONArray("order_num_all");
                    ArrayList<BarEntry> primaryEntries = new ArrayList<>();
                    int orderAllLength = orderNumAll.length();
                    int index = 0;
                    int x = 0;
                    for (int i = 0; i < orderAllLength; i = x) {
                        String strValue = orderNumAll.getString(i);
                        Intrinsics.checkNotNullExpressionValue(strValue, "order_num_all.getString(index)");
                        // Integer.parseInt throws NumberFormatException on decimal or non-numeric
                        // text, and the JSONException catch does not handle that exception.
                        index += Integer.parseInt(strValue);
                        // x serves as both the next loop index and the bar's x position, which is
                        // why bars start at 1 rather than 0.
                        x = i + 1;

                        String entry = orderNumAll.getString(i);
                        Intrinsics.checkNotNullExpressionValue(entry, "order_num_all.getString(index)");
                        primaryEntries.add(new BarEntry(x, Float.parseFloat(entry)));
                    }
                    model.setPrimaryEntries(primaryEntries);
                    model.setPrimaryEntryCount(index);

                    JSONArray orderNumCancel = data.getJSONArray("order_num_cancel");
                    ArrayList<BarEntry> secondaryEntries = new ArrayList<>();
                    int cancelLength = orderNumCancel.length();
                    int cancelX = 0;
                    int cancelTotal = 0;
                    // Cancelled counts follow the same pattern. For example, ["1","0","2"] gives
                    // bars (1,1), (2,0), (3,2) and a secondary count of 3.
                    for (int i = 0; i < cancelLength; i = cancelX) {
                        String strValue = orderNumCancel.getString(i);
                        Intrinsics.checkNotNullExpressionValue(strValue, "order_num_cancel.getString(index)");
                        cancelTotal += Integer.parseInt(strValue);
                        cancelX = i + 1;

                        String entry = orderNumCancel.getString(i);
                        Intrinsics.checkNotNullExpressionValue(entry, "order_num_cancel.getString(index)");
                        secondaryEntries.add(new BarEntry(cancelX, Float.parseFloat(entry)));
                    }
                    model.setSecondaryEntries(secondaryEntries);
                    model.setSecondaryEntryCount(cancelTotal);

                    // dateLabels is sized from the date array alone and filled from index 0, one
                    // label per element.
                    JSONArray dateArray = data.getJSONArray("date");
                    int dateLength = dateArray.length();
                    String[] dateLabels = new String[dateLength];
                    int next = 0;
                    for (int i = 0; i < dateArray.length(); i = next) {
                        String dateStr = dateArray.getString(i);
                        Intrinsics.checkNotNullExpressionValue(dateStr, "date.getString(index)");
                        // Every hyphen becomes a slash, so a value shaped yyyy-MM-dd is shown as
                        // yyyy/MM/dd.
                        dateLabels[i] = kotlin.text.StringsKt.replace(dateStr, "-", "/", false);
                        next = i + 1;
                    }

                    Log.d("xValue", String.valueOf(dateLength));
                    model.setLabels(dateLabels);

                    ArrayList<AnalysisModel> analysisData = this$0.analysisData;
                    if (analysisData != null) {
                        analysisData.add(model);

                        AnalysisAdapter adapter = this$0.analysisAdapter;
                        if (adapter != null) {
                            ArrayList<AnalysisModel> analysisData2 = this$0.analysisData;
                            if (analysisData2 != null) {
                                adapter.setItems(analysisData2);
                                return;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("analysisData");
                            throw null;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("analysisAdapter");
                        throw null;
                    }

                    Intrinsics.throwUninitializedPropertyAccessException("analysisData");
                    throw null;
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Calls loadAverageOrderValue in every outcome of this branch, just as the
                    // visitor branch chains its own next loader.
                    this$0.loadAverageOrderValue();
                }
                return;
            }

            // Any type other than 1, 2 or 4 lands here, including 3 and 5, which have dedicated
            // cases only in onErrorResponse.
            default: {
                AnalysisSummaryTableFragment this$0 = this.fragment;
                JSONObject it = response;
                int state = AnalysisSummaryTableFragment.DEFAULT_STATE;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                Log.d("getBuyerPickupStatus", it.toString());
                try {
                    if (!Intrinsics.areEqual(it.getString("result"), "S00")) {
                        Log.d("getBuyerPickupStatus", it.toString());
                        return;
                    }

                    JSONObject data = it.getJSONObject("data");

                    AnalysisModel model = new AnalysisModel();

                    // The arrived count is stored in the model's y-axis label field and the
                    // not-arrived count in its data-url field. Each defaults to "0" when its JSON
                    // value is null.
                    if (data.isNull("arrived_num")) {
                        model.setYAxisLabel("0");
                    } else {
                        model.setYAxisLabel(data.getString("arrived_num"));
                    }

                    if (data.isNull("no_arrived_num")) {
                        model.setDataUrl("0");
                    } else {
                        model.setDataUrl(data.getString("no_arrived_num"));
                    }

                    model.setChartType(AnalysisModel.ChartType.TYPE_LOGISTICS_STATUS);

                    ArrayList<AnalysisModel> analysisData = this$0.analysisData;
                    if (analysisData != null) {
                        analysisData.add(model);

                        AnalysisAdapter adapter = this$0.analysisAdapter;
                        if (adapter != null) {
                            ArrayList<AnalysisModel> analysisData2 = this$0.analysisData;
                            if (analysisData2 != null) {
                                adapter.setItems(analysisData2);
                                return;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("analysisData");
                            throw null;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("analysisAdapter");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("analysisData");
                    throw null;
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Calls loadProductCategorySale in every outcome. This last case has no
                    // trailing return because nothing follows the switch.
                    this$0.loadProductCategorySale();
                }
            }
        }
    }

    // volley error callback
    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        // Only 3 and 5 have their own cases here. Every other value, including 1, 2 and 4, takes
        // the default.
        switch (this.type) {
            // Type 3 only prints the error and shows the connection dialog. Unlike the other
            // cases, it leaves isDateSelect and the loading view unchanged.
            case 3: {
                BaseFragment baseFragment = this.fragment;
                int state = AnalysisSummaryTableFragment.DEFAULT_STATE;
                Intrinsics.checkNotNullParameter(baseFragment, "this$0");
                volleyError.printStackTrace();
                baseFragment.showMessageDialog("錯誤", "連線錯誤，請檢查網路連線！", true);
                return;
            }

            case 5: {
                AnalysisSummaryTableFragment this$0 = this.fragment;
                int state = AnalysisSummaryTableFragment.DEFAULT_STATE;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                volleyError.printStackTrace();
                // Restores isDateSelect and hides the loading view before the dialog, the same
                // steps as the default case.
                this$0.isDateSelect = true;
                View loadingView = this$0.loadingView;
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                    this$0.showMessageDialog("錯誤", "連線錯誤，請檢查網路連線！", true);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("loadingView");
                throw null;
            }

            default: {
                AnalysisSummaryTableFragment this$0 = this.fragment;
                int state = AnalysisSummaryTableFragment.DEFAULT_STATE;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                volleyError.printStackTrace();
                this$0.isDateSelect = true;
                View loadingView = this$0.loadingView;
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                    this$0.showMessageDialog("錯誤", "連線錯誤，請檢查網路連線！", true);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("loadingView");
                throw null;
            }
        }
    }

    // date picker activity callback
    @Override
    public final void onActivityResult(Object obj) {
        // The whole body sits in a try so that a ParseException from DateFormat.parse is rethrown
        // unchecked through sneakyThrow, since onActivityResult cannot declare it.
        try {
            AnalysisSummaryTableFragment this$0 = this.fragment;
            ActivityResult activityResult = (ActivityResult) obj;
            int state = AnalysisSummaryTableFragment.DEFAULT_STATE;
            Intrinsics.checkNotNullParameter(this$0, "this$0");

            // -1 is Activity.RESULT_OK. Any other code skips validation but still clears
            // datesInitialized.
            if (activityResult.getResultCode() == -1) {
                Intent intent = activityResult.getData();
                // Missing data or a missing extra gives null here. The checkNotNull calls further
                // down reject that null once both buttons show chosen dates.
                String stringExtra = intent != null ? intent.getStringExtra("startDate") : null;
                Intent intent2 = activityResult.getData();
                String stringExtra2 = intent2 != null ? intent2.getStringExtra("endDate") : null;

                Log.d("result", stringExtra + " - " + stringExtra2);

                TextView textView1 = this$0.dateStartButton;
                if (textView1 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("dateStartButton");
                    throw null;
                }

                // Validation runs only when both buttons show text other than their fixed start
                // and end labels. Otherwise the returned dates are ignored and only
                // datesInitialized is cleared.
                if (!Intrinsics.areEqual(textView1.getText(), "起始日期")) {
                    TextView textView2 = this$0.dateEndButton;
                    if (textView2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("dateEndButton");
                        throw null;
                    }

                    if (!Intrinsics.areEqual(textView2.getText(), "結束日期")) {
                        Date startDate = null;
                        Intrinsics.checkNotNull(stringExtra);

                        // An empty start extra falls back to parsing the text already on the start
                        // button. This way the range check always compares two parsed dates; the
                        // end date below works the same way.
                        boolean hasStartDate = stringExtra.length() > 0;
                        if (hasStartDate) {
                            DateFormat dateFormat = this$0.dateFormat;
                            if (dateFormat != null) {
                                startDate = dateFormat.parse(stringExtra);
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("dateFormat");
                                throw null;
                            }
                        } else {
                            DateFormat dateFormat2 = this$0.dateFormat;
                            if (dateFormat2 != null) {
                                TextView textView3 = this$0.dateStartButton;
                                if (textView3 != null) {
                                    startDate = dateFormat2.parse(textView3.getText().toString());
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("dateStartButton");
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("dateFormat");
                                throw null;
                            }
                        }

                        Intrinsics.checkNotNull(startDate);
                        Date endDate = null;
                        Intrinsics.checkNotNull(stringExtra2);

                        boolean hasEndDate = stringExtra2.length() > 0;
                        if (hasEndDate) {
                            DateFormat dateFormat3 = this$0.dateFormat;
                            if (dateFormat3 != null) {
                                endDate = dateFormat3.parse(stringExtra2);
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("dateFormat");
                                throw null;
                            }
                        } else {
                            DateFormat dateFormat4 = this$0.dateFormat;
                            if (dateFormat4 != null) {
                                TextView textView4 = this$0.dateEndButton;
                                if (textView4 != null) {
                                    endDate = dateFormat4.parse(textView4.getText().toString());
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("dateEndButton");
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("dateFormat");
                                throw null;
                            }
                        }

                        Intrinsics.checkNotNull(endDate);
                        // Equal dates pass the check. A start after the end only shows a message
                        // and leaves the buttons and loading state as they were.
                        if (startDate.compareTo(endDate) <= 0) {
                            // The millisecond difference is divided by 86,400,000, one day, with
                            // integer truncation. Dates 30 days apart give 30 and pass, 31 days
                            // apart give 31 and are rejected, and 30 days plus a few hours still
                            // counts as 30.
                            long dayDiff = (endDate.getTime() - startDate.getTime()) / 86400000;
                            if (dayDiff <= 30) {
                                // Only non-empty extras overwrite the buttons, so a button whose
                                // text served as the fallback keeps its current text.
                                if (stringExtra.length() > 0) {
                                    TextView textView5 = this$0.dateStartButton;
                                    if (textView5 != null) {
                                        textView5.setText(stringExtra);
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("dateStartButton");
                                        throw null;
                                    }
                                }

                                boolean setEndDate = stringExtra2.length() > 0;
                                if (setEndDate) {
                                    TextView textView6 = this$0.dateEndButton;
                                    if (textView6 != null) {
                                        textView6.setText(stringExtra2);
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("dateEndButton");
                                        throw null;
                                    }
                                }

                                // Clears isDateSelect and shows the loading view before
                                // loadVisitorCount. The export result and the loading-view error
                                // paths set the flag back to true.
                                this$0.isDateSelect = false;
                                View loadingView = this$0.loadingView;
                                if (loadingView != null) {
                                    loadingView.setVisibility(View.VISIBLE);
                                    this$0.loadVisitorCount();
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("loadingView");
                                    throw null;
                                }
                            } else {
                                // A range longer than 30 days shows a message and starts no load.
                                this$0.showMessageDialog("訊息", "天數間隔不可超過30天！", true);
                            }
                        } else {
                            this$0.showMessageDialog("訊息", "起始日期不可超過結束日期！", true);
                        }
                    }
                }

                // Reached after every RESULT_OK outcome, accepted or rejected. The statement after
                // this block does the same for other result codes.
                this$0.datesInitialized = false;
                return;
            }

            this$0.datesInitialized = false;
        } catch (ParseException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original checked exception is thrown
        // unchanged. The call site infers T as RuntimeException, which lets it escape without a
        // throws clause, and the method never returns normally.
        throw (T) thrown;
    }
}
