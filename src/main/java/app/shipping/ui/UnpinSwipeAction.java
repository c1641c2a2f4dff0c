/*
 * Swipe result action for one notification row. When the swipe library performs it, the item at
 * the stored index is marked unpinned and the adapter is asked to rebind that row.
 */
package app.shipping.ui;

import java.util.ArrayList;

import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultActionDefault;

import tw.com.alvato.hishipping.ui.member.NotificationItemData;

import kotlin.jvm.internal.Intrinsics;

/**
 * Used for every swipe direction except 2. It clears the pinned flag and rebinds the row, and the
 * rebind sets swipeAmount back to 0.
 */
public final class UnpinSwipeAction extends SwipeResultActionDefault {
    public final NotificationAdapter adapter;
    /**
     * Fixed when the swipe ends; if the list shifts before onPerformAction runs, the item now at
     * this index is the one changed.
     */
    public final int position;

    public UnpinSwipeAction(NotificationAdapter adapter, int position) {
        super();
        Intrinsics.checkNotNullParameter(adapter, "adapter");
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onPerformAction() {
        ArrayList<NotificationItemData> items = adapter.items;
        // Throws NullPointerException when the adapter has no item list yet.
        Intrinsics.checkNotNull(items);
        items.get(position).setPinned(false);
        adapter.notifyItemChanged(position);
    }
}
