/*
 * A RecyclerView adapter that lists buyer questions from a JSONArray, one row per JSONObject
 * element. Each row shows qaq_key and create_date behind fixed labels, plus the unreplied count
 * and the question text. Each bind also attaches a MultiClickListener to the reply button with the
 * item, this adapter and action 0. The array is stored as given, and the row count is read from it
 * on every call. A missing field throws JSONException, which escapes unwrapped.
 */
package app.chart;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import tw.com.alvato.hishipping.R;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class OrderQuestionAdapter extends RecyclerView.Adapter {
    public final Fragment fragment;

    /**
     * The constructor stores the caller's array itself, so later changes to that array affect the
     * count and the binding.
     */
    public final JSONArray items;

    public static final class OrderQuestionViewHolder extends RecyclerView.ViewHolder {
        public final TextView badgeText;

        public final TextView buyerQuestionText;

        public final TextView orderNoText;

        public final Button replyButton;

        public final TextView timeText;

        /**
         * All five views are looked up once per inflated row. A layout whose ids map to other view
         * types makes the casts throw ClassCastException.
         */
        public OrderQuestionViewHolder(View view) {
            super(view);
            View orderNoView = view.findViewById(R.id.orderNo);
            Intrinsics.checkNotNullExpressionValue(orderNoView, "v.findViewById(R.id.orderNo)");
            this.orderNoText = (TextView) orderNoView;
            View timeView = view.findViewById(R.id.time);
            Intrinsics.checkNotNullExpressionValue(timeView, "v.findViewById(R.id.time)");
            this.timeText = (TextView) timeView;
            View questionView = view.findViewById(R.id.buyerQuestionText);
            Intrinsics.checkNotNullExpressionValue(questionView, "v.findViewById(R.id.buyerQuestionText)");
            this.buyerQuestionText = (TextView) questionView;
            View badgeView = view.findViewById(R.id.badge);
            Intrinsics.checkNotNullExpressionValue(badgeView, "v.findViewById(R.id.badge)");
            this.badgeText = (TextView) badgeView;
            View replyView = view.findViewById(R.id.replyButton);
            Intrinsics.checkNotNullExpressionValue(replyView, "v.findViewById(R.id.replyButton)");
            this.replyButton = (Button) replyView;
        }
    }

    public OrderQuestionAdapter(Fragment fragment, JSONArray items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.items.length();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.buyer_ask_item, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "from(parent.context).inf…_ask_item, parent, false)");
        return new OrderQuestionViewHolder(inflate);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        try {
            Intrinsics.checkNotNullParameter(viewHolder, "holder");
            OrderQuestionViewHolder orderQuestionViewHolder = (OrderQuestionViewHolder) viewHolder;
            // The item comes from the binding adapter position, which is the row's index within
            // this adapter, not from the index argument.
            JSONObject item = this.items.getJSONObject(orderQuestionViewHolder.getBindingAdapterPosition());
            // Fixed labels prefix the raw values. Example: qaq_key "A1" is shown as the label, a
            // space, then "A1".
            orderQuestionViewHolder.orderNoText.setText("訂單編號 " + item.getString("qaq_key"));
            orderQuestionViewHolder.timeText.setText("詢問時間 " + item.getString("create_date"));
            // The unreplied count is shown as its raw string, with no numeric parsing or hiding at
            // zero.
            orderQuestionViewHolder.badgeText.setText(item.getString("qaq_unreplay_cnt"));
            orderQuestionViewHolder.buyerQuestionText.setText(item.getString("qaq_contents"));
            // A new listener is set on every bind because rows are recycled; setting it replaces
            // the one left from the previous item.
            orderQuestionViewHolder.replyButton.setOnClickListener(new MultiClickListener(item, this, 0));
        } catch (JSONException e) {
            throw rethrow(e);
        }
    }

    // Rethrows a checked exception unchanged, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Same erased-cast rethrow as in OrderActionClickListener: the JSONException propagates
        // from onBindViewHolder unchanged.
        throw (T) thrown;
    }
}
