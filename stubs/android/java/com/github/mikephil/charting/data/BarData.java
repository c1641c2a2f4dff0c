// Stands in for MPAndroidChart's BarData, which no registry here serves; written for this app from its calls.
package com.github.mikephil.charting.data;

import java.util.Arrays;
import java.util.List;

/**
 * The data sets one BarChart draws, with the width of every bar in x-axis units.
 */
public class BarData {
    private final List<BarDataSet> dataSets;
    private float barWidth = 0.85f;

    public BarData(BarDataSet... dataSets) {
        this.dataSets = Arrays.asList(dataSets);
    }

    public List<BarDataSet> getDataSets() {
        return dataSets;
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public float getBarWidth() {
        return barWidth;
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    /**
     * Width of one group: every set's bar with its bar space, plus the group space.
     */
    public float getGroupWidth(float groupSpace, float barSpace) {
        return dataSets.size() * (barWidth + barSpace) + groupSpace;
    }

    /**
     * Places the i-th entry of every set side by side in group i, which starts at
     * fromX + i * groupWidth: half the group space, then for each set half a bar space, the bar,
     * and half a bar space, then the other half of the group space. Each entry's x becomes the
     * centre of its bar. Sets with fewer entries leave their slot in later groups empty.
     */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        int groups = 0;
        for (BarDataSet set : dataSets) {
            groups = Math.max(groups, set.getEntryCount());
        }
        float groupWidth = getGroupWidth(groupSpace, barSpace);
        for (int i = 0; i < groups; i++) {
            float x = fromX + i * groupWidth + groupSpace / 2f;
            for (BarDataSet set : dataSets) {
                x += barSpace / 2f;
                if (i < set.getEntryCount()) {
                    set.getEntries().get(i).setX(x + barWidth / 2f);
                }
                x += barWidth + barSpace / 2f;
            }
        }
    }

    /**
     * These bounds include half a bar width on each side, whereas MPAndroidChart's ChartData gives
     * the bare entry x and leaves that widening to BarChart's fit-bars setting.
     */
    public float getXMin() {
        float min = Float.MAX_VALUE;
        for (BarDataSet set : dataSets) {
            for (BarEntry e : set.getEntries()) {
                min = Math.min(min, e.getX() - barWidth / 2f);
            }
        }
        return min == Float.MAX_VALUE ? 0f : min;
    }

    public float getXMax() {
        float max = -Float.MAX_VALUE;
        for (BarDataSet set : dataSets) {
            for (BarEntry e : set.getEntries()) {
                max = Math.max(max, e.getX() + barWidth / 2f);
            }
        }
        return max == -Float.MAX_VALUE ? 1f : max;
    }

    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (BarDataSet set : dataSets) {
            for (BarEntry e : set.getEntries()) {
                min = Math.min(min, e.getY());
            }
        }
        return min == Float.MAX_VALUE ? 0f : min;
    }

    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (BarDataSet set : dataSets) {
            for (BarEntry e : set.getEntries()) {
                max = Math.max(max, e.getY());
            }
        }
        return max == -Float.MAX_VALUE ? 0f : max;
    }
}
