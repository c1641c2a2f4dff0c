/*
 * Holds everything needed to draw one analysis chart: up to two series of bar entries, each with a
 * separately stored count, plus optional table rows, axis labels, bar labels, a chart type and a
 * data URL. All fields are public and mutable, and setters exist for only some of them, so callers
 * may fill the model either way. ChartType pairs each kind of chart with a fixed int code, and
 * VisitorTransType separates the two visitor-related series.
 */
package tw.com.alvato.hishipping.ui.home;

import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;

public final class AnalysisModel {
    /**
     * The array reference is final, but its elements can still be changed by anyone holding the
     * model.
     */
    public final Integer[] orderValues = {1, 6, 2, 7, 3, 8, 4, 9, 5, 10};

    public String chartId;
    public String title;
    public String subtitle;
    public ArrayList<BarEntry> primaryEntries;
    public ArrayList<BarEntry> secondaryEntries;

    /**
     * The counts are set on their own and are never derived from the entry lists, so they can
     * disagree with the lists' sizes.
     */
    public int primaryEntryCount;
    public int secondaryEntryCount;
    public String chartName;
    public String xAxisLabel;
    public String yAxisLabel;
    public ArrayList<VisitorTransType> visitorTransTypes;
    public ChartType chartType;
    public ArrayList<String[]> tableRows;
    public ArrayList<String[]> secondaryTableRows;

    public int tableRowCount;
    public String dataUrl;
    public String[] labels;

    /**
     * Codes run 1 to 7 in declaration order, so getValue() equals ordinal() + 1; for example,
     * TYPE_SHIPPING_QTY has ordinal 3 and value 4.
     */
    public enum ChartType {
        TYPE_VISITOR_ORDER(1),
        TYPE_ORDER_CANCEL_GRAPH(2),
        TYPE_CUSTOMER_PRICE(3),
        TYPE_SHIPPING_QTY(4),
        TYPE_LOGISTICS_STATUS(5),
        TYPE_PRODUCT_CATEGORY_SALE(6),
        TYPE_SALES_QTY(7);

        private final int value;
        ChartType(int value) { this.value = value; }

        public final int getValue() {
            return value;
        }
    }

    public enum VisitorTransType {
        TYPE_VISITOR,
        TYPE_ORDER_TRANS
    }

    public void setChartType(ChartType chartType) { this.chartType = chartType; }

    public void setTitle(String title) { this.title = title; }

    /**
     * The caller's list is stored by reference, so later changes the caller makes to it show up in
     * the model.
     */
    public void setPrimaryEntries(ArrayList<BarEntry> primaryEntries) { this.primaryEntries = primaryEntries; }

    public void setPrimaryEntryCount(int primaryEntryCount) { this.primaryEntryCount = primaryEntryCount; }

    public void setSecondaryEntries(ArrayList<BarEntry> secondaryEntries) { this.secondaryEntries = secondaryEntries; }

    public void setSecondaryEntryCount(int secondaryEntryCount) { this.secondaryEntryCount = secondaryEntryCount; }

    public void setLabels(String[] labels) { this.labels = labels; }

    public void setYAxisLabel(String yAxisLabel) { this.yAxisLabel = yAxisLabel; }

    public void setDataUrl(String dataUrl) { this.dataUrl = dataUrl; }
}
