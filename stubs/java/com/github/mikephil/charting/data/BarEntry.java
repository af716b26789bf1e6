// Stand-in for MPAndroidChart's BarEntry (the chart library is not served): one bar.
package com.github.mikephil.charting.data;

/**
 * A bar at position x with height y.
 */
public class BarEntry {

    private final float x;
    private final float y;

    public BarEntry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
