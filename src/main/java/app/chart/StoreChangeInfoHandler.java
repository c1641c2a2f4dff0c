/*
 * Handles the response listing orders to revise. A result of "0" with a non-empty data array shows
 * a count title and fills the recycler view with an OrderAdapter, while an empty or missing array
 * shows the no-info view instead; other results and malformed JSON show an error dialog.
 */
package app.chart;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The four references are fixed at construction and used directly when the response arrives.
 */
public final class StoreChangeInfoHandler implements Response.Listener<JSONObject> {

    public final TextView topTitleText;

    public final RecyclerView recyclerView;

    public final ClosedShopOrderType1Fragment fragment;

    public final LinearLayout noInfoView;

    public StoreChangeInfoHandler(TextView textView, RecyclerView recyclerView, ClosedShopOrderType1Fragment parent, LinearLayout linearLayout) {
        this.topTitleText = textView;
        this.recyclerView = recyclerView;
        this.fragment = parent;
        this.noInfoView = linearLayout;
    }

    @Override
    public final void onResponse(JSONObject response) {
        TextView textView = this.topTitleText;
        RecyclerView recyclerView = this.recyclerView;
        ClosedShopOrderType1Fragment closedShopOrderType1Fragment = this.fragment;
        LinearLayout linearLayout = this.noInfoView;
        JSONObject it = response;
        int defaultIndex = ClosedShopOrderType1Fragment.DEFAULT_INDEX;
        // Each captured reference is checked for null on every call, and these checks throw before
        // anything is logged.
        Intrinsics.checkNotNullParameter(textView, "$topTitleText");
        Intrinsics.checkNotNullParameter(recyclerView, "$recyclerView");
        Intrinsics.checkNotNullParameter(closedShopOrderType1Fragment, "this$0");
        Intrinsics.checkNotNullParameter(linearLayout, "$noInfoView");

        Log.d("getStoreChangeInfo", it.toString());

        try {
            // Success here is the string "0". Any other value leaves the views untouched and shows
            // the system-error dialog.
            if (Intrinsics.areEqual(it.getString("result"), "0")) {
                JSONArray optJSONArray = it.optJSONArray("data");

                // optJSONArray yields null when data is missing or not an array, and that is
                // treated like an empty array: the title is hidden, the no-info view is shown and
                // the recycler view is left alone.
                if (optJSONArray == null || optJSONArray.length() <= 0) {
                    textView.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.VISIBLE);
                    return;
                } else {
                    textView.setText("請修改以下 " + optJSONArray.length() + " 筆訂單");
                    textView.setVisibility(View.VISIBLE);
                    // The adapter receives the parent fragment, the fixed type string "1" and the
                    // raw array. requireParentFragment throws IllegalStateException if this
                    // fragment has no parent.
                    recyclerView.setAdapter(new OrderAdapter(closedShopOrderType1Fragment.requireParentFragment(), "1", optJSONArray));
                }
            } else {
                Log.d("getStoreChangeInfo", it.toString());
                closedShopOrderType1Fragment.showErrorDialog("系統異常，請洽客服人員！");
            }
        } catch (JSONException e) {
            // A JSONException, such as a missing result key, falls back to the empty state and
            // also shows the error dialog.
            e.printStackTrace();
            textView.setVisibility(View.GONE);
            linearLayout.setVisibility(View.VISIBLE);
            closedShopOrderType1Fragment.showErrorDialog("系統異常，請洽客服人員！");
        }
    }
}
