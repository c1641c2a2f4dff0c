/*
 * Backs recent-query search suggestions under a fixed authority; mode 1 stores queries only.
 */
package tw.com.alvato.hishipping;

import android.content.SearchRecentSuggestionsProvider;

public final class SearchSuggestionsProvider extends SearchRecentSuggestionsProvider {
    public SearchSuggestionsProvider() {
        setupSuggestions("tw.com.alvato.hishipping.SearchSuggestionsProvider", 1);
    }
}
