/*
 * Lists member notifications in a swipeable RecyclerView and sends a tapped notification to the
 * matching screen. setItems supplies the list and resets a parallel isSpanned array that records
 * which rows are expanded; binding reads both at the holder's position, so they must stay the same
 * length. Each row shows the title, the message and the first word of its time, is tinted by read
 * state, and can slide left by swipeOffset to reveal actions. Swipe results become pin or unpin
 * actions. openNotification picks a destination from the item's pushPage and navigates through the
 * fragment's NavController with a Bundle.
 */
package app.shipping.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.os.BundleKt;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.FragmentKt;
import androidx.recyclerview.widget.RecyclerView;

import app.chart.MultiClickListener;
import app.chart.OrderActionClickListener;
import app.listener.ActionClickListener;

import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultAction;

import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemConstants;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractSwipeableItemViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Pair;

import tw.com.alvato.hishipping.R;
import tw.com.alvato.hishipping.ui.member.NotificationItemData;

import kotlin.jvm.internal.Intrinsics;

public final class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> implements SwipeableItemAdapter {
    public final Context context;
    /**
     * Only the value "3" makes the expand button active on each row; with any other value that
     * button is hidden.
     */
    public final String filter;
    public final Fragment fragment;
    /**
     * One expanded flag per item at the same index; it stays null until setItems runs.
     */
    public boolean[] isSpanned;
    public ArrayList<NotificationItemData> items;
    /**
     * How far a row may slide; binding applies it negated, because a slide to the left is a
     * negative amount.
     */
    public final float swipeOffset;

    /**
     * Slide amount past which the row content and mark button are hidden. The slide is compared
     * against its negated value, so -0.7 hides them and -0.5 keeps them shown.
     */
    public final float swipeThreshold = 0.6f;

    public NotificationAdapter(Context context, Fragment fragment, LinearLayout emptyContainer, float swipeOffset, String filter) {
        Intrinsics.checkNotNullParameter(fragment, "parentFragment");

        this.context = context;
        this.fragment = fragment;
        // Starts with no data; getItemCount reports 0 until setItems is called, so no row binds
        // before then.
        this.items = null;

        this.swipeOffset = swipeOffset;
        this.filter = filter;
    }

    @Override
    public final NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_notification_item, parent, false);
        return new NotificationViewHolder(v);
    }

    @Override
    public final void onBindViewHolder(NotificationViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        ArrayList<NotificationItemData> arrayList = this.items;
        Intrinsics.checkNotNull(arrayList);
        Object obj = arrayList.get(holder.getBindingAdapterPosition());
        Intrinsics.checkNotNullExpressionValue(obj, "mItems!![holder.bindingAdapterPosition]");
        NotificationItemData item = (NotificationItemData) obj;
        // The same index selects the item and its isSpanned flag.
        int adapterPosition = holder.getBindingAdapterPosition();
        String title = item.getTitle();
        String content = item.getMessage();
        String isRead = item.getIsRead();
        // Keeps only the text before the first space, so a time of "A B" shows as "A"; a time with
        // no space is shown whole.
        List<?> timeParts = Arrays.asList(item.getTime().split(" "));
        String timeStr = (String) timeParts.get(0);
        Intrinsics.checkNotNullParameter(title, "itemTitleStr");
        Intrinsics.checkNotNullParameter(content, "itemContentStr");
        Intrinsics.checkNotNullParameter(isRead, "isRead");
        Intrinsics.checkNotNullParameter(timeStr, "itemTimeStr");
        holder.titleView.setText(title);
        holder.contentView.setText(content);
        holder.timeView.setText(timeStr);
        Log.d("isRead", isRead);
        // Only the exact string "1" counts as read; any other value, including an empty one, gets
        // the darker tint.
        if (Intrinsics.areEqual(isRead, "1")) {
            holder.card.setBackgroundTintList(ContextCompat.getColorStateList(this.context, R.color.gray_light));
        } else {
            holder.card.setBackgroundTintList(ContextCompat.getColorStateList(this.context, R.color.app_dark_500));
        }
        boolean[] arrayOfBoolean = this.isSpanned;
        if (arrayOfBoolean == null) {
            Intrinsics.throwUninitializedPropertyAccessException("isSpanned");
            throw null;
        }
        // Both branches set the line limit and the arrow icon, so a recycled holder never keeps
        // another row's expanded state.
        if (arrayOfBoolean[adapterPosition]) {
            holder.contentView.setMaxLines(100);
            
            holder.spannedButton.setImageResource(R.drawable.ic_rounded_up);
        } else {
            holder.contentView.setMaxLines(2);
            holder.contentView.setEllipsize(TextUtils.TruncateAt.END);
            holder.spannedButton.setImageResource(R.drawable.ic_rounded_down);
        }
        // Slides are allowed only to the left (the right limit is 0). A pinned item is drawn
        // already slid fully left, so it stays open after it is rebound.
        holder.setMaxLeftSwipeAmount(-this.swipeOffset);
        holder.setMaxRightSwipeAmount(0.0f);
        holder.setSwipeItemHorizontalSlideAmount(item.isPinned() ? -this.swipeOffset : 0.0f);

        if (Intrinsics.areEqual(this.filter, "3")) {
            holder.spannedButton.setOnClickListener(new ActionClickListener(this, holder, 3));
        } else {
            // 4 is View.INVISIBLE, so the hidden button still keeps its space in the layout.
            holder.spannedButton.setVisibility(4);
        }

        // The row body and the mark button each get a fresh listener that holds this item, so a
        // tap acts on the data bound now and not on the row's earlier item.
        holder.swipeableContainer.setOnClickListener(new OrderActionClickListener(item, this, 2));
        holder.markButton.setOnClickListener(new MultiClickListener(this, item, 3));
    }

    /**
     * Navigation goes through this.fragment's NavController, so the fragment must be attached when
     * a notification is opened. Every chat destination gets a "data" String array of title, an
     * empty string, a type and the related id.
     */
    public final void openNotification(NotificationItemData item) {
        Bundle bundle;
        String str = item.getPushPage();
        // Each case confirms the string with equals, because different strings can share a hash
        // code; a mismatch returns without navigating.
        switch (str.hashCode()) {
            case -1389886426:
                if (!str.equals("order_unpickup")) {
                    return;
                }
                // The order types break out of the switch and reach the shared order-detail
                // navigation at the end.
                break;
            case -728535016:
            case 1048410659:
                if (!str.equals("shop_modify_pickup") && !str.equals("shop_modify")) {
                    return;
                }
                bundle = new Bundle();
                // shop_modify opens the membership screen at index 1, and shop_modify_pickup opens
                // it at index 0.
                if (Intrinsics.areEqual(item.getPushPage(), "shop_modify")) {
                    bundle.putInt("toIndex", 1);
                } else {
                    bundle.putInt("toIndex", 0);
                }
                FragmentKt.findNavController(this.fragment).navigate(R.id.action_global_membershipFragment, bundle);

                return;
            case -504325460:
                str.equals("open_app");

                return;
            case 210284648: {
                if (!str.equals("new_message")) {
                    return;
                }
                String[] arrayOfString = new String[4];
                arrayOfString[0] = item.getTitle();
                arrayOfString[1] = "";
                arrayOfString[2] = "new_message";
                arrayOfString[3] = item.getRelatedId();
                bundle = BundleKt.bundleOf(new Pair("data", arrayOfString));
                // New messages open the chat scrolled to the bottom; every other chat destination
                // passes false.
                bundle.putBoolean("scrollDown", true);
                FragmentKt.findNavController(this.fragment).navigate(R.id.action_global_chatMessageFragment, bundle);
                return;
            }
            case 1475627363: {
                if (!str.equals("sold_out")) {
                    return;
                }
                String[] arrayOfString = new String[4];
                arrayOfString[0] = item.getTitle();
                arrayOfString[1] = "";
                arrayOfString[2] = "sold_out";
                arrayOfString[3] = item.getRelatedId();
                bundle = BundleKt.bundleOf(new Pair("data", arrayOfString));
                bundle.putBoolean("scrollDown", false);
                FragmentKt.findNavController(this.fragment).navigate(R.id.action_global_chatMessageFragment, bundle);
                return;
            }
            case 566128779:
                if (!str.equals("order_cancel")) {
                    return;
                }
                break;
            case 581559053:
                if (!str.equals("order_create")) {
                    return;
                }
                break;
            case 896418482:
            case 1778237438: {
                if (!str.equals("get_income") && !str.equals("remittance_failed")) {
                    return;
                }
                // Both income types pass their own pushPage as the type, so the destination can
                // tell them apart.
                String pushPage = item.getPushPage();
                String[] arrayOfString1 = new String[4];
                arrayOfString1[0] = item.getTitle();
                arrayOfString1[1] = "";
                arrayOfString1[2] = pushPage;
                arrayOfString1[3] = item.getRelatedId();
                bundle = BundleKt.bundleOf(new Pair("data", arrayOfString1));
                bundle.putBoolean("scrollDown", false);
                FragmentKt.findNavController(this.fragment).navigate(R.id.action_global_chatMessageFragment, bundle);
                return;
            }
            // Any pushPage not listed leaves the screen unchanged, and so does open_app.
            default:
                return;
        }
        // 訂單相關通知開啟訂單明細
        String[] arrayOfString1 = new String[4];
        // Reached only by order_unpickup, order_cancel and order_create, which all use the type
        // "orderDetail".
        arrayOfString1[0] = item.getTitle();
        arrayOfString1[1] = "";
        arrayOfString1[2] = "orderDetail";
        arrayOfString1[3] = item.getRelatedId();
        bundle = BundleKt.bundleOf(new Pair("data", arrayOfString1));
        bundle.putBoolean("scrollDown", false);
        FragmentKt.findNavController(this.fragment).navigate(R.id.action_global_chatMessageFragment, bundle);
    }

    /** The name NotificationActionCallback uses for openNotification. */
    public final void navigateByType(NotificationItemData item) {
        openNotification(item);
    }

    @Override
    public final SwipeResultAction onSwipeItem(RecyclerView.ViewHolder viewHolder, int position, int direction) {
        NotificationViewHolder holder = (NotificationViewHolder) viewHolder;
        // Result 2 yields a PinSwipeAction; every other result yields an UnpinSwipeAction for the
        // same position.
        if (direction == 2) {
            return new PinSwipeAction(this, position);
        } else {
            return new UnpinSwipeAction(this, position);
        }
    }

    @Override
    public final long getItemId(int position) {
        ArrayList<NotificationItemData> arrayList = this.items;
        Intrinsics.checkNotNull(arrayList);
        // Reads the id from the item itself, so items must already be set or checkNotNull fails.
        return arrayList.get(position).getId();
    }

    // Both directions can be swiped: left pins the row open, right closes it again.
    @Override
    public final int onGetSwipeReactionType(RecyclerView.ViewHolder viewHolder, int position, int x, int y) {
        return SwipeableItemConstants.REACTION_CAN_SWIPE_BOTH_H;
    }

    @Override
    public final void onSetSwipeBackground(RecyclerView.ViewHolder viewHolder, int position, int type) {
        // Only casts the holder; no background is set for any swipe type.
        NotificationViewHolder holder = (NotificationViewHolder) viewHolder;
    }

    @Override
    public final void onSwipeItemStarted(RecyclerView.ViewHolder viewHolder, int position) {
        NotificationViewHolder holder = (NotificationViewHolder) viewHolder;
    }

    public final void onSwipeEnded(RecyclerView.ViewHolder viewHolder) {
        NotificationViewHolder holder = (NotificationViewHolder) viewHolder;
    }

    @Override
    public final int getItemCount() {
        // Null-safe, so the list can be attached before any data arrives.
        return items != null? items.size(): 0;
    }

    public final void setItems(ArrayList<NotificationItemData> items) {
        this.items = items;
        // Every row starts collapsed whenever a new list is set; passing null throws here on
        // size().
        this.isSpanned = new boolean[items.size()];
        Arrays.fill(this.isSpanned, false);
        // A full refresh, since the list and every expanded flag may all have changed.
        this.notifyDataSetChanged();
    }

    /**
     * An inner rather than static class, so onSlideAmountUpdated can read the adapter's
     * swipeThreshold.
     */
    public final class NotificationViewHolder extends AbstractSwipeableItemViewHolder {
        public final TextView contentView;
        public final View card;
        public final ImageButton spannedButton;
        public final View swipeableContainer;
        public final TextView timeView;
        public final TextView titleView;
        public final View markButton;

        public NotificationViewHolder(View v) {
            super(v);
            // main_content is the sliding container that getSwipeableContainerView hands to the
            // swipe library.
            this.swipeableContainer = v.findViewById(R.id.main_content);
            this.markButton = v.findViewById(R.id.mark_button);
            // The item layout must define views named title, time and content.
            this.titleView = (TextView) v.findViewById(R.id.title);
            this.timeView = (TextView) v.findViewById(R.id.time);
            this.card = v.findViewById(R.id.card);
            this.contentView = (TextView) v.findViewById(R.id.content);

            // Only spannedButton is checked for null here; the other lookups are taken as they
            // come.
            View findViewById6 = v.findViewById(R.id.spannedButton);
            Intrinsics.checkNotNullExpressionValue(findViewById6, "v.findViewById(R.id.spannedButton)");
            this.spannedButton = (ImageButton) findViewById6;
        }

        @Override
        public final View getSwipeableContainerView() {
            View mainContent = this.swipeableContainer;
            Intrinsics.checkNotNullExpressionValue(mainContent, "swipeableContainer");

            return mainContent;
        }

        @Override
        public final void onSlideAmountUpdated(float v, float verticalAmount, boolean isSwiping) {
            // Hides both views once the row has slid past the threshold to the left and shows them
            // otherwise, so they reappear as the row slides back.
            int visibility = v < -swipeThreshold ? View.INVISIBLE : View.VISIBLE;

            swipeableContainer.setVisibility(visibility);
            markButton.setVisibility(visibility);
        }
    }
}
