/*
 * Handles the results for an analysis summary screen: Volley success replies, Volley errors and a
 * permission-request result all flow back into the one fragment given at construction.
 * callbackType picks the branch, so one class serves several requests. In onResponse, type 1 fills
 * the store lists, type 3 adds a customer-price chart and any other type adds a category-sales
 * table. Type 3 and the default type start the next load from a finally block, so loading goes on
 * whether the reply succeeded or not. Every branch writes straight into the fragment's shared
 * lists, adapter and flags, which must already be set.
 */
package app.chart;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.alvato.hishipping.ui.home.AnalysisAdapter;
import tw.com.alvato.hishipping.ui.home.AnalysisModel;
import tw.com.alvato.hishipping.ui.home.AnalysisSummaryTableFragment;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Implements three callback interfaces so the same object can be handed to a Volley request or to
 * an activity result launcher; which method runs depends only on where it was registered.
 */
public final class AnalysisCallback implements ActivityResultCallback, Response.Listener, Response.ErrorListener {
    // Selects which request this callback instance handles
    public final int callbackType;
    /**
     * Target of every branch; its lists, adapter, loading view and dialog helper are read and
     * written directly, with no copies kept here.
     */
    public final AnalysisSummaryTableFragment fragment;

    public AnalysisCallback(AnalysisSummaryTableFragment fragment, int callbackType) {
        this.callbackType = callbackType;
        this.fragment = fragment;
    }

    @Override // com.android.volley.Response.Listener
    public final void onResponse(Object obj) {
        // Loop index used only by the store-list branch.
        int i = 0;
        switch (this.callbackType) {
            case 1: {
                AnalysisSummaryTableFragment fragment = this.fragment;
                JSONObject response = (JSONObject) obj;
                int state = AnalysisSummaryTableFragment.DEFAULT_STATE;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Log.d("getStoreList", response.toString());
                try {
                    // getString throws JSONException when result is missing, which lands in the
                    // catch and shows the system-error dialog instead.
                    if (Intrinsics.areEqual(response.getString("result"), "S00")) {
                        JSONArray storeList = response.getJSONArray("data");
                        // The raw array is kept on the fragment alongside the name and id lists
                        // derived from it.
                        fragment.storeList = storeList;
                        int length = storeList.length();
                        // storeNames and storeIds grow in the same pass, so entry i of each refers
                        // to the same store; neither is cleared first, so a second reply appends
                        // after the first, and entries added before a JSONException stay in place.
                        while (i < length) {
                            // Only the string "1" gets the first suffix; any other status value
                            // gets the second.
                            if (Intrinsics.areEqual(storeList.getJSONObject(i).getString("wpage_status"), "1")) {
                                fragment.storeNames.add(storeList.getJSONObject(i).getString("wpage_name") + "(開啟)");
                            } else {
                                fragment.storeNames.add(storeList.getJSONObject(i).getString("wpage_name") + "(關閉)");
                            }
                            fragment.storeIds.add(storeList.getJSONObject(i).getString("wpage_uid"));
                            i++;
                        }
                        // Returning here skips the error dialog below, which is only for a non-S00
                        // result.
                        return;
                    }
                    Log.d("getStoreList", response.toString());
                    fragment.showMessageDialog("錯誤", "取得賣場列表時發生錯誤！", true);
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    fragment.showMessageDialog("錯誤", "系統異常，請洽客服人員！", true);
                    return;
                }
            }
            case 3: {
                AnalysisSummaryTableFragment fragment = this.fragment;
                JSONObject response = (JSONObject) obj;
                int state = AnalysisSummaryTableFragment.DEFAULT_STATE;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Log.d("getAverageOrderData", response.toString());
                try {
                    if (Intrinsics.areEqual(response.getString("result"), "S00")) {
                        // data is read as a single string and stored unparsed in chartId of a new
                        // customer-price model.
                        String customerPrice = response.getString("data");
                        AnalysisModel model = new AnalysisModel();
                        model.chartType = AnalysisModel.ChartType.TYPE_CUSTOMER_PRICE;
                        model.chartId = customerPrice;
                        ArrayList<AnalysisModel> analysisData = fragment.analysisData;
                        // An unset analysisData or analysisAdapter throws here; the finally block
                        // below still runs afterwards.
                        if (analysisData == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("analysisData");
                            throw null;
                        }
                        analysisData.add(model);
                        AnalysisAdapter analysisAdapter = fragment.analysisAdapter;
                        if (analysisAdapter == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("analysisAdapter");
                            throw null;
                        }
                        ArrayList<AnalysisModel> items = fragment.analysisData;
                        if (items != null) {
                            // The adapter is handed the whole list rather than the new model
                            // alone, so it sees every chart added so far, in order of arrival.
                            analysisAdapter.setItems(items);
                            return;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("analysisData");
                            throw null;
                        }
                    } else {
                        Log.d("getAverageOrderData", response.toString());
                        // In this branch a non-S00 result is only logged; no dialog is shown.
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                } finally {
                    // Runs after success, a non-S00 result, a JSONException or an unset-field
                    // throw, so the next load starts once this reply has been handled.
                    fragment.loadOrderShippingStatus();
                }
            }
            default: {
                AnalysisSummaryTableFragment fragment = this.fragment;
                JSONObject response = (JSONObject) obj;
                int state = AnalysisSummaryTableFragment.DEFAULT_STATE;
                // Shared by both data branches below, so the slot has the same chart type with or
                // without rows.
                AnalysisModel.ChartType chartType = AnalysisModel.ChartType.TYPE_PRODUCT_CATEGORY_SALE;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Log.d("getProductCategorySale", response.toString());
                try {
                    if (Intrinsics.areEqual(response.getString("result"), "S00")) {
                        AnalysisAdapter analysisAdapter;
                        ArrayList<AnalysisModel> items;
                        // A null or absent data field still adds a category-sale model, just
                        // without rows, so the chart slot appears either way.
                        if (!response.isNull("data")) {
                            JSONArray categories = response.getJSONArray("data");
                            AnalysisModel model = new AnalysisModel();
                            model.chartType = chartType;
                            ArrayList categorySales = new ArrayList();
                            int length = categories.length();
                            for (int index = 0; index < length; index++) {
                                JSONObject item = categories.getJSONObject(index);
                                // Each row holds tag_name, wpage_total and web_total in that
                                // order, all as strings; for example, an item with tag_name A,
                                // wpage_total 10 and web_total 5 becomes [A, 10, 5].
                                String[] row = new String[3];
                                String tagName = item.getString("tag_name");
                                Intrinsics.checkNotNullExpressionValue(tagName, "item.getString(\"tag_name\")");
                                row[0] = tagName;
                                String wpageTotal = item.getString("wpage_total");
                                Intrinsics.checkNotNullExpressionValue(wpageTotal, "item.getString(\"wpage_total\")");
                                row[1] = wpageTotal;
                                String webTotal = item.getString("web_total");
                                Intrinsics.checkNotNullExpressionValue(webTotal, "item.getString(\"web_total\")");
                                row[2] = webTotal;
                                categorySales.add(row);
                            }
                            model.secondaryTableRows = categorySales;
                            ArrayList<AnalysisModel> analysisData = fragment.analysisData;
                            if (analysisData == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("analysisData");
                                throw null;
                            }
                            analysisData.add(model);
                            analysisAdapter = fragment.analysisAdapter;
                            if (analysisAdapter == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("analysisAdapter");
                                throw null;
                            }
                            items = fragment.analysisData;
                            if (items == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("analysisData");
                                throw null;
                            }
                        } else {
                            AnalysisModel model = new AnalysisModel();
                            model.chartType = chartType;
                            ArrayList<AnalysisModel> analysisData = fragment.analysisData;
                            if (analysisData == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("analysisData");
                                throw null;
                            }
                            analysisData.add(model);
                            analysisAdapter = fragment.analysisAdapter;
                            if (analysisAdapter == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("analysisAdapter");
                                throw null;
                            }
                            items = fragment.analysisData;
                            if (items == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("analysisData");
                                throw null;
                            }
                        }
                        // Both data branches meet here to push the full list to the adapter.
                        analysisAdapter.setItems(items);
                        return;
                    }
                    Log.d("getProductCategorySale", response.toString());
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                } finally {
                    // Runs on every path out of the try, as in the type 3 branch, so top products
                    // load after the category reply.
                    fragment.loadHotProductTop10();
                }
            }
        }
    }

    @Override // com.android.volley.Response.ErrorListener
    public final void onErrorResponse(VolleyError volleyError) {
        switch (this.callbackType) {
            case 2: {
                AnalysisSummaryTableFragment fragment = this.fragment;
                int state = AnalysisSummaryTableFragment.DEFAULT_STATE;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                volleyError.printStackTrace();
                // Set before the loading-view check, so the flag changes even when the throw below
                // follows.
                fragment.isDateSelect = true;
                View view = fragment.loadingView;
                if (view != null) {
                    // GONE, so the hidden view also takes up no layout space.
                    view.setVisibility(View.GONE);
                    fragment.showMessageDialog("錯誤", "連線錯誤，請檢查網路連線！", true);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("loadingView");
                throw null;
            }
            case 4: {
                AnalysisSummaryTableFragment fragment = this.fragment;
                int state = AnalysisSummaryTableFragment.DEFAULT_STATE;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                volleyError.printStackTrace();
                fragment.isDateSelect = true;
                View view = fragment.loadingView;
                if (view != null) {
                    view.setVisibility(View.GONE);
                    fragment.showMessageDialog("錯誤", "連線錯誤，請檢查網路連線！", true);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("loadingView");
                throw null;
            }
            default: {
                AnalysisSummaryTableFragment fragment = this.fragment;
                int state = AnalysisSummaryTableFragment.DEFAULT_STATE;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                volleyError.printStackTrace();
                fragment.isDateSelect = true;
                View view = fragment.loadingView;
                if (view != null) {
                    view.setVisibility(View.GONE);
                    fragment.showMessageDialog("錯誤", "連線錯誤，請檢查網路連線！", true);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("loadingView");
                throw null;
            }
        }
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object obj) {
        AnalysisSummaryTableFragment fragment = this.fragment;
        Map permissions = (Map) obj;
        int state = AnalysisSummaryTableFragment.DEFAULT_STATE;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        for (Map.Entry entry : (Set<Map.Entry>) permissions.entrySet()) {
            Log.e("DEBUG", ((String) entry.getKey()) + " = " + entry.getValue());
        }
        Object value = ((Map.Entry) CollectionsKt.first(permissions.entrySet())).getValue();
        Intrinsics.checkNotNullExpressionValue(value, "permissions.entries.first().value");
        if (((Boolean) value).booleanValue()) {
            // Loads the report only when the first permission was granted; otherwise a short toast
            // is shown, since duration 0 is Toast.LENGTH_SHORT.
            fragment.loadReport();
        } else {
            Toast.makeText(fragment.requireContext(), "未同意權限！", 0).show();
        }
    }
}
