/*
 * Handles the reply to ChartSettingAdapter.updateChartSetting. On result S00 it moves the entry at
 * position from the source adapter's items and hiddenItems into the destination adapter and
 * refreshes both. When status is "0", the chart name picks the insert point. Any other result
 * moves nothing. Either way it hides the source's container and shows a fixed-size dialog from the
 * source's showDialog, kept in chartDialog.
 */
package app.chart;

import android.app.Dialog;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

import app.handlers.NamedEntry;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.ArraysKt;
import tw.com.alvato.hishipping.R;

public final class ChartSettingResponseListener implements Response.Listener {
    /**
     * Destination adapter that receives the moved entry.
     */
    public final ChartSettingAdapter adapter;
    public final String chartName;
    /**
     * Adapter that sent the request. It gives up the entry and owns the container and the dialog.
     */
    public final ChartSettingAdapter sourceAdapter;
    /**
     * Index of the entry in the source's items and hiddenItems at the time the request was sent.
     */
    public final int position;
    public final String status;

    public ChartSettingResponseListener(final String status, final String chartName, final ChartSettingAdapter sourceAdapter, final ChartSettingAdapter adapter, final int position) {
        this.status = status;
        this.chartName = chartName;
        this.sourceAdapter = sourceAdapter;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onResponse(final Object o) {
        try {
            final String status = this.status;
            final String chartName = this.chartName;
            final ChartSettingAdapter sourceAdapter = this.sourceAdapter;
            final ChartSettingAdapter adapter = this.adapter;
            final int position = this.position;
            final JSONObject response = (JSONObject)o;
            Intrinsics.checkNotNullParameter(status, "$status");
            Intrinsics.checkNotNullParameter(chartName, "$chart_name");
            Intrinsics.checkNotNullParameter(sourceAdapter, "this$0");
            Intrinsics.checkNotNullParameter(adapter, "$adapter");
            Log.d("updateChartSetting", response.toString());
            final String title;
            final String message;
            // A missing result key makes getString throw JSONException, which leaves through
            // rethrow unchanged before any list or view is touched.
            if (Intrinsics.areEqual(response.getString("result"), "S00")) {
                if (Intrinsics.areEqual(status, "0")) {
                    Log.d("chart_name", chartName);
                    // Visitor charts are inserted before the order analysis header, order charts before the
                    // product analysis header (or at the top if the header is missing); others are appended.
                    String sectionHeader = null;
                    if (ArraysKt.contains(sourceAdapter.visitorChartKeys, chartName)) {
                        sectionHeader = "\u8a02\u55ae\u5206\u6790";
                    }
                    else if (ArraysKt.contains(sourceAdapter.orderChartKeys, chartName)) {
                        sectionHeader = "\u5546\u54c1\u5206\u6790";
                    }
                    if (sectionHeader != null) {
                        // Trace: the destination's items are [A, visitor header, B, next header]
                        // and the chart is number_of_visitors. The loop stops at index 1, so the
                        // entry lands at 1 and pushes that header to 2. hiddenItems uses the same
                        // index, which relies on the two lists being aligned.
                        int insertIndex = 0;
                        final int size = adapter.items.size();
                        for (int i = 0; i < size; i++) {
                            if (adapter.items.get(i) instanceof NamedEntry
                                    && Intrinsics.areEqual(((NamedEntry)adapter.items.get(i)).name, sectionHeader)) {
                                insertIndex = i;
                                break;
                            }
                        }
                        adapter.items.add(insertIndex, sourceAdapter.items.get(position));
                        adapter.hiddenItems.add(insertIndex, sourceAdapter.hiddenItems.get(position));
                    }
                    else {
                        adapter.items.add(sourceAdapter.items.get(position));
                        adapter.hiddenItems.add(sourceAdapter.hiddenItems.get(position));
                    }
                    // Removal from the source comes after the get calls, because removing first
                    // would shift position onto the next entry.
                    sourceAdapter.items.remove(position);
                }
                else {
                    // Any status other than "0" appends the entry at the end of both destination
                    // lists.
                    adapter.items.add(sourceAdapter.items.get(position));
                    sourceAdapter.items.remove(position);
                    adapter.hiddenItems.add(sourceAdapter.hiddenItems.get(position));
                }
                sourceAdapter.hiddenItems.remove(position);
                // Both adapters are fully refreshed, because positions in both lists have shifted.
                sourceAdapter.notifyDataSetChanged();
                adapter.notifyDataSetChanged();
                title = "\u8a0a\u606f";
                message = "\u66f4\u65b0\u8a2d\u5b9a\u6210\u529f\uff01";
            }
            else {
                title = "\u932f\u8aa4";
                message = "\u66f4\u65b0\u8a2d\u5b9a\u5931\u6557\uff01";
            }
            // The container made visible by updateChartSetting is hidden on
            // success and on failure alike.
            sourceAdapter.container.setVisibility(View.GONE);
            // showDialog returns the dialog unshown. Here it is shown first, then styled and sized
            // through its window.
            final AlertDialog dialog = sourceAdapter.showDialog(title, message, true);
            sourceAdapter.chartDialog = dialog;
            if (dialog != null) {
                dialog.show();
            }
            final Dialog chartDialog = sourceAdapter.chartDialog;
            if (chartDialog != null) {
                final Window dialogWindow = chartDialog.getWindow();
                if (dialogWindow != null) {
                    dialogWindow.setBackgroundDrawableResource(R.drawable.shape_aler_dialog);
                }
            }
            WindowManager.LayoutParams attributes = null;
            final Dialog shownDialog = sourceAdapter.chartDialog;
            if (shownDialog != null) {
                final Window dialogWindow = shownDialog.getWindow();
                if (dialogWindow != null) {
                    attributes = dialogWindow.getAttributes();
                }
            }
            // checkNotNull throws if the dialog or its window was missing. The size is 280 by 188
            // dp, which at density 2.0 becomes 560 by 376 px.
            Intrinsics.checkNotNull(attributes);
            attributes.width = (int)TypedValue.applyDimension(1, 280.0f, sourceAdapter.context.getResources().getDisplayMetrics());
            attributes.height = (int)TypedValue.applyDimension(1, 188.0f, sourceAdapter.context.getResources().getDisplayMetrics());
            final Dialog resizedDialog = sourceAdapter.chartDialog;
            if (resizedDialog != null) {
                final Window dialogWindow = resizedDialog.getWindow();
                if (dialogWindow != null) {
                    // Writing the changed attributes back through setAttributes makes the new size
                    // apply to the shown window.
                    dialogWindow.setAttributes(attributes);
                }
            }
        }
        catch (JSONException e) {
            throw rethrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T)thrown;
    }
}
