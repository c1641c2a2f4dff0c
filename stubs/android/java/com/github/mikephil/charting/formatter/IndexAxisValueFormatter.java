// Stands in for MPAndroidChart's IndexAxisValueFormatter, which no registry here serves; written for this app from its calls.
package com.github.mikephil.charting.formatter;

/**
 * Turns an axis value into the label at that index: value 2 (or 2.4) gives labels[2]. Values
 * outside the array give an empty label.
 */
public class IndexAxisValueFormatter {
    private final String[] labels;

    public IndexAxisValueFormatter(String[] labels) {
        this.labels = labels != null ? labels : new String[0];
    }

    public String getFormattedValue(float value) {
        // MPAndroidChart gives "" where rounding and truncating differ, as for 2.6, but this stub
        // gives labels[3].
        int index = Math.round(value);
        if (index < 0 || index >= labels.length || labels[index] == null) {
            return "";
        }
        return labels[index];
    }
}
