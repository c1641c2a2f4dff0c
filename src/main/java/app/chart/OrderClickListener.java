/*
 * Opens the seller order detail web page for the JSON order bound to an OrderAdapter row. On click
 * it builds a four-element String array under "data" holding a fixed title, an empty slot,
 * "orderDetail" and the order's "order_uid". It then sets scrollDown to false and navigates the
 * adapter's fragment to the global web destination. Both kind branches run the same steps, so kind
 * does not change the result.
 */
package app.chart;

import android.os.Bundle;
import android.view.View;

import androidx.core.os.BundleKt;
import androidx.navigation.NavController;
import androidx.navigation.fragment.FragmentKt;

import kotlin.Pair;

import org.json.JSONObject;

import tw.com.alvato.hishipping.R;

public final class OrderClickListener implements View.OnClickListener {
    /**
     * Read only by the switch in onClick, whose two branches are identical.
     */
    public final int kind;
    public final JSONObject json;
    public final OrderAdapter adapter;

    public OrderClickListener(JSONObject json, OrderAdapter adapter, int kind) {
        this.kind = kind;
        this.json = json;
        this.adapter = adapter;
    }

    @Override  // android.view.View$OnClickListener
    public final void onClick(View view) {
        try {
            switch(this.kind) {
                case 0: {
                    JSONObject orderJson = this.json;
                    OrderAdapter orderAdapter = this.adapter;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(orderAdapter, "this$0");
                    // getString throws JSONException when "order_uid" is missing; it is rethrown
                    // through sneakyThrow and no navigation happens.
                    Bundle bundle = BundleKt.bundleOf(new Pair[]{new Pair("data", new String[]{"賣家訂單明細", "", "orderDetail", orderJson.getString("order_uid")})});
                    // False here, unlike the question-list click in MultiClickListener, which
                    // sends true.
                    bundle.putBoolean("scrollDown", false);
                    NavController navController = FragmentKt.findNavController(orderAdapter.fragment);
                    navController.navigate(R.id.action_global_webFragment, bundle);
                    return;
                }
                default: {
                    JSONObject orderJson = this.json;
                    OrderAdapter orderAdapter = this.adapter;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(orderAdapter, "this$0");
                    Bundle bundle = BundleKt.bundleOf(new Pair[]{new Pair("data", new String[]{"賣家訂單明細", "", "orderDetail", orderJson.getString("order_uid")})});
                    bundle.putBoolean("scrollDown", false);
                    NavController navController = FragmentKt.findNavController(orderAdapter.fragment);
                    navController.navigate(R.id.action_global_webFragment, bundle);
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the original throwable unchanged, since onClick cannot declare
            // JSONException.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions such as JSONException without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
