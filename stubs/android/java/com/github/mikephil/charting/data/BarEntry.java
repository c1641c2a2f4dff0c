// Stands in for MPAndroidChart's BarEntry, which no registry here serves; written for this app from its calls.
package com.github.mikephil.charting.data;

/**
 * One bar: its position on the x axis and its height. BarData.groupBars moves x to the bar's
 * centre inside its group.
 */
public class BarEntry {
    private float x;
    /**
     * Fixed here, whereas MPAndroidChart entries can change y through setY.
     */
    private final float y;

    public BarEntry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }
}
