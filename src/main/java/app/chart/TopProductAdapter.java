/*
 * Shows ranked product rows in a RecyclerView from a list of string arrays; the rank is position
 * plus one. Each array holds the name at index 0, the quantity at 1 and the two parts of the spec
 * line at 2 and 3. The first three ranks get distinct images. Row backgrounds alternate between a
 * grey colour and a bordered drawable.
 */
package app.chart;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;
import tw.com.alvato.hishipping.R;

public final class TopProductAdapter extends RecyclerView.Adapter<TopProductAdapter.TopProductViewHolder> {
    public final Context context;
    /**
     * Every element needs indices 0 to 3, or the bind throws ArrayIndexOutOfBoundsException.
     */
    public final ArrayList<String[]> rows;

    @Override
    public final void onBindViewHolder(final TopProductAdapter.TopProductViewHolder topProductViewHolder, final int n) {
        Intrinsics.checkNotNullParameter(topProductViewHolder, "holder");
        Log.d("top10Name", ((String[])this.rows.get(topProductViewHolder.getBindingAdapterPosition()))[0]);
        // The rank counts from 1, so position 0 shows "1".
        topProductViewHolder.rankText.setText((CharSequence)String.valueOf(topProductViewHolder.getBindingAdapterPosition() + 1));
        // Only positions 0 to 2 show a rank image. Later positions clear it, so a recycled row
        // keeps no medal.
        if (topProductViewHolder.getBindingAdapterPosition() < 3) {
            final int bindingAdapterPosition = topProductViewHolder.getBindingAdapterPosition();
            if (bindingAdapterPosition != 0) {
                if (bindingAdapterPosition != 1) {
                    if (bindingAdapterPosition == 2) {
                        topProductViewHolder.rankImage.setImageResource(R.drawable.ic_rank_three);
                    }
                }
                else {
                    topProductViewHolder.rankImage.setImageResource(R.drawable.ic_rank_two);
                }
            }
            else {
                topProductViewHolder.rankImage.setImageResource(R.drawable.ic_rank_one);
            }
        }
        else {
            topProductViewHolder.rankImage.setImageDrawable(null);
        }
        final int length = ((String[])this.rows.get(topProductViewHolder.getBindingAdapterPosition()))[0].length();
        if (length == 0) {
            topProductViewHolder.nameText.setText((CharSequence)"");
        }
        else {
            topProductViewHolder.nameText.setText((CharSequence)((String[])this.rows.get(topProductViewHolder.getBindingAdapterPosition()))[0]);
        }
        // Example: row {"Tea", "12", "Red", "L"} at position 4 shows rank 5 with no image, the
        // spec "Red L", and "12" followed by a space and the fixed suffix.
        topProductViewHolder.specText.setText((CharSequence)(((String[])this.rows.get(topProductViewHolder.getBindingAdapterPosition()))[2] + ' ' + (String)((String[])this.rows.get(topProductViewHolder.getBindingAdapterPosition()))[3]));
        topProductViewHolder.qtyText.setText((CharSequence)(((String[])this.rows.get(topProductViewHolder.getBindingAdapterPosition()))[1] + " 件"));
        // Both branches set a background on every bind, so a recycled row never keeps the other
        // style. Even positions (0, 2, …) get light_grey, odd ones the gradient_border_box
        // drawable.
        if (topProductViewHolder.getBindingAdapterPosition() % 2 == 0) {
            topProductViewHolder.itemView.setBackgroundColor(ContextCompat.getColor(this.context, R.color.light_grey));
        }
        else {
            topProductViewHolder.itemView.setBackgroundResource(R.drawable.gradient_border_box);
        }
    }

    public TopProductAdapter(final Context context, final Integer[] index, final ArrayList<String[]> rows) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(index, "index");
        this.context = context;
        this.rows = rows;
    }

    @Override
    public int getItemCount() {
        return this.rows.size();
    }

    @Override
    public TopProductAdapter.TopProductViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int n) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // Inflated with attachToRoot false, because RecyclerView attaches the row itself.
        final View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.top_qty_item, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "from(parent.context).inf\u2026_qty_item, parent, false)");
        return new TopProductAdapter.TopProductViewHolder(inflate);
    }

    public static final class TopProductViewHolder extends RecyclerView.ViewHolder{
        public final TextView nameText;
        public final TextView qtyText;
        public final ImageView rankImage;
        public final TextView rankText;
        public final TextView specText;

        /**
         * topNoImage becomes the rank image and topNoText the rank number. Every lookup is
         * checked, so a layout missing any of the five ids throws here.
         */
        public TopProductViewHolder(final View view) {
            super(view);
            View viewById = view.findViewById(R.id.topNoImage);
            Intrinsics.checkNotNullExpressionValue(viewById, "v.findViewById(R.id.topNoImage)");
            View viewById2 = view.findViewById(R.id.topNoText);
            Intrinsics.checkNotNullExpressionValue(viewById2, "v.findViewById(R.id.topNoText)");
            View viewById3 = view.findViewById(R.id.productName);
            Intrinsics.checkNotNullExpressionValue(viewById3, "v.findViewById(R.id.productName)");
            this.nameText = (TextView)viewById3;
            View viewById4 = view.findViewById(R.id.productSpec);
            Intrinsics.checkNotNullExpressionValue(viewById4, "v.findViewById(R.id.productSpec)");
            this.specText = (TextView)viewById4;
            final TextView qtyText = (TextView)view.findViewById(R.id.productQty);
            Intrinsics.checkNotNullExpressionValue(qtyText, "v.findViewById(R.id.productQty)");
            this.qtyText = qtyText;
            this.rankImage = (ImageView)viewById;
            this.rankText = (TextView)viewById2;
        }
    }
}
