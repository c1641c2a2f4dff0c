// Stands in for MPAndroidChart's ComponentBase, which no registry here serves; written for this app from its calls.
package com.github.mikephil.charting.components;

/**
 * What every part of a chart (axis, legend, description) has: whether it is drawn, and how far
 * (in dp) its text keeps from what it labels.
 */
public class ComponentBase {
    private boolean enabled = true;
    private float yOffset = 5f;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Returns dp here, whereas MPAndroidChart's setter stores the value in pixels.
     */
    public float getYOffset() {
        return yOffset;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }
}
