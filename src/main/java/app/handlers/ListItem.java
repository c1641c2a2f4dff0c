package app.handlers;

/**
 * A row of the chart-setting lists: a header (NamedEntry) or a chart item (AnalysisItemHolder).
 */
public abstract class ListItem {
}
