// Stands in for MPAndroidChart's XAxis, which no registry here serves; written for this app from its calls.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

/**
 * The horizontal axis: where its labels go, what text they show and whether each label sits on
 * its step or in the middle of the step.
 */
public class XAxis extends AxisBase {
    /**
     * MPAndroidChart also has BOTH_SIDED, TOP_INSIDE and BOTTOM_INSIDE, but this stub offers only
     * TOP and BOTTOM.
     */
    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition position = XAxisPosition.TOP;
    private IndexAxisValueFormatter valueFormatter;
    private boolean centerAxisLabels = false;

    public XAxisPosition getPosition() {
        return position;
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public IndexAxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueFormatter(IndexAxisValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    public boolean isCenterAxisLabelsEnabled() {
        return centerAxisLabels;
    }

    public void setCenterAxisLabels(boolean enabled) {
        this.centerAxisLabels = enabled;
    }

    /** The label for value: the formatter's text, or the number itself when none is set. */
    public String getFormattedLabel(float value) {
        if (valueFormatter != null) {
            return valueFormatter.getFormattedValue(value);
        }
        return value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
    }
}
