// Stand-in for MPAndroidChart's IndexAxisValueFormatter (the chart library is not served).
package com.github.mikephil.charting.formatter;

/**
 * Labels axis position i with labels[i]; a position that is not a whole index of the array gets
 * an empty label.
 */
public class IndexAxisValueFormatter {

    private final String[] labels;

    public IndexAxisValueFormatter(String[] labels) {
        this.labels = labels;
    }

    public String getFormattedValue(float value) {
        int index = (int) value;
        if (index != value || index < 0 || index >= labels.length || labels[index] == null) {
            return "";
        }
        return labels[index];
    }
}
