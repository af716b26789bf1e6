// Stand-in for MPAndroidChart's YAxis (the chart library is not served).
package com.github.mikephil.charting.components;

/**
 * A vertical axis of a chart.
 */
public class YAxis extends AxisBase {
}
