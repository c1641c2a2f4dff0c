/*
 * Lists the strings of a fixed array as rows in a RecyclerView, one analysis_function_item row per
 * string. Each bind sets the row title from the array and attaches a click listener built with
 * this adapter. The constructor requires a non-null fragment and keeps it in a field.
 */
package app.chart;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.handlers.ActionClickListener;
import kotlin.jvm.internal.Intrinsics;
import tw.com.alvato.hishipping.R;

public final class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {
    public final Fragment fragment;
    public final String[] items;

    @Override
    public final void onBindViewHolder(final MenuAdapter.MenuViewHolder menuViewHolder, final int n) {
        Intrinsics.checkNotNullParameter(menuViewHolder, "holder");
        // Reads the title by the holder's binding position. A new listener is attached on every
        // bind, replacing the one a recycled row had.
        menuViewHolder.titleText.setText((CharSequence)this.items[menuViewHolder.getBindingAdapterPosition()]);
        menuViewHolder.itemView.setOnClickListener((View.OnClickListener)new ActionClickListener(this, 5));
    }

    public MenuAdapter(final Fragment fragment, final String[] items) {
        Intrinsics.checkNotNullParameter(fragment, "parentFragment");
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // The row count is the array length, so a null array fails here.
        return this.items.length;
    }

    @Override
    public MenuAdapter.MenuViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int n) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        final View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.analysis_function_item, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "from(parent.context).inf\u2026tion_item, parent, false)");
        return new MenuAdapter.MenuViewHolder(inflate);
    }

    /**
     * Holds the row's title view. The constructor checks that both itemIcon and itemTitle exist in
     * the inflated layout.
     */
    public static final class MenuViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleText;

        public MenuViewHolder(final View view) {
            super(view);
            View viewById = view.findViewById(R.id.itemIcon);
            Intrinsics.checkNotNullExpressionValue(viewById, "v.findViewById(R.id.itemIcon)");
            View viewById2 = view.findViewById(R.id.itemTitle);
            Intrinsics.checkNotNullExpressionValue(viewById2, "v.findViewById(R.id.itemTitle)");
            this.titleText = (TextView)viewById2;
        }
    }
}
