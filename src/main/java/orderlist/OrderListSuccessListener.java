/*
 * Volley success callback for the type "2" closed-shop order request. It first checks the
 * response's "result" code. It then either shows the order count in the title and installs an
 * OrderAdapter over the "data" array, or falls back to the no-info view. A JSONException from a
 * missing field leads to that same no-info state plus a system error dialog. The views and
 * fragment are captured at construction, so the callback updates the screen that sent the request.
 */
package orderlist;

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

import app.chart.ClosedShopOrderType2Fragment;
import app.chart.OrderAdapter;

/**
 * Fills the closed-shop order list of store type "2" (the twin of app.chart.StoreChangeInfoHandler,
 * which serves type "1"), toggling between the title-plus-list and the no-info view.
 */
public final class OrderListSuccessListener implements Response.Listener<JSONObject> {

    public final TextView topTitleText;

    public final RecyclerView recyclerView;

    public final ClosedShopOrderType2Fragment fragment;

    public final LinearLayout noInfoView;

    public OrderListSuccessListener(TextView textView, RecyclerView recyclerView, ClosedShopOrderType2Fragment parent, LinearLayout linearLayout) {
        this.topTitleText = textView;
        this.recyclerView = recyclerView;
        this.fragment = parent;
        this.noInfoView = linearLayout;
    }

    @Override
    public final void onResponse(JSONObject response) {
        TextView textView = this.topTitleText;
        RecyclerView recyclerView = this.recyclerView;
        ClosedShopOrderType2Fragment closedShopOrderType2Fragment = this.fragment;
        LinearLayout linearLayout = this.noInfoView;
        // These checks throw NullPointerException before the response is touched if any captured
        // field was built as null.
        Intrinsics.checkNotNullParameter(textView, "$topTitleText");
        Intrinsics.checkNotNullParameter(recyclerView, "$recyclerView");
        Intrinsics.checkNotNullParameter(closedShopOrderType2Fragment, "this$0");
        Intrinsics.checkNotNullParameter(linearLayout, "$noInfoView");

        Log.d("getClosedShopOrderList", response.toString());

        // getString throws JSONException when "result" is absent, which leads to the catch branch;
        // optJSONArray below returns null instead of throwing.
        try {
            // Success here is "0", not "S00".
            if (Intrinsics.areEqual(response.getString("result"), "0")) {
                JSONArray optJSONArray = response.optJSONArray("data");

                // An absent, non-array or empty "data" hides the title and shows the no-info view.
                if (optJSONArray == null || optJSONArray.length() <= 0) {
                    textView.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.VISIBLE);
                } else {
                    // The title counts the rows: a three-element array gives the text asking the
                    // user to modify the following 3 orders.
                    textView.setText("請修改以下 " + optJSONArray.length() + " 筆訂單");
                    textView.setVisibility(View.VISIBLE);
                    // The adapter gets the parent fragment, the store type "2" and the array;
                    // requireParentFragment throws IllegalStateException when this fragment is not
                    // nested in another.
                    recyclerView.setAdapter(new OrderAdapter(closedShopOrderType2Fragment.requireParentFragment(), "2", optJSONArray));
                }
            } else {
                Log.d("getClosedShopOrderList", response.toString());
                // Any result other than "0" leaves the views as they were and only shows the
                // system error dialog.
                closedShopOrderType2Fragment.showErrorDialog("系統異常，請洽客服人員！");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            textView.setVisibility(View.GONE);
            linearLayout.setVisibility(View.VISIBLE);
            closedShopOrderType2Fragment.showErrorDialog("系統異常，請洽客服人員！");
        }
    }
}
