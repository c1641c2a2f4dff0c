// Stands in for MPAndroidChart's Legend, which no registry here serves; written for this app from its calls.
package com.github.mikephil.charting.components;

/**
 * The row of colour keys under the chart, one per data set with its label. The chart draws it
 * while it is enabled.
 */
public class Legend extends ComponentBase {
}
