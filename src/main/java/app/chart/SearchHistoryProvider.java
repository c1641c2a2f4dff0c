package app.chart;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.SearchRecentSuggestions;

import kotlin.jvm.internal.Intrinsics;

/**
 * The authority must match the suggestions provider the app declares. Mode 1 is
 * DATABASE_MODE_QUERIES.
 */
public final class SearchHistoryProvider extends SearchRecentSuggestions {
    public final int historyLimit;

    public SearchHistoryProvider(final Context context) {
        super(context, "tw.com.alvato.hishipping.SearchSuggestionsProvider", 1);
        this.historyLimit = 5;
    }

    @Override
    public void truncateHistory(final ContentResolver contentResolver, final int historyLimit) {
        Intrinsics.checkNotNullParameter(contentResolver, "cr");
        // At most the field's five entries are kept. A smaller limit, such as clearHistory's 0,
        // is kept as asked.
        super.truncateHistory(contentResolver, Math.min(historyLimit, this.historyLimit));
    }
}
