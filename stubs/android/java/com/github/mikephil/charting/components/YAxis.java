// Stands in for MPAndroidChart's YAxis, which no registry here serves; written for this app from its calls.
package com.github.mikephil.charting.components;

/**
 * A vertical value axis. The chart has one on its left side and one on its right side; both draw
 * the same value range.
 */
public class YAxis extends AxisBase {
    public YAxis() {
        // Value labels sit centred on their grid line unless the app moves them down.
        setYOffset(0f);
    }
}
