// Stand-in for MPAndroidChart's BarData (the chart library is not served): the data of a bar chart.
package com.github.mikephil.charting.data;

import java.util.Arrays;
import java.util.List;

/**
 * The series a BarChart shows and the width of their bars, in x units.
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

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    public float getBarWidth() {
        return barWidth;
    }
}
