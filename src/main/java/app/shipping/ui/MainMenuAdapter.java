/*
 * Shows the main menu as a RecyclerView list where each row pairs a title with an icon, both taken
 * from two parallel arrays at the same index. Only the first row carries a badge, whose number is
 * read from the "badge" int in the "data" preferences each time that row binds, so the shown count
 * is refreshed on every rebind. Every row gets a MultiClickListener built from the holder and this
 * adapter, which handles the tap.
 */
package app.shipping.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.chart.MultiClickListener;

import kotlin.jvm.internal.Intrinsics;

import tw.com.alvato.hishipping.R;

public final class MainMenuAdapter extends RecyclerView.Adapter<MainMenuAdapter.MenuViewHolder> {
    public int[] iconIds;
    public final Context context;
    public final Fragment fragment;
    public String[] titles;

    /**
     * iconIds must hold at least as many entries as titles, because the row count comes from
     * titles alone and binding indexes both arrays.
     */
    public MainMenuAdapter(Context context, Fragment fragment, int[] iconIds, String[] titles) {
        Intrinsics.checkNotNullParameter(fragment, "parentFragment");
        this.context = context;
        this.fragment = fragment;
        this.iconIds = iconIds;
        this.titles = titles;
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_member_item, parent, false);
        return new MenuViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // Uses the holder's binding position rather than the position argument, and reads both
        // arrays at that same index.
        String itemTitleStr = titles[holder.getBindingAdapterPosition()];
        holder.title.setText(itemTitleStr);
        holder.icon.setImageResource(iconIds[holder.getBindingAdapterPosition()]);

        // 檢查 position 是否為 0，只對第0個項目執行設置
        if (holder.getBindingAdapterPosition() == 0) {
            // 獲取 SharedPreferences
            SharedPreferences sharedPreferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);

            // 獲取當前儲存的badge值
            int currentBadge = sharedPreferences.getInt("badge", 0);

            // 只在 badge 大於 0 時顯示 Badge
            if (currentBadge > 0) {
                // This is the same "data"/"badge" value that ActivityNotificationReadListener lowers; it
                // is shown only on the first row.
                holder.badge.setText(String.valueOf(currentBadge)); // 設置 badge 的數字
                holder.badge.setVisibility(View.VISIBLE); // 顯示 Badge
            } else {
                // A zero or missing badge (the default is 0) hides the view, so a recycled first
                // row never keeps an old number.
                holder.badge.setVisibility(View.GONE); // 隱藏 Badge
            }
        } else {
            // 隱藏其他項目的 Badge
            holder.badge.setVisibility(View.GONE);
        }


        // A new listener is attached on every bind, replacing the one left from the row's earlier
        // use.
        holder.itemView.setOnClickListener(new MultiClickListener(holder, this, 2));
    }

    @Override
    public int getItemCount() {
        // The row count comes from titles; an empty array gives an empty menu.
        return titles.length;
    }

    /**
     * Holds the three views of one row, looked up once when the row is inflated.
     */
    public static final class MenuViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView title;
        public final TextView badge;

        /// Binding view
        public MenuViewHolder(View v) {
            super(v);
            // Each lookup is checked for null, so a layout lacking itemIcon, itemTitle or
            // badgeText fails when the holder is created rather than later during binding.
            View findViewById = v.findViewById(R.id.itemIcon);
            Intrinsics.checkNotNullExpressionValue(findViewById, "v.findViewById(R.id.itemIcon)");
            this.icon = (ImageView) findViewById;
            View findViewById2 = v.findViewById(R.id.itemTitle);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "v.findViewById(R.id.itemTitle)");
            this.title = (TextView) findViewById2;
            View findViewById3 = v.findViewById(R.id.badgeText);
            Intrinsics.checkNotNullExpressionValue(findViewById3, "v.findViewById(R.id.badgeText)");
            this.badge = (TextView) findViewById3;
        }
    }
}
