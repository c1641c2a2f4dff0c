/*
 * Turns two parallel arrays into RecyclerView rows, a title and a drawable resource id per row,
 * inflated from the settings item layout. onCreateViewHolder inflates a row, and its holder looks
 * up the icon and title views once. onBindViewHolder then fills those views by the holder's
 * current position. It also installs a MultiClickListener that gets this adapter and the holder.
 * getItemCount reads titles on every call, so the row count always follows that array.
 */
package app.shipping.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import tw.com.alvato.hishipping.R;

import app.chart.MultiClickListener;

/**
 * Each row shows titles[i] with icons[i]. icons must be at least as long as titles, or binding
 * throws ArrayIndexOutOfBoundsException.
 */
public final class TutorialMenuAdapter extends RecyclerView.Adapter<TutorialMenuAdapter.ItemViewHolder> {
    public final Context context;
    public boolean enabled;
    public final int[] icons;
    public final String[] titles;

    public static final class ItemViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView title;

        /**
         * Each lookup is checked right away: if the inflated layout lacks itemIcon or itemTitle,
         * holder creation throws NullPointerException rather than failing later at bind.
         */
        public ItemViewHolder(View view) {
            super(view);
            View findViewById = view.findViewById(R.id.itemIcon);
            Intrinsics.checkNotNullExpressionValue(findViewById, "v.findViewById(R.id.itemIcon)");
            this.icon = (ImageView) findViewById;
            View findViewById2 = view.findViewById(R.id.itemTitle);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "v.findViewById(R.id.itemTitle)");
            this.title = (TextView) findViewById2;
        }
    }

    /**
     * The arrays are stored as given, not copied, so changes made to them later show at the next
     * bind of a row.
     */
    public TutorialMenuAdapter(Context context, int[] icons, String[] titles) {
        this.context = context;
        this.icons = icons;
        this.titles = titles;
    }

    @Override
    public int getItemCount() {
        // The row count comes from titles alone, so extra icons are never shown.
        return this.titles.length;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still gives the row layout params that suit that parent.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.setttings_item, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "from(parent.context).inf…ings_item, parent, false)");
        return new ItemViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder itemViewHolder, int i) {
        // Icon, title and click listener are all set again on each bind, so a recycled holder
        // keeps nothing of the row it showed before.
        Intrinsics.checkNotNullParameter(itemViewHolder, "holder");
        // The holder's binding adapter position is used here instead of the passed index i.
        itemViewHolder.icon.setImageResource(this.icons[itemViewHolder.getBindingAdapterPosition()]);
        // For the row at position 2, icons[2] and titles[2] are shown together, which is why both
        // arrays must stay aligned index by index.
        itemViewHolder.title.setText(this.titles[itemViewHolder.getBindingAdapterPosition()]);
        // A new click listener is set on every bind, so each click refers to the holder as it is
        // currently bound.
        itemViewHolder.itemView.setOnClickListener(new MultiClickListener(this, itemViewHolder, 4));
    }
}
