// Stands in for MPAndroidChart's Description, which no registry here serves; written for this app from its calls.
package com.github.mikephil.charting.components;

/**
 * The chart's description line. The app only switches it off, and this stand-in gives it no text,
 * so the chart never draws one.
 */
public class Description extends ComponentBase {
}
