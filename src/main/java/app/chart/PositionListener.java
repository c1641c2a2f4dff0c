/*
 * Callback interface for passing a changed index to a listener.
 */
package app.chart;

public interface PositionListener {
    void onIndexChanged(int index);
}
