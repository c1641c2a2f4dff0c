/*
 * Volley error callback for one closed-shop order list request. It holds the two views and the
 * fragment captured when the request was built, so it can update that screen when the failure
 * arrives. The failure is logged and the screen is put into its empty state with an error dialog.
 */
package callback;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.chart.ClosedShopOrderType1Fragment;

/**
 * Connection error of the store type "1" closed-shop order list: hides the title, shows the
 * no-info view and the connection error dialog. kind is the caller's branch number.
 */
public final class ResponseErrorListener implements Response.ErrorListener {
    public final TextView topTitleText;
    public final LinearLayout noInfoView;
    public final ClosedShopOrderType1Fragment fragment;
    public final int kind;

    public ResponseErrorListener(TextView topTitleText, LinearLayout noInfoView, ClosedShopOrderType1Fragment fragment, int kind) {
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
