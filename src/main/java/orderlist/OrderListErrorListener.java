/*
 * Volley error callback for the store type "2" closed-shop order request. On failure it leaves the
 * screen in the same state that OrderListSuccessListener uses for an empty or malformed result:
 * the title gone and the no-info view shown. It also shows a connection error dialog.
 */
package orderlist;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.chart.ClosedShopOrderType2Fragment;

/**
 * Connection error of the store type "2" closed-shop order list: hides the title, shows the
 * no-info view and the connection error dialog. kind is the caller's branch number.
 */
public final class OrderListErrorListener implements Response.ErrorListener {
    public final TextView topTitleText;
    public final LinearLayout noInfoView;
    public final ClosedShopOrderType2Fragment fragment;
    public final int kind;

    public OrderListErrorListener(TextView topTitleText, LinearLayout noInfoView, ClosedShopOrderType2Fragment fragment, int kind) {
        this.topTitleText = topTitleText;
        this.noInfoView = noInfoView;
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        // The stack trace only goes to the log output; the user sees the dialog alone.
        volleyError.printStackTrace();
        this.topTitleText.setVisibility(View.GONE);
        this.noInfoView.setVisibility(View.VISIBLE);
        // The dialog text tells the user there was a connection error and asks them to check the
        // network connection.
        this.fragment.showErrorDialog("連線錯誤，請檢查網路連線！");
    }
}
