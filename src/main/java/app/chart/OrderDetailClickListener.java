/*
 * Opens an order's page in the web fragment when a view is clicked. Type 0 opens it in orderStatus
 * mode; any other type opens orderDetail mode and asks for scrollDown. Both branches read
 * order_uid from the order JSON and navigate with the NavController of the fragment held by the
 * adapter.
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

import kotlin.jvm.internal.Intrinsics;

public final class OrderDetailClickListener implements View.OnClickListener {
    /**
     * Chooses the mode: 0 gives orderStatus, any other value gives orderDetail.
     */
    public final int type;
    public final JSONObject order;
    /**
     * Holds an OrderAdapter; navigation uses that adapter's fragment field.
     */
    public final OrderAdapter fragment;

    @Override
    public final void onClick(View view) {
        try {
            switch (this.type) {
                case 0:
                    JSONObject order0 = this.order;
                    OrderAdapter fragment0 = this.fragment;
                    Intrinsics.checkNotNullParameter(fragment0, "this$0");

                    // A four-string payload: a fixed title in slot 0, an empty slot 1, the mode in
                    // slot 2 and order_uid in slot 3; a missing order_uid throws JSONException and
                    // no navigation happens.
                    String[] data0 = new String[]{"賣家訂單明細", "", "orderStatus", order0.getString("order_uid")};
                    Bundle bundle0 = BundleKt.bundleOf(new Pair[]{new Pair("data", data0)});
                    NavController navController0 = FragmentKt.findNavController(fragment0.fragment);
                    navController0.navigate(R.id.action_global_webFragment, bundle0);
                    return;
                default:
                    JSONObject order1 = this.order;
                    OrderAdapter fragment1 = this.fragment;
                    Intrinsics.checkNotNullParameter(fragment1, "this$0");

                    String[] data1 = new String[]{"賣家訂單明細", "", "orderDetail", order1.getString("order_uid")};
                    Bundle bundle1 = BundleKt.bundleOf(new Pair[]{new Pair("data", data1)});
                    // Only this branch adds scrollDown, so orderStatus navigation leaves it unset.
                    bundle1.putBoolean("scrollDown", true);
                    NavController navController1 = FragmentKt.findNavController(fragment1.fragment);
                    navController1.navigate(R.id.action_global_webFragment, bundle1);
                    return;
            }
        } catch (Throwable t) {
            // Checked exceptions such as JSONException pass out of onClick unwrapped.
            throw sneakyThrow(t);
        }
    }

    /**
     * The parameters come as order, adapter, then type.
     */
    public OrderDetailClickListener(JSONObject order, OrderAdapter fragment, int type) {
        this.type = type;
        this.order = order;
        this.fragment = fragment;
    }

    // Rethrows checked exceptions unchanged from a method that cannot declare them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
