// Stands in for MPAndroidChart's AxisBase, which no registry here serves; written for this app from its calls.
package com.github.mikephil.charting.components;

/**
 * Range, step and grid-line settings shared by both axes. A bound that was never set is taken
 * from the data when the chart is drawn.
 */
public class AxisBase extends ComponentBase {
    private Float axisMinimum;
    private Float axisMaximum;
    private boolean granularityEnabled = false;
    private float granularity = 1f;
    private boolean drawGridLines = true;
    private float[] gridDash;

    public boolean hasAxisMinimum() {
        return axisMinimum != null;
    }

    public float getAxisMinimum() {
        // When unset this stays 0 even after drawing, whereas MPAndroidChart's axis then returns
        // the minimum it calculated from the data.
        return axisMinimum != null ? axisMinimum : 0f;
    }

    public void setAxisMinimum(float min) {
        this.axisMinimum = min;
    }

    public boolean hasAxisMaximum() {
        return axisMaximum != null;
    }

    public float getAxisMaximum() {
        return axisMaximum != null ? axisMaximum : 0f;
    }

    public void setAxisMaximum(float max) {
        this.axisMaximum = max;
    }

    public boolean isGranularityEnabled() {
        return granularityEnabled;
    }

    public void setGranularityEnabled(boolean enabled) {
        this.granularityEnabled = enabled;
    }

    public float getGranularity() {
        return granularity;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
        this.granularityEnabled = true;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawGridLines(boolean enabled) {
        this.drawGridLines = enabled;
    }

    /**
     * Draws the grid lines dashed: lineLength on, spaceLength off, starting phase into the pattern
     * (all in pixels).
     */
    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        this.gridDash = new float[]{lineLength, spaceLength, phase};
    }

    /** The dash pattern and phase set by enableGridDashedLine, or null for solid lines. */
    public float[] getGridDash() {
        return gridDash;
    }
}
