/*
 * List item carrying one string fixed at construction and never reassigned.
 */
package app.handlers;

public final class AnalysisItemHolder extends ListItem {
    public final String analysisItem;

    public AnalysisItemHolder(String analysisItem) {
        super();
        this.analysisItem = analysisItem;
    }
}
