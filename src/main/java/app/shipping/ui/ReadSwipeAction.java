package app.shipping.ui;

import swipe.SwipeAction;

import java.util.ArrayList;

import tw.com.alvato.hishipping.ui.member.NotificationItemData;

import runtime.Intrinsics;

/**
 * Used for swipe direction 2. It pins the item and rebinds the row, and the rebind keeps it open
 * at -swipeOffset.
 */
public final class ReadSwipeAction extends SwipeAction {
    public final NotificationAdapter adapter;
    public final int position;

    public ReadSwipeAction(NotificationAdapter adapter, int position) {
        super(2);
        Intrinsics.checkNotNullParameter(adapter, "adapter");
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void perform() {
        ArrayList<NotificationItemData> items = adapter.items;
        Intrinsics.checkNotNull(items);
        items.get(position).setPinned(true);
        adapter.notifyItemChanged(position);
    }
}
