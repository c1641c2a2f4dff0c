/*
 * Shows one row per string array, with a title, a sold count, two formatted category lines and a
 * circular progress for the sold share. Index 0 holds the title, index 1 the sold amount and index
 * 2 the total. The progress is index 1 divided by index 2, as a percentage.
 */
package app.chart;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;
import tw.com.alvato.hishipping.CircularProgressView;
import tw.com.alvato.hishipping.R;

public final class TopSalesAdapter extends RecyclerView.Adapter<TopSalesAdapter.TopSalesViewHolder> {
    public final Context context;
    /**
     * Each element needs indices 0 to 2. Index 2 must parse as an int, and index 1 as a float
     * whenever index 2 is not zero, or the bind throws NumberFormatException.
     */
    public final ArrayList<String[]> rows;

    @Override
    public final void onBindViewHolder(TopSalesAdapter.TopSalesViewHolder viewHolder, int n) {
        Intrinsics.checkNotNullParameter(viewHolder, "holder");
        Log.d("top10Name", this.rows.get(viewHolder.getBindingAdapterPosition())[0]);
        viewHolder.titleText.setText((CharSequence)this.rows.get(viewHolder.getBindingAdapterPosition())[0]);
        viewHolder.totalText.setText((CharSequence)this.rows.get(viewHolder.getBindingAdapterPosition())[1]);
        // Arrays.copyOf only supplies a one-element argument array, so each format string fills
        // one placeholder: sellCategory with index 1 and allCategory with index 2.
        viewHolder.sellCategoryText.setText((CharSequence)String.format(this.context.getString(R.string.sellCategory), Arrays.copyOf(new Object[]{this.rows.get(viewHolder.getBindingAdapterPosition())[1]}, 1)));
        viewHolder.allCategoryText.setText((CharSequence)String.format(this.context.getString(R.string.allCategory), Arrays.copyOf(new Object[]{this.rows.get(viewHolder.getBindingAdapterPosition())[2]}, 1)));
        // Example: "30" of "120" gives 30 / 120 * 100 = 25.0, cast to 25, and "1" of "3" gives
        // 33.33, cut to 33. A zero total skips the division, which in floats would produce
        // infinity.
        int parseInt = Integer.parseInt(this.rows.get(viewHolder.getBindingAdapterPosition())[2]);
        if (parseInt != 0) {
            viewHolder.progressView.setProgress((int)(Float.parseFloat(this.rows.get(viewHolder.getBindingAdapterPosition())[1]) / parseInt * 100.0f));
        }
        else {
            // Progress is set on every bind, so a recycled row never keeps an earlier value.
            viewHolder.progressView.setProgress(0);
        }
    }

    public TopSalesAdapter(final Context context, final ArrayList<String[]> rows) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        this.rows = rows;
    }

    @Override
    public int getItemCount() {
        return this.rows.size();
    }

    @Override
    public TopSalesAdapter.TopSalesViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int n) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        final View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.top_sale_item, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "from(parent.context).inf\u2026sale_item, parent, false)");
        return new TopSalesAdapter.TopSalesViewHolder(inflate);
    }

    public static final class TopSalesViewHolder extends RecyclerView.ViewHolder {
        public final TextView allCategoryText;
        public final CircularProgressView progressView;
        public final TextView sellCategoryText;
        public final TextView titleText;
        public final TextView totalText;

        /**
         * Every view id is checked after lookup, so a top_sale_item layout missing one throws when
         * the holder is created.
         */
        public TopSalesViewHolder(final View view) {
            super(view);
            View viewById = view.findViewById(R.id.titleText);
            Intrinsics.checkNotNullExpressionValue(viewById, "v.findViewById(R.id.titleText)");
            this.titleText = (TextView)viewById;
            View viewById2 = view.findViewById(R.id.totalText);
            Intrinsics.checkNotNullExpressionValue(viewById2, "v.findViewById(R.id.totalText)");
            this.totalText = (TextView)viewById2;
            View viewById3 = view.findViewById(R.id.sellCategoryText);
            Intrinsics.checkNotNullExpressionValue(viewById3, "v.findViewById(R.id.sellCategoryText)");
            this.sellCategoryText = (TextView)viewById3;
            View viewById4 = view.findViewById(R.id.allCategoryText);
            Intrinsics.checkNotNullExpressionValue(viewById4, "v.findViewById(R.id.allCategoryText)");
            this.allCategoryText = (TextView)viewById4;
            View viewById5 = view.findViewById(R.id.circularProgressView);
            Intrinsics.checkNotNullExpressionValue(viewById5, "v.findViewById(R.id.circularProgressView)");
            this.progressView = (CircularProgressView)viewById5;
        }
    }
}
