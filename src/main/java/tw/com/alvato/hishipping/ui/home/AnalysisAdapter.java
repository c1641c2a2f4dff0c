/*
 * Turns a list of AnalysisModel records into a scrolling dashboard with one card per record, where
 * the card kind comes from the record's chartType. getItemViewType maps that chartType to an int.
 * onCreateViewHolder inflates the matching layout and wraps it in one of seven nested holder
 * classes. onBindViewHolder works out the type again from the holder's position, casts the holder
 * and fills it from the same record. The cards are visitor and order-rate boxes, a grouped
 * order-versus-cancel bar chart, a price figure, two ring-progress counters and two nested row
 * lists. The adapter reads the list it was handed directly, and setItems swaps in a new list and
 * redraws every card.
 */
package tw.com.alvato.hishipping.ui.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

import java.util.ArrayList;
import java.util.Objects;

import app.chart.TopProductAdapter;
import app.chart.TopSalesAdapter;

import tw.com.alvato.hishipping.CircularProgressView;
import tw.com.alvato.hishipping.R;

public final class AnalysisAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list the constructor or setItems was handed, held by reference rather than copied; every
     * position lookup reads from it, so changing its contents without a notify call leaves the
     * shown cards out of step.
     */
    public ArrayList<AnalysisModel> items;
    /**
     * Used to resolve colors and format strings, and to build the nested layout managers and
     * adapters.
     */
    public final Context context;
    public final Fragment parentFragment;

    public AnalysisAdapter(Context context, Fragment parentFragment, ArrayList<AnalysisModel> data) {
        this.context = context;
        this.parentFragment = parentFragment;
        this.items = data;
    }


    /**
     * Two side-by-side boxes, one for visitors and one for the order-transaction percentage; each
     * bind tints both backgrounds and shows or hides each box from the record's visitorTransTypes.
     */
    public static final class VisitorViewHolder extends RecyclerView.ViewHolder {
        public final ConstraintLayout visitorView;
        public final TextView visitorQtyText;
        public final ConstraintLayout orderTransPerView;
        public final TextView orderQtyText;

        public VisitorViewHolder(View v) {
            super(v);
            visitorView = v.findViewById(R.id.visitorView);
            orderTransPerView = v.findViewById(R.id.orderTransPerView);
            TextView visitorTitleText = v.findViewById(R.id.visitorTitleText);
            visitorQtyText = v.findViewById(R.id.visitorQtyText);
            TextView orderTitleText = v.findViewById(R.id.orderTitleText);
            orderQtyText = v.findViewById(R.id.orderQtyText);
        }
    }

    public static final class OrderCancelViewHolder extends RecyclerView.ViewHolder {
        public final TextView orderTotalText;
        public final TextView cancelTotalText;
        public final BarChart barChart;
        /**
         * Bar geometry in x-axis units, chosen so a group of two bars fills exactly one unit: 2 ×
         * (0.3 + 0.03) + 0.34 = 1.0, which lines each group up with one index label.
         */
        public final float barWidth;
        public final float barSpace;
        public final float groupSpace;

        public OrderCancelViewHolder(View v) {
            super(v);
            TextView titleLabel = v.findViewById(R.id.titleLabel);
            orderTotalText = v.findViewById(R.id.orderTotalText);
            cancelTotalText = v.findViewById(R.id.cancelTotalText);
            barChart = v.findViewById(R.id.barChart);

            barWidth = 0.3f;
            barSpace = 0.03f;
            groupSpace = 0.34f;
        }
    }

    public static final class CustomerPriceViewHolder extends RecyclerView.ViewHolder {
        public final TextView priceText;

        public CustomerPriceViewHolder(View v) {
            super(v);
            TextView customerPriceTextView = v.findViewById(R.id.customerPriceText);
            priceText = v.findViewById(R.id.customerPrice);
        }
    }

    /**
     * The shipped and unshipped counts feed a ring whose progress is the shipped share; the
     * logistics holder below has the same shape for picked-up counts.
     */
    public static final class ShippingQtyViewHolder extends RecyclerView.ViewHolder {
        public final TextView totalText;
        public final TextView hasShippingQtyText;
        public final TextView notShippingQtyText;
        public final CircularProgressView circularProgressView;

        public ShippingQtyViewHolder(View v) {
            super(v);
            TextView titleText = v.findViewById(R.id.titleText);
            circularProgressView = v.findViewById(R.id.circularProgressView);
            hasShippingQtyText = v.findViewById(R.id.hasShippingQtyText);
            notShippingQtyText = v.findViewById(R.id.notShippingQtyText);
            totalText = v.findViewById(R.id.totalText);
        }
    }

    public static final class LogisticsStatusViewHolder extends RecyclerView.ViewHolder {
        public final TextView totalText;
        public final TextView hasPickUpQtyText;
        public final TextView notPickUpQtyText;
        public final CircularProgressView circularProgressView;

        public LogisticsStatusViewHolder(View v) {
            super(v);
            TextView titleText = v.findViewById(R.id.titleText);
            hasPickUpQtyText = v.findViewById(R.id.hasPickUpQtyText);
            notPickUpQtyText = v.findViewById(R.id.notPickUpQtyText);
            circularProgressView = v.findViewById(R.id.circularProgressView);
            totalText = v.findViewById(R.id.totalText);
        }
    }

    /**
     * Shows either a nested list of rows or, when the record has none, a no-data text.
     */
    public static final class ProductCategoryViewHolder extends RecyclerView.ViewHolder {
        public final RecyclerView recyclerView;
        public final TextView noneDataTextView;

        public ProductCategoryViewHolder(View v) {
            super(v);
            recyclerView = v.findViewById(R.id.recyclerView);
            TextView titleText = v.findViewById(R.id.titleText);
            noneDataTextView = v.findViewById(R.id.noneDataTextView);
        }
    }

    /**
     * A nested top-product list plus a total line that swaps with an empty-state text when the row
     * count is zero.
     */
    public static final class SalesQtyViewHolder extends RecyclerView.ViewHolder {
        public final RecyclerView salesQtyRecyclerView;
        public final TextView totalText;
        public final TextView totalDescText;
        public final TextView emptyText;

        public SalesQtyViewHolder(View v) {
            super(v);
            salesQtyRecyclerView = v.findViewById(R.id.salesQtyRecyclerView);
            totalText = v.findViewById(R.id.totalText);
            totalDescText = v.findViewById(R.id.totalDescText);
            emptyText = v.findViewById(R.id.emptyText);
        }
    }

    @Override
    public int getItemViewType(int position) {
        var chartType = items.get(position).chartType;
        // Checked first because a switch on a null enum throws; a missing chartType is drawn as a
        // visitor card.
        if (chartType == null) {
            return AnalysisModel.ChartType.TYPE_VISITOR_ORDER.getValue();
        }
        // Each listed chartType maps to its own value, and any other constant also falls back to
        // the visitor card, so onCreateViewHolder only receives values it has a branch for.
        return switch (chartType) {
            case TYPE_VISITOR_ORDER -> AnalysisModel.ChartType.TYPE_VISITOR_ORDER.getValue();
            case TYPE_ORDER_CANCEL_GRAPH ->
                    AnalysisModel.ChartType.TYPE_ORDER_CANCEL_GRAPH.getValue();
            case TYPE_CUSTOMER_PRICE -> AnalysisModel.ChartType.TYPE_CUSTOMER_PRICE.getValue();
            case TYPE_SHIPPING_QTY -> AnalysisModel.ChartType.TYPE_SHIPPING_QTY.getValue();
            case TYPE_LOGISTICS_STATUS -> AnalysisModel.ChartType.TYPE_LOGISTICS_STATUS.getValue();
            case TYPE_PRODUCT_CATEGORY_SALE ->
                    AnalysisModel.ChartType.TYPE_PRODUCT_CATEGORY_SALE.getValue();
            case TYPE_SALES_QTY -> AnalysisModel.ChartType.TYPE_SALES_QTY.getValue();
            default -> AnalysisModel.ChartType.TYPE_VISITOR_ORDER.getValue();
        };
    }

    @Override
    public int getItemCount() {
        Log.d("size", String.valueOf(items.size()));
        return items.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d("position", String.valueOf(viewType));
        // Each branch pairs one layout with the holder that looks up that layout's view IDs, so a
        // layout and its holder must change together; a type with no branch throws below.
        if (viewType == AnalysisModel.ChartType.TYPE_VISITOR_ORDER.getValue()) {
            var view = LayoutInflater.from(parent.getContext()).inflate(R.layout.analysis_visitor_layout, parent, false);
            return new VisitorViewHolder(view);
        } else if (viewType == AnalysisModel.ChartType.TYPE_ORDER_CANCEL_GRAPH.getValue()) {
            var view = LayoutInflater.from(parent.getContext()).inflate(R.layout.analysis_cart_layout, parent, false);
            return new OrderCancelViewHolder(view);
        } else if (viewType == AnalysisModel.ChartType.TYPE_CUSTOMER_PRICE.getValue()) {
            var view = LayoutInflater.from(parent.getContext()).inflate(R.layout.analysis_price_layout, parent, false);
            return new CustomerPriceViewHolder(view);
        } else if (viewType == AnalysisModel.ChartType.TYPE_SHIPPING_QTY.getValue()) {
            var view = LayoutInflater.from(parent.getContext()).inflate(R.layout.analysis_qty_layout, parent, false);
            return new ShippingQtyViewHolder(view);
        } else if (viewType == AnalysisModel.ChartType.TYPE_LOGISTICS_STATUS.getValue()) {
            var view = LayoutInflater.from(parent.getContext()).inflate(R.layout.analysis_status_layout, parent, false);
            return new LogisticsStatusViewHolder(view);
        } else if (viewType == AnalysisModel.ChartType.TYPE_PRODUCT_CATEGORY_SALE.getValue()) {
            var view = LayoutInflater.from(parent.getContext()).inflate(R.layout.analysis_table_layout, parent, false);
            return new ProductCategoryViewHolder(view);
        } else if (viewType == AnalysisModel.ChartType.TYPE_SALES_QTY.getValue()) {
            var view = LayoutInflater.from(parent.getContext()).inflate(R.layout.analysis_top_sell_layout, parent, false);
            return new SalesQtyViewHolder(view);
        }
        throw new IllegalArgumentException("Invalid view type");
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type and every item lookup below use the holder's binding-adapter position rather
        // than the position argument; during a normal bind the two match.
        var viewType = getItemViewType(holder.getBindingAdapterPosition());

        if (viewType == AnalysisModel.ChartType.TYPE_VISITOR_ORDER.getValue()) {
            VisitorViewHolder visitorViewHolder = (VisitorViewHolder) holder;

            // The tints are applied again on every bind; SRC_ATOP colors only the background
            // drawable's own painted shape.
            visitorViewHolder.visitorView.getBackground().setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(ContextCompat.getColor(context, R.color.base_light_orange), BlendModeCompat.SRC_ATOP));
            visitorViewHolder.orderTransPerView.getBackground().setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(ContextCompat.getColor(context, R.color.base_light_green), BlendModeCompat.SRC_ATOP));
            visitorViewHolder.visitorQtyText.setText(this.items.get(visitorViewHolder.getBindingAdapterPosition()).title);

            // The subtitle is shown as a percentage, e.g. "12.5" becomes "12.5%"; a null subtitle
            // clears the text so a reused holder does not keep the last record's value.
            if (this.items.get(visitorViewHolder.getBindingAdapterPosition()).subtitle != null)
                visitorViewHolder.orderQtyText.setText(this.items.get(visitorViewHolder.getBindingAdapterPosition()).subtitle + "%");
            else visitorViewHolder.orderQtyText.setText("");

            // Exactly two type entries means both boxes are shown, the visitor box here and the
            // order box at the end; any other count is decided by the first entry alone, so a
            // three-entry list uses only its first.
            boolean visitorTransTypes = this.items.get(visitorViewHolder.getBindingAdapterPosition()).visitorTransTypes != null &&
                    this.items.get(visitorViewHolder.getBindingAdapterPosition()).visitorTransTypes.size() == 2;


            if (visitorTransTypes) {
                visitorViewHolder.visitorView.setVisibility(View.VISIBLE);
            } else {
                // A null list shows both boxes, as a new holder does. A non-null empty list throws
                // on get(0).
                var type = this.items.get(visitorViewHolder.getBindingAdapterPosition()).visitorTransTypes != null ? this.items.get(visitorViewHolder.getBindingAdapterPosition()).visitorTransTypes.get(0) : null;

                if (type == null) {
                    visitorViewHolder.visitorView.setVisibility(View.VISIBLE);
                    visitorViewHolder.orderTransPerView.setVisibility(View.VISIBLE);
                    return;
                }

                // TYPE_VISITOR shows only the visitor box and returns; TYPE_ORDER_TRANS hides the
                // visitor box and falls through to show the order box.
                switch (type) {
                    case TYPE_VISITOR -> {
                        visitorViewHolder.visitorView.setVisibility(View.VISIBLE);
                        visitorViewHolder.orderTransPerView.setVisibility(View.GONE);
                        return;
                    }
                    case TYPE_ORDER_TRANS ->
                            visitorViewHolder.visitorView.setVisibility(View.GONE);
                    // Any other type returns without setting either box, so the holder keeps
                    // whatever visibility its previous record left.
                    default -> {
                        return;
                    }
                }
            }

            // Reached only from a two-entry list or from TYPE_ORDER_TRANS.
            visitorViewHolder.orderTransPerView.setVisibility(View.VISIBLE);
        } else if (viewType == AnalysisModel.ChartType.TYPE_ORDER_CANCEL_GRAPH.getValue()) {
            var orderCancelViewHolder = (OrderCancelViewHolder) holder;
            // The left edge of the first bar group and of the x axis; the axis range below is
            // measured from it.
            float fromX = 0.0f;

            // Both entry lists are required; a null list fails here with a NullPointerException
            // before any chart state is touched.
            ArrayList<BarEntry> primaryEntries = Objects.requireNonNull(this.items.get(orderCancelViewHolder.getBindingAdapterPosition()).primaryEntries);
            ArrayList<BarEntry> secondaryEntries = Objects.requireNonNull(this.items.get(orderCancelViewHolder.getBindingAdapterPosition()).secondaryEntries);

            var barColor = ContextCompat.getColor(this.context, R.color.base_orange);
            var primaryDataSet = new BarDataSet(primaryEntries, "");
            primaryDataSet.setColor(barColor);
            primaryDataSet.setDrawValues(false);
            var secondaryDataSet = new BarDataSet(secondaryEntries, "");
            secondaryDataSet.setColor(ContextCompat.getColor(this.context, R.color.chart_cancel));
            secondaryDataSet.setDrawValues(false);
            // The data-set order fixes the bar order inside each group: primary first, secondary
            // second.
            var combinedChart = new BarData(primaryDataSet, secondaryDataSet);

            // 設置BarData的分組参数
            combinedChart.setBarWidth(orderCancelViewHolder.barWidth);
            // Runs after setBarWidth so grouping uses the 0.3 width; it rewrites each entry's x by
            // its index from fromX, so group i holds the i-th entry of each set.
            combinedChart.groupBars(fromX, orderCancelViewHolder.groupSpace, orderCancelViewHolder.barSpace);

            orderCancelViewHolder.barChart.setData(combinedChart);
            // One label per group; the label count, not the entry count, sets the axis width
            // below.
            String[] labels = this.items.get(orderCancelViewHolder.getBindingAdapterPosition()).labels;

            Objects.requireNonNull(labels);

            orderCancelViewHolder.barChart.getXAxis().setYOffset(2.0f);
            orderCancelViewHolder.barChart.getXAxis().setAxisMinimum(fromX);
            // 配置XAxis
            orderCancelViewHolder.barChart.getXAxis().setAxisMaximum(fromX + orderCancelViewHolder.barChart.getBarData().getGroupWidth(orderCancelViewHolder.groupSpace, orderCancelViewHolder.barSpace) * labels.length);
            // The axis spans from 0 to the group width times the label count (1.0 × 7 = 7.0 for
            // seven labels), so centered index labels put labels[i] under the group at [i, i+1).
            orderCancelViewHolder.barChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(labels));
            orderCancelViewHolder.barChart.getXAxis().setCenterAxisLabels(true);
            orderCancelViewHolder.barChart.getXAxis().setGranularityEnabled(true);
            // Granularity 1 keeps the x labels at whole steps, one per group.
            orderCancelViewHolder.barChart.getXAxis().setGranularity(1f);
            orderCancelViewHolder.barChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);

            // 設置網格線
            orderCancelViewHolder.barChart.getXAxis().setDrawGridLines(false);

            orderCancelViewHolder.barChart.getAxisLeft().setYOffset(2.0f);
            // 配置左侧Y軸
            orderCancelViewHolder.barChart.getAxisLeft().setDrawGridLines(true);
            orderCancelViewHolder.barChart.getAxisLeft().enableGridDashedLine(5f, 5f, 0f);
            // Bars grow from zero, and the left axis uses whole-number steps for counts.
            orderCancelViewHolder.barChart.getAxisLeft().setAxisMinimum(0f);
            orderCancelViewHolder.barChart.getAxisLeft().setGranularityEnabled(true);
            orderCancelViewHolder.barChart.getAxisLeft().setGranularity(1f);
            // Only the left axis shows a scale; the description and legend are hidden as well.
            orderCancelViewHolder.barChart.getAxisRight().setEnabled(false);

            orderCancelViewHolder.barChart.getDescription().setEnabled(false);
            orderCancelViewHolder.barChart.getLegend().setEnabled(false);

            // 配置BarChart
            orderCancelViewHolder.barChart.setDrawGridBackground(false);
            orderCancelViewHolder.barChart.setPinchZoom(false);
            orderCancelViewHolder.barChart.setDoubleTapToZoomEnabled(false);
            orderCancelViewHolder.barChart.setHighlightPerDragEnabled(false);
            // Zoom, drag and drag-highlighting are off, so the chart stays fixed at the full range
            // set above.
            orderCancelViewHolder.barChart.setDragEnabled(false);

            // The totals come from the record's count fields, not from summing the entries, and
            // are formatted into the createTotal and cancelTotal string resources.
            orderCancelViewHolder.orderTotalText.setText(String.format(this.context.getString(R.string.createTotal), this.items.get(orderCancelViewHolder.getBindingAdapterPosition()).primaryEntryCount));
            orderCancelViewHolder.cancelTotalText.setText(String.format(this.context.getString(R.string.cancelTotal), this.items.get(orderCancelViewHolder.getBindingAdapterPosition()).secondaryEntryCount));
        } else if (viewType == AnalysisModel.ChartType.TYPE_CUSTOMER_PRICE.getValue()) {
            var customerPriceViewHolder = (CustomerPriceViewHolder) holder;
            // The price card shows the record's chartId text as it is.
            customerPriceViewHolder.priceText.setText(this.items.get(customerPriceViewHolder.getBindingAdapterPosition()).chartId);
        } else if (viewType == AnalysisModel.ChartType.TYPE_SHIPPING_QTY.getValue()) {
            var shippingQtyViewHolder = (ShippingQtyViewHolder) holder;
            // chartName holds the shipped count and xAxisLabel the unshipped count, both as
            // decimal strings; a null or non-numeric value throws NumberFormatException here.
            int hasShippingQty = Integer.parseInt(this.items.get(shippingQtyViewHolder.getBindingAdapterPosition()).chartName);
            int notShippingQty = Integer.parseInt(this.items.get(shippingQtyViewHolder.getBindingAdapterPosition()).xAxisLabel);
            int total = notShippingQty + hasShippingQty;

            // Progress is the shipped share as a truncated percent: 3 shipped and 5 unshipped give
            // 3 / 8 × 100 = 37.5, shown as 37. Float division keeps the fraction until the cast,
            // and a zero total gives 0.
            shippingQtyViewHolder.circularProgressView.setProgress(total != 0 ? (int) (Float.parseFloat(this.items.get(shippingQtyViewHolder.getBindingAdapterPosition()).chartName) / total * 100) : 0);
            shippingQtyViewHolder.totalText.setText(String.valueOf(total));
            // The raw strings, not the parsed ints, go into the labels, so a value such as "03"
            // shows as typed while counting as 3.
            shippingQtyViewHolder.hasShippingQtyText.setText(String.format(this.context.getString(R.string.hasShipping), this.items.get(shippingQtyViewHolder.getBindingAdapterPosition()).chartName));
            shippingQtyViewHolder.hasShippingQtyText.setOnClickListener(v -> {
            });
            shippingQtyViewHolder.notShippingQtyText.setText(String.format(this.context.getString(R.string.notShipping), this.items.get(shippingQtyViewHolder.getBindingAdapterPosition()).xAxisLabel));
            shippingQtyViewHolder.notShippingQtyText.setOnClickListener(v -> {
            });
        } else if (viewType == AnalysisModel.ChartType.TYPE_LOGISTICS_STATUS.getValue()) {
            var logisticsStatusViewHolder = (LogisticsStatusViewHolder) holder;
            // Same scheme as the shipping card, with yAxisLabel as the picked-up count and dataUrl
            // as the not-picked-up count.
            int hasPickUpQty = Integer.parseInt(this.items.get(logisticsStatusViewHolder.getBindingAdapterPosition()).yAxisLabel);
            int notPickUpQty = Integer.parseInt(this.items.get(logisticsStatusViewHolder.getBindingAdapterPosition()).dataUrl);
            int total = notPickUpQty + hasPickUpQty;

            // The picked-up share of the total, truncated, e.g. 1 of 4 gives 25; a zero total
            // gives 0.
            logisticsStatusViewHolder.circularProgressView.setProgress(total != 0 ? (int) (Float.parseFloat(this.items.get(logisticsStatusViewHolder.getBindingAdapterPosition()).yAxisLabel) / total * 100) : 0);
            logisticsStatusViewHolder.totalText.setText(String.valueOf(total));
            logisticsStatusViewHolder.hasPickUpQtyText.setText(String.format(this.context.getString(R.string.hasPickUp), this.items.get(logisticsStatusViewHolder.getBindingAdapterPosition()).yAxisLabel));
            logisticsStatusViewHolder.notPickUpQtyText.setText(String.format(this.context.getString(R.string.notPickUp), this.items.get(logisticsStatusViewHolder.getBindingAdapterPosition()).dataUrl));
            logisticsStatusViewHolder.itemView.setOnClickListener(v -> {
            });
        } else if (viewType == AnalysisModel.ChartType.TYPE_PRODUCT_CATEGORY_SALE.getValue()) {
            var productCategoryViewHolder = (ProductCategoryViewHolder) holder;
            // A non-null row list, even an empty one, counts as data here and hides the no-data
            // text.
            if (this.items.get(productCategoryViewHolder.getBindingAdapterPosition()).secondaryTableRows != null) {
                productCategoryViewHolder.noneDataTextView.setVisibility(View.GONE);
                // A new layout manager on each bind; refusing vertical scrolling means the nested
                // list does not take vertical scrolls itself.
                productCategoryViewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                });

                // Each bind builds a new adapter from the current item's rows (or drops it for a
                // null list), so a recycled holder never keeps another item's rows.
                productCategoryViewHolder.recyclerView.setAdapter(new TopSalesAdapter(this.context, this.items.get(productCategoryViewHolder.getBindingAdapterPosition()).secondaryTableRows));
                return;
            }

            // Null rows show the no-data text and detach any adapter a previous record left on
            // this reused holder.
            productCategoryViewHolder.noneDataTextView.setVisibility(View.VISIBLE);
            productCategoryViewHolder.recyclerView.setAdapter(null);
        } else if (viewType == AnalysisModel.ChartType.TYPE_SALES_QTY.getValue()) {
            var salesQtyViewHolder = (SalesQtyViewHolder) holder;
            salesQtyViewHolder.salesQtyRecyclerView.setLayoutManager(new LinearLayoutManager(context) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });

            // tableRows is required and is passed with orderValues to the nested adapter; the
            // adapter is rebuilt even when the count below is zero.
            salesQtyViewHolder.salesQtyRecyclerView.setAdapter(new TopProductAdapter(this.context, this.items.get(salesQtyViewHolder.getBindingAdapterPosition()).orderValues, Objects.requireNonNull(this.items.get(salesQtyViewHolder.getBindingAdapterPosition()).tableRows)));

            // The empty state follows tableRowCount, not the size of tableRows; each branch sets
            // all three visibilities, so a reused holder switches cleanly either way.
            if (this.items.get(salesQtyViewHolder.getBindingAdapterPosition()).tableRowCount == 0) {
                salesQtyViewHolder.totalDescText.setVisibility(View.GONE);
                salesQtyViewHolder.totalText.setVisibility(View.GONE);
                salesQtyViewHolder.emptyText.setVisibility(View.VISIBLE);
                return;
            }

            salesQtyViewHolder.emptyText.setVisibility(View.GONE);
            salesQtyViewHolder.totalDescText.setVisibility(View.VISIBLE);
            salesQtyViewHolder.totalText.setVisibility(View.VISIBLE);
            // Shown as the count followed by the 件 unit, e.g. 12 gives "12件".
            salesQtyViewHolder.totalText.setText(this.items.get(salesQtyViewHolder.getBindingAdapterPosition()).tableRowCount + "件");
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setItems(ArrayList<AnalysisModel> data) {
        this.items = data;
        this.notifyDataSetChanged();
    }
}
