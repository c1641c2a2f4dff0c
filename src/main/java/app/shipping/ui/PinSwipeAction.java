/*
 * Captures an adapter and a row index at construction. When the swipe library runs
 * onPerformAction, it flags that row's NotificationItemData as pinned and asks the adapter to
 * rebind it.
 */
package app.shipping.ui;

import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultAction;

import java.util.ArrayList;

import tw.com.alvato.hishipping.ui.member.NotificationItemData;

import kotlin.jvm.internal.Intrinsics;

/**
 * Used for swipe direction 2. It pins the item and rebinds the row, and the rebind keeps it open
 * at -swipeOffset.
 */
public final class PinSwipeAction extends SwipeResultAction {
    public final NotificationAdapter adapter;
    public final int position;

    public PinSwipeAction(NotificationAdapter adapter, int position) {
        super(2);
        Intrinsics.checkNotNullParameter(adapter, "adapter");
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onPerformAction() {
        ArrayList<NotificationItemData> items = adapter.items;
        Intrinsics.checkNotNull(items);
        // The position is the one captured at construction, and items must still hold an entry
        // there or get throws IndexOutOfBoundsException.
        items.get(position).setPinned(true);
        adapter.notifyItemChanged(position);
    }
}
