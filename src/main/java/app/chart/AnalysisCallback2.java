/*
 * Handles Volley replies and errors for the analysis summary screen, one instance per request,
 * with responseType choosing the branch. A reply whose result is "S00" becomes an AnalysisModel
 * entry in the fragment's analysisData list, and the list is then handed to analysisAdapter. Type
 * 2 and type 4 replies each start the next load in their finally block, whether or not parsing
 * worked. Any other type ends that sequence by setting isDateSelect and hiding loadingView. A
 * network error of any type hides the loading view and shows a connection-error dialog.
 */
package app.chart;

import android.util.Log;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.alvato.hishipping.ui.home.AnalysisAdapter;
import tw.com.alvato.hishipping.ui.home.AnalysisModel;
import tw.com.alvato.hishipping.ui.home.AnalysisSummaryTableFragment;

import kotlin.jvm.internal.Intrinsics;

/**
 * One object serves both interfaces, so the same instance can be given to a request as its success
 * and error listener; onResponse casts the reply to JSONObject.
 */
public final class AnalysisCallback2 implements Response.ErrorListener, Response.Listener {
    /**
     * Selects the branch in both callbacks: onResponse handles 2, 4 and everything else, while
     * onErrorResponse handles 0, 1, 3 and everything else.
     */
    public final int responseType;
    /**
     * The branches read and change this fragment's analysisData, analysisAdapter, loadingView and
     * isDateSelect.
     */
    public final AnalysisSummaryTableFragment fragment;

    @Override
    public final void onResponse(Object response) {
        switch (this.responseType) {
            case 2:
                AnalysisSummaryTableFragment fragment2 = this.fragment;
                JSONObject data2 = (JSONObject) response;
                int DEFAULT_STATE2 = AnalysisSummaryTableFragment.DEFAULT_STATE;
                // Throws if the instance was built with a null fragment.
                Intrinsics.checkNotNullParameter(fragment2, "this$0");
                Log.d("orderConversionRate", data2.toString());

                try {
                    // Only result "S00" counts as success; any other result is logged and leaves
                    // the list unchanged, and the finally block still runs.
                    if (Intrinsics.areEqual(data2.getString("result"), "S00")) {
                        // With no selected entry a new model is created; otherwise the selected
                        // entry is taken out of the list, so the add below puts it back at the end
                        // rather than adding it twice.
                        if (fragment2.selectedAnalysis == null) {
                            fragment2.selectedAnalysis = new AnalysisModel();
                        } else {
                            // Replace the existing entry, keeping its title
                            int index = fragment2.analysisData.indexOf(fragment2.selectedAnalysis);
                            if (fragment2.selectedAnalysis != null) {
                                fragment2.selectedAnalysis.title = fragment2.analysisData.get(index).title;
                            }

                            fragment2.analysisData.remove(index);
                        }

                        Log.d("orderConversionRate", String.valueOf(fragment2.analysisData.size()));
                        if (fragment2.selectedAnalysis != null) {
                            // The whole "data" value is stored as the subtitle; if the key is
                            // absent, getString throws JSONException, the add below is skipped and
                            // control goes to finally.
                            fragment2.selectedAnalysis.subtitle = data2.getString("data");
                        }

                        // The list is passed to the adapter after each change so the new or moved
                        // entry appears.
                        fragment2.analysisData.add(fragment2.selectedAnalysis);
                        fragment2.analysisAdapter.setItems(fragment2.analysisData);
                    } else {
                        Log.d("orderConversionRate", data2.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs on success, on a non-"S00" result and after a JSONException, so the
                    // next load is started in each of these cases.
                    fragment2.loadOrderEstablishedAndCancel();
                }

                break;
            case 4:
                AnalysisSummaryTableFragment fragment4 = this.fragment;
                JSONObject response4 = (JSONObject) response;
                int DEFAULT_STATE4 = AnalysisSummaryTableFragment.DEFAULT_STATE;
                Intrinsics.checkNotNullParameter(fragment4, "this$0");
                Log.d("getOrderShippingStatus", response4.toString());

                try {
                    if (Intrinsics.areEqual(response4.getString("result"), "S00")) {
                        // Here "data" must be a JSON object; anything else throws JSONException
                        // and no entry is added.
                        JSONObject dataObject = response4.getJSONObject("data");
                        AnalysisModel analysisModel4 = new AnalysisModel();
                        // isNull is true for a missing key or a JSON null, and both give "0": with
                        // {"delivered_num":"7"} the entry gets chartName "7" and xAxisLabel "0".
                        if (dataObject.isNull("delivered_num")) {
                            analysisModel4.chartName = "0";
                        } else {
                            analysisModel4.chartName = dataObject.getString("delivered_num");
                        }

                        if (dataObject.isNull("not_delivered_num")) {
                            analysisModel4.xAxisLabel = "0";
                        } else {
                            analysisModel4.xAxisLabel = dataObject.getString("not_delivered_num");
                        }

                        // The two counts are carried in chartName and xAxisLabel rather than in
                        // fields of their own, with the entry marked TYPE_SHIPPING_QTY.
                        analysisModel4.chartType = AnalysisModel.ChartType.TYPE_SHIPPING_QTY;
                        fragment4.analysisData.add(analysisModel4);
                        fragment4.analysisAdapter.setItems(fragment4.analysisData);
                    } else {
                        Log.d("getOrderShippingStatus", response4.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Like the type 2 branch, this starts its next load, the buyer pickup status,
                    // in every case.
                    fragment4.loadBuyerPickupStatus();
                }

                break;
            default:
                AnalysisSummaryTableFragment fragment5 = this.fragment;
                JSONObject response5 = (JSONObject) response;
                int DEFAULT_STATE5 = AnalysisSummaryTableFragment.DEFAULT_STATE;
                Intrinsics.checkNotNullParameter(fragment5, "this$0");
                Log.d("getHotProductTop10", response5.toString());

                // Declared outside the try so the loop can add to it; it starts at zero for each
                // reply.
                int totalNum = 0;
                try {
                    if (Intrinsics.areEqual(response5.getString("result"), "S00")) {
                        JSONArray data = response5.getJSONArray("data");
                        AnalysisModel analysisModel5 = new AnalysisModel();
                        analysisModel5.chartType = AnalysisModel.ChartType.TYPE_SALES_QTY;
                        ArrayList<String[]> tableRows = new ArrayList<>();
                        int length5 = data.length();

                        for (int j = 0; j < length5; j++) {
                            JSONObject item = data.getJSONObject(j);
                            // Each row holds name, num, prod_size and prod_color_name in that
                            // order; a missing key throws JSONException and drops the whole entry,
                            // including rows already read.
                            tableRows.add(new String[]{item.getString("name"), item.getString("num"), item.getString("prod_size"), item.getString("prod_color_name")});
                            String num = item.getString("num");
                            Intrinsics.checkNotNullExpressionValue(num, "item.getString(\"num\")");
                            // tableRowCount gets the sum of "num", not the number of rows: nums
                            // "3" and "5" give two rows and 8. An empty array adds an entry with
                            // no rows and 0. A non-numeric "num" throws NumberFormatException,
                            // which is caught below like a JSONException, so no entry is added.
                            totalNum += Integer.parseInt(num);
                        }

                        analysisModel5.tableRows = tableRows;
                        analysisModel5.tableRowCount = totalNum;
                        fragment5.analysisData.add(analysisModel5);
                        fragment5.analysisAdapter.setItems(fragment5.analysisData);
                    } else {
                        Log.d("getHotProductTop10", response5.toString());
                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                } finally {
                    // This branch ends the load sequence, so date selection is re-enabled and the
                    // loading view hidden even when parsing failed.
                    fragment5.isDateSelect = true;
                    fragment5.loadingView.setVisibility(View.GONE);
                }
        }
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        // Every case below does the same thing; they differ only in which responseType values
        // reach them.
        switch (this.responseType) {
            case 0:
                AnalysisSummaryTableFragment fragment0 = this.fragment;
                int DEFAULT_STATE0 = AnalysisSummaryTableFragment.DEFAULT_STATE;
                Intrinsics.checkNotNullParameter(fragment0, "this$0");
                volleyError.printStackTrace();

                // isDateSelect is set before the view check, so it is restored even when
                // loadingView is uninitialized and an exception follows.
                fragment0.isDateSelect = true;
                View loadingView0 = fragment0.loadingView;
                // A null loadingView throws an exception naming it, and no dialog appears;
                // otherwise the view is hidden and a dialog with a fixed title and
                // connection-error message is shown.
                if (loadingView0 != null) {
                    loadingView0.setVisibility(View.GONE);
                    fragment0.showMessageDialog("錯誤", "連線錯誤，請檢查網路連線！", true);
                    return;
                }

                Intrinsics.throwUninitializedPropertyAccessException("loadingView");
                throw null;
            case 1:
                AnalysisSummaryTableFragment fragment1 = this.fragment;
                int DEFAULT_STATE1 = AnalysisSummaryTableFragment.DEFAULT_STATE;
                Intrinsics.checkNotNullParameter(fragment1, "this$0");
                volleyError.printStackTrace();

                // Same steps as type 0: reset the flag, hide the loading view, show the
                // connection-error dialog.
                fragment1.isDateSelect = true;
                View loadingView1 = fragment1.loadingView;
                if (loadingView1 != null) {
                    loadingView1.setVisibility(View.GONE);
                    fragment1.showMessageDialog("錯誤", "連線錯誤，請檢查網路連線！", true);
                    return;
                }

                Intrinsics.throwUninitializedPropertyAccessException("loadingView");
                throw null;
            case 3:
                AnalysisSummaryTableFragment fragment3 = this.fragment;
                int DEFAULT_STATE3 = AnalysisSummaryTableFragment.DEFAULT_STATE;
                Intrinsics.checkNotNullParameter(fragment3, "this$0");
                volleyError.printStackTrace();

                // Same steps as type 0.
                fragment3.isDateSelect = true;
                View loadingView3 = fragment3.loadingView;
                if (loadingView3 != null) {
                    loadingView3.setVisibility(View.GONE);
                    fragment3.showMessageDialog("錯誤", "連線錯誤，請檢查網路連線！", true);
                    return;
                }

                Intrinsics.throwUninitializedPropertyAccessException("loadingView");
                throw null;
            default:
                AnalysisSummaryTableFragment fragment5 = this.fragment;
                int DEFAULT_STATE5 = AnalysisSummaryTableFragment.DEFAULT_STATE;
                Intrinsics.checkNotNullParameter(fragment5, "this$0");
                volleyError.printStackTrace();

                // Same steps as type 0, for every responseType not listed above.
                fragment5.isDateSelect = true;
                View loadingView5 = fragment5.loadingView;
                if (loadingView5 != null) {
                    loadingView5.setVisibility(View.GONE);
                    fragment5.showMessageDialog("錯誤", "連線錯誤，請檢查網路連線！", true);
                    return;
                }

                Intrinsics.throwUninitializedPropertyAccessException("loadingView");
                throw null;
        }
    }

    /**
     * The parameters come as fragment then responseType.
     */
    public AnalysisCallback2(AnalysisSummaryTableFragment fragment, int responseType) {
        this.responseType = responseType;
        this.fragment = fragment;
    }
}
