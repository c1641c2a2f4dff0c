/*
 * Shows chart entries, grouped under section headers, in a RecyclerView. Each entry row has one
 * button whose icon follows the adapter's type, "add" or "delete". updateChartSetting shows the
 * container and posts an update_setting JSON request through the shared Volley queue. It hands the
 * reply to ChartSettingResponseListener, which moves the entry from this adapter into a second
 * one, refreshes both and shows the dialog built by showDialog. items and hiddenItems must stay
 * index-aligned, because the listener reads and removes the same position in both.
 */
package app.chart;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import api.ApiKeyProvider;
import app.handlers.AnalysisItemHolder;
import app.handlers.ClickHandler;
import app.handlers.ListItem;
import app.handlers.NamedEntry;
import app.handlers.VolleySingleton;
import app.listener.ActionClickListener;
import config.ConfigReader;
import kotlin.jvm.internal.Intrinsics;
import tw.com.alvato.hishipping.R;

public final class ChartSettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used for resources, the config reader and the request queue. showDialog casts it to
     * Activity, so it must be one.
     */
    public final Context context;
    /**
     * Set by ChartSettingResponseListener to the dialog it shows after each reply.
     */
    public AlertDialog chartDialog;
    /**
     * Made visible while an update request is waiting for its reply.
     */
    public final ConstraintLayout container;
    /**
     * Runs parallel to items: index i in both lists belongs to the same row, and the listener
     * inserts and removes at matching indices.
     */
    public final ArrayList<ListItem> hiddenItems;
    public final ArrayList<ListItem> items;
    /**
     * Chart names that, when moved with status "0", go before one section header instead of at the
     * end. orderChartKeys names go before another header, and names in neither array are appended.
     */
    public String[] orderChartKeys;
    public final RecyclerView recyclerView;
    /**
     * Chooses the row icon, "add" or "delete". Any other value sets neither icon.
     */
    public final String type;
    public String[] visitorChartKeys;

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int n) {
        Intrinsics.checkNotNullParameter(viewHolder, "holder");
        if (viewHolder instanceof HeaderViewHolder) {
            final NamedEntry namedEntry = (NamedEntry)this.items.get(((HeaderViewHolder)viewHolder).getBindingAdapterPosition());
            ((HeaderViewHolder)viewHolder).headerText.setText((CharSequence)namedEntry.name);
        }
        else if (viewHolder instanceof ItemViewHolder) {
            final AnalysisItemHolder analysisItemHolder = (AnalysisItemHolder)this.items.get(((ItemViewHolder)viewHolder).getBindingAdapterPosition());
            ((ItemViewHolder)viewHolder).titleText.setText((CharSequence)analysisItemHolder.analysisItem);
            if (Intrinsics.areEqual(this.type, "add")) {
                ((ItemViewHolder)viewHolder).addDelButton.setImageResource(R.drawable.ic_add_icon);
            }
            else if (Intrinsics.areEqual(this.type, "delete")) {
                ((ItemViewHolder)viewHolder).addDelButton.setImageResource(R.drawable.ic_remove);
            }
            ((ItemViewHolder)viewHolder).addDelButton.setOnClickListener((View.OnClickListener)new ActionClickListener(this, viewHolder, 1));
            // The top line height is set on every bind, so a recycled holder that showed row 0
            // drops back from 2 to 1. TypedValue unit 1 is dp: at density 3.0, 2 dp becomes 6 px
            // and 1 dp becomes 3 px.
            final float n2 = 1.0f;
            if (((ItemViewHolder)viewHolder).getBindingAdapterPosition() == 0) {
                ((ItemViewHolder)viewHolder).topLine.getLayoutParams().height = (int)TypedValue.applyDimension(1, 2.0f, this.context.getResources().getDisplayMetrics());
            }
            else {
                ((ItemViewHolder)viewHolder).topLine.getLayoutParams().height = (int)TypedValue.applyDimension(1, n2, this.context.getResources().getDisplayMetrics());
            }
        }
    }

    /**
     * position is the entry's position in this adapter, and chartSettingAdapter the adapter that
     * receives the entry on success.
     */
    public final void updateChartSetting(final String chartName, final String status, final int position, final ChartSettingAdapter chartSettingAdapter) {
        try {
            // ChartSettingResponseListener hides the container again with GONE.
            this.container.setVisibility(View.VISIBLE);
            // The body carries the API key, the session's login token and its member and site ids,
            // the fixed type update_setting, and the chart name and status to store.
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("apikey", (Object)ApiKeyProvider.getApiKey(this.context));
            jsonObject.put("login_token", (Object)com.facebook.imageutils.Session.loginToken);
            jsonObject.put("mem_uid", (Object)com.facebook.imageutils.Session.memberId);
            jsonObject.put("web_uid", (Object)com.facebook.imageutils.Session.siteId);
            jsonObject.put("type", (Object)"update_setting");
            jsonObject.put("chart_name", (Object)chartName);
            jsonObject.put("status", (Object)status);
            Log.d("updateChartSetting", jsonObject.toString());
            // The URL joins the configured mainDomain, "/website/api/" and the configured
            // chartSettingApi. The listener receives this adapter as source, chartSettingAdapter
            // as destination, and position, so it can move the entry once the reply arrives.
            final Request request = new JsonObjectRequest(ConfigReader.read(this.context, "mainDomain") + "/website/api/" + ConfigReader.read(this.context, "chartSettingApi"), jsonObject, new ChartSettingResponseListener(status, chartName, this, chartSettingAdapter, position), new androidx.core.view.RequestCallback(this, 9));
            // The arguments are an initial timeout of 0 ms, one retry and a backoff multiplier of
            // 1.0.
            request.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
            VolleySingleton.Companion.getInstance(this.context).addToRequestQueue(request);
        }
        catch (JSONException e) {
            // JSONObject.put declares the checked JSONException. rethrow passes the same exception
            // on unchecked, without wrapping it.
            throw rethrow(e);
        }
    }

    public ChartSettingAdapter(final Context context, final String type, final ArrayList<ListItem> items, final ArrayList<ListItem> hiddenItems, final RecyclerView recyclerView, final ConstraintLayout container) {
        this.context = context;
        this.type = type;
        this.items = items;
        this.hiddenItems = hiddenItems;
        this.recyclerView = recyclerView;
        this.container = container;
        this.visitorChartKeys = new String[] { "number_of_visitors", "order_conversion_rate" };
        this.orderChartKeys = new String[] { "order_established_and_cancel", "order_shipping_status", "buyer_pickup_status" };
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Headers map to 0 and analysis entries to 1. Anything else maps to -1, which
     * onCreateViewHolder rejects with IllegalArgumentException.
     */
    @Override
    public int getItemViewType(final int n) {
        final ListItem listItem = this.items.get(n);
        int n2 = 0;
        if (listItem instanceof NamedEntry) {
            n2 = 0;
        }
        else if (listItem instanceof AnalysisItemHolder) {
            n2 = 1;
        }
        else {
            n2 = -1;
        }
        return n2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int n) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        if (n != 0) {
            if (n != 1) {
                throw new IllegalArgumentException("Not a layout");
            }
            // Inflated with attachToRoot false, because RecyclerView attaches the row itself.
            final View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.chart_show_item, viewGroup, false);
            Intrinsics.checkNotNullExpressionValue(inflate, "from(parent.context).inf\u2026show_item, parent, false)");
            return new ItemViewHolder(inflate);
        }
        else {
            final View inflate2 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.header, viewGroup, false);
            Intrinsics.checkNotNullExpressionValue(inflate2, "from(parent.context).inf\u2026ut.header, parent, false)");
            return new HeaderViewHolder(inflate2);
        }
    }

    /**
     * Builds but does not show a non-cancelable dialog from the custom layout, with its cancel
     * button hidden, text as the title and text2 as the body; the caller must call show(). When
     * gravity is true the body is centred, since 17 is Gravity.CENTER. The Activity cast throws
     * ClassCastException for any other context.
     */
    public final AlertDialog showDialog(final String text, final String text2, final boolean gravity) {
        final LayoutInflater layoutInflater = ((Activity)this.context).getLayoutInflater();
        Intrinsics.checkNotNullExpressionValue(layoutInflater, "activity.layoutInflater");
        final View inflate = layoutInflater.inflate(R.layout.custom_dialog_layout, (ViewGroup)null);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflater.inflate(R.layou\u2026stom_dialog_layout, null)");
        final View viewById = inflate.findViewById(R.id.button_ok);
        ((View)inflate.findViewById(R.id.btn_cancel)).setVisibility(View.GONE);
        ((TextView)inflate.findViewById(R.id.promotion_title_text)).setText((CharSequence)text);
        final TextView textView = (TextView)inflate.findViewById(R.id.alert_dialog_desc);
        textView.setText((CharSequence)text2);
        if (gravity) {
            textView.setGravity(17);
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setView(inflate);
        builder.setCancelable(false);
        // setCancelable(false) stops back presses and outside touches from closing the dialog, so
        // closing by the user rests on this OK button listener.
        viewById.setOnClickListener((View.OnClickListener)new ClickHandler(this, 7));
        return builder.create();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T)thrown;
    }

    /**
     * Holds the header row's text view. The checked lookup throws if the layout lacks headerText.
     */
    public static final class HeaderViewHolder extends RecyclerView.ViewHolder
    {
        public final TextView headerText;

        public HeaderViewHolder(final View view) {
            super(view);
            View viewById = view.findViewById(R.id.headerText);
            Intrinsics.checkNotNullExpressionValue(viewById, "v.findViewById(R.id.headerText)");
            this.headerText = (TextView)viewById;
        }
    }

    /**
     * Caches the entry row's button, title and top divider. Each lookup is checked, so the layout
     * must contain addDelButton, itemTitle and topLine.
     */
    public static final class ItemViewHolder extends RecyclerView.ViewHolder
    {
        public final ImageButton addDelButton;
        public final TextView titleText;
        public final View topLine;

        public ItemViewHolder(final View view) {
            super(view);
            View viewById = view.findViewById(R.id.addDelButton);
            Intrinsics.checkNotNullExpressionValue(viewById, "v.findViewById(R.id.addDelButton)");
            View viewById2 = view.findViewById(R.id.itemTitle);
            Intrinsics.checkNotNullExpressionValue(viewById2, "v.findViewById(R.id.itemTitle)");
            final TextView titleText = (TextView)viewById2;
            this.addDelButton = (ImageButton)viewById;
            this.titleText = titleText;
            View viewById3 = view.findViewById(R.id.topLine);
            Intrinsics.checkNotNullExpressionValue(viewById3, "v.findViewById(R.id.topLine)");
            this.topLine = viewById3;
        }
    }
}
