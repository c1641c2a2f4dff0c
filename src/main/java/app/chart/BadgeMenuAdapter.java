/*
 * Fills menu cells from parallel arrays, with an icon, a title and an optional count bubble for
 * each position. onCreateViewHolder inflates one cell layout into a MenuViewHolder.
 * onBindViewHolder fills that holder by its adapter position and decides whether the bubble is
 * hidden or shows "!", a number or "99+". The badge slot it reads depends on iconIds.length. Each
 * bind also installs a click listener on the cell.
 */
package app.chart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.listener.ActionClickListener;
import tw.com.alvato.hishipping.R;
import kotlin.jvm.internal.Intrinsics;

/**
 * There is one cell per entry in iconIds. titles and badges are indexed by the same position, so
 * each must be at least as long as iconIds.
 */
public final class BadgeMenuAdapter extends RecyclerView.Adapter {
    public final Context context;
    public final Fragment parentFragment;
    public final int[] iconIds;
    public final String[] titles;
    /**
     * Not final, so the array can be replaced, and each bind reads whatever it holds at that
     * moment.
     */
    public String[] badges;
    public PositionListener clickListener;
    public AlertDialog dialog;


    /**
     * Every branch sets the bubble's visibility explicitly, because recycled rows would otherwise
     * keep the bubble state of an earlier row.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MenuViewHolder menuHolder = (MenuViewHolder) holder;
        Intrinsics.checkNotNullParameter(menuHolder, "holder");
        menuHolder.title.setText(titles[menuHolder.getBindingAdapterPosition()]);
        menuHolder.icon.setImageResource(iconIds[menuHolder.getBindingAdapterPosition()]);

        int badgeIndex;
        // A null badge hides the bubble at every position. With nine icons, positions after 7 show
        // the badge one slot back, so that is the one checked.
        if (this.badges[menuHolder.getBindingAdapterPosition() - (this.iconIds.length == 9 && menuHolder.getBindingAdapterPosition() > 7 ? 1 : 0)] != null) {
            // With nine icons, both position 7 and position 8 run their null check on badges[7].
            // So a null there hides both bubbles, and only slots 0 to 7 are ever read. With any
            // other length, each position checks its own slot.
            switch (menuHolder.getBindingAdapterPosition()) {
                // Positions 4 and 6 show "!" for any value but "0", never a count.
                case 4:
                case 6:
                    // The value is never parsed here, so a text such as "new" still shows "!".
                    if (Intrinsics.areEqual(this.badges[menuHolder.getBindingAdapterPosition()], "0")) {
                        menuHolder.badge.setVisibility(View.GONE);
                    } else {
                        menuHolder.badge.setText("!");
                        menuHolder.badge.setVisibility(View.VISIBLE);
                    }

                    break;
                default:
                    if (this.iconIds.length == 9) {
                        // With nine icons, position 7 has no badge and later positions read one slot back
                        if (menuHolder.getBindingAdapterPosition() == 7) {
                            menuHolder.badge.setVisibility(View.GONE);
                        } else {
                            // With nine icons, position 8 shows badges[7], the slot the null
                            // check above reads.
                            if (menuHolder.getBindingAdapterPosition() > 7) {
                                badgeIndex = menuHolder.getBindingAdapterPosition() - 1;
                            } else {
                                badgeIndex = menuHolder.getBindingAdapterPosition();
                            }

                            if (Intrinsics.areEqual(this.badges[badgeIndex], "0")) {
                                menuHolder.badge.setVisibility(View.GONE);
                            } else {
                                // Values other than null and "0" must parse as int. Anything above
                                // 99 shows "99+", so "150" gives "99+" while "42" stays "42".
                                if (Integer.parseInt(this.badges[badgeIndex]) <= 99) {
                                    // Negative values also pass this test, so "-3" is shown as
                                    // "-3".
                                    menuHolder.badge.setText(this.badges[badgeIndex]);
                                } else {
                                    menuHolder.badge.setText("99+");
                                }

                                menuHolder.badge.setVisibility(View.VISIBLE);
                            }
                        }
                    } else if (Intrinsics.areEqual(this.badges[menuHolder.getBindingAdapterPosition()], "0")) {
                        // Uses the same rules as the nine-icon path but reads badges[position]
                        // directly, so eight icons read badges[0] to badges[7].
                        menuHolder.badge.setVisibility(View.GONE);
                    } else {
                        // Values must be decimal integer text, because Integer.parseInt throws
                        // NumberFormatException for "" or "5.0".
                        if (Integer.parseInt(this.badges[menuHolder.getBindingAdapterPosition()]) <= 99) {
                            menuHolder.badge.setText(this.badges[menuHolder.getBindingAdapterPosition()]);
                        } else {
                            menuHolder.badge.setText("99+");
                        }
                        menuHolder.badge.setVisibility(View.VISIBLE);
                    }
            }

        } else {
            menuHolder.badge.setVisibility(View.GONE);
        }

        // Set on every bind, so a recycled view's listener is replaced with one built from this
        // adapter and the current holder.
        menuHolder.itemView.setOnClickListener(new ActionClickListener(this, menuHolder, 2));
    }

    /**
     * The arrays are stored by reference, so later writes to their elements show on the next bind,
     * and warRoomInfo becomes the badge array.
     */
    public BadgeMenuAdapter(Context context, Fragment parentFragment, int[] iconIds, String[] labels, String[] titles, String[] warRoomInfo) {
        this.context = context;
        this.parentFragment = parentFragment;
        this.iconIds = iconIds;
        this.titles = titles;
        this.badges = warRoomInfo;
    }

    @Override
    public final int getItemCount() {
        return this.iconIds.length;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because RecyclerView adds the item view itself, and passing parent
        // lets the layout's own layout params apply.
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.bossfun_item, parent, false);
        Intrinsics.checkNotNullExpressionValue(item, "from(parent.context).inf…sfun_item, parent, false)");
        return new MenuViewHolder(item);
    }


    /**
     * Holds the three views of one menu cell. The inflated layout must contain iconImageView,
     * titleText and badgeText.
     */
    public static final class MenuViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView title;
        public final TextView badge;

        /**
         * Each lookup is null-checked and then cast, so a missing id throws at construction and a
         * view of the wrong type throws ClassCastException.
         */
        public MenuViewHolder(View v) {
            super(v);
            View view = v.findViewById(R.id.iconImageView);
            Intrinsics.checkNotNullExpressionValue(view, "v.findViewById(R.id.iconImageView)");
            this.icon = (ImageView) view;
            view = v.findViewById(R.id.titleText);
            Intrinsics.checkNotNullExpressionValue(view, "v.findViewById(R.id.titleText)");
            this.title = (TextView) view;
            view = v.findViewById(R.id.badgeText);
            Intrinsics.checkNotNullExpressionValue(view, "v.findViewById(R.id.badgeText)");
            this.badge = (TextView) view;
        }
    }
}
