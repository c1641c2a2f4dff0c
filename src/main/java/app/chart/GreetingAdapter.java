/*
 * A RecyclerView adapter that shows each string in its list as one row with a single text view.
 * The list is a public, non-final field, so callers can change it or replace it outright. The row
 * count is read from the list on every call, so it always reflects the list's current size.
 */
package app.chart;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import tw.com.alvato.hishipping.R;

public final class GreetingAdapter extends RecyclerView.Adapter {
    /**
     * Public and not final: callers can mutate or swap this list, and the adapter reads it
     * directly on every count and bind.
     */
    public ArrayList<String> greetings = new ArrayList<>();

    public static final class GreetingViewHolder extends RecyclerView.ViewHolder {
        public final TextView greetingText;

        public GreetingViewHolder(View view) {
            super(view);
            // The text view is looked up once per inflated row, so binding only sets text and
            // never searches the view tree again.
            View greetingView = view.findViewById(R.id.greetingText);
            Intrinsics.checkNotNullExpressionValue(greetingView, "itemView.findViewById(R.id.greetingText)");
            this.greetingText = (TextView) greetingView;
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.greetings.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // attachToRoot is false because RecyclerView attaches the row itself; attaching here would
        // add the view to the parent twice.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.greeting_item, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "itemView");
        return new GreetingViewHolder(inflate);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        Intrinsics.checkNotNullParameter(viewHolder, "holder");
        // The row comes from the holder's absolute adapter position, not from the index argument.
        // A position outside the list throws IndexOutOfBoundsException.
        Object obj = this.greetings.get(viewHolder.getAbsoluteAdapterPosition());
        Intrinsics.checkNotNullExpressionValue(obj, "greetings[holder.absoluteAdapterPosition]");
        ((GreetingViewHolder) viewHolder).greetingText.setText((String) obj);
    }
}
