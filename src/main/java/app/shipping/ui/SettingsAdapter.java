/*
 * Shows settings entries as a RecyclerView list of titles and builds the app's custom confirm
 * dialog. Each row tap goes to a ClickHandler built from this adapter. The dialog's confirm button
 * is wired to DeletePushTokenListener, which sends the push-token delete request only when the
 * dialog is not alert-only, and its cancel button goes to a DispatchClickListener. The context
 * must be an Activity, because createDialog casts it to get a layout inflater.
 */
package app.shipping.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.handlers.ClickHandler;
import app.handlers.DispatchClickListener;

import kotlin.jvm.internal.Intrinsics;

import tw.com.alvato.hishipping.R;

public final class SettingsAdapter extends RecyclerView.Adapter< SettingsAdapter.SettingsViewHolder > {
    public final Context context;
    /**
     * Row titles; their count is the number of rows.
     */
    public final String[] items;
    public AlertDialog dialog;

    public SettingsAdapter(Context context, String[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public final SettingsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_settings_item, parent, false);
        return new SettingsViewHolder(v);
    }

    @Override
    public final void onBindViewHolder(SettingsViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // The row text comes from the holder's binding position, not the position argument.
        String itemTitleStr = this.items[holder.getBindingAdapterPosition()];
        holder.titleView.setText(itemTitleStr);
        // A new handler built from this adapter replaces any earlier one on a recycled row.
        holder.itemView.setOnClickListener(new ClickHandler(this, 12));
    }

    @Override
    public final int getItemCount() {
        return this.items.length;
    }

    public static final class SettingsViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;

        /// Binding view
        public SettingsViewHolder(View v) {
            super(v);
            View findViewById = v.findViewById(R.id.itemIcon);
            ImageView iconImage = (ImageView) findViewById;
            View findViewById2 = v.findViewById(R.id.itemTitle);
            // A layout without itemTitle fails here, when the holder is created.
            Intrinsics.checkNotNullExpressionValue(findViewById2, "v.findViewById(R.id.itemTitle)");
            this.titleView = (TextView) findViewById2;
        }
    }
    /**
     * Returns the dialog without showing it; the caller decides when to show it and where to keep
     * it.
     */
    public final AlertDialog createDialog(String title, String content, boolean alertOnly, boolean centerContent) {
        LayoutInflater inflater = ((Activity) this.context).getLayoutInflater();
        Intrinsics.checkNotNullExpressionValue(inflater, "activity.layoutInflater");

        // Inflated with no parent, because the builder attaches the view itself through setView.
        View dialogView = inflater.inflate(R.layout.activity_custom_dialog_layout, null);
        Intrinsics.checkNotNullExpressionValue(dialogView, "inflater.inflate(R.layou\u2026stom_dialog_layout, null)");

        Button confirmButton = (Button) dialogView.findViewById(R.id.ConfirmButton);
        Button cancelButton = (Button) dialogView.findViewById(R.id.CancelButton);

        // Alert-only dialogs show just the confirm button, and GONE also frees the cancel button's
        // space.
        if (alertOnly) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
        }

        ((TextView) dialogView.findViewById(R.id.title)).setText(title);

        TextView contentView = (TextView) dialogView.findViewById(R.id.content);
        contentView.setText(content);

        if (centerContent) {
            // 17 is Gravity.CENTER, which centres the text both horizontally and vertically.
            contentView.setGravity(17);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setView(dialogView);
        // Back presses and taps outside don't close the dialog, so the two buttons are its only
        // way out.
        builder.setCancelable(false);

        // The listener receives alertOnly, so the token delete request is sent only from dialogs
        // that are not alert-only.
        confirmButton.setOnClickListener(new DeletePushTokenListener(alertOnly, this));
        cancelButton.setOnClickListener(new DispatchClickListener(this, 7));

        return builder.create();
    }
}
