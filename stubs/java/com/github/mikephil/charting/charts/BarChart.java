// Stand-in for MPAndroidChart's BarChart (the chart library is not served): a plain view that holds
// its data and axis settings and draws the bars, without labels, zoom or drag.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

/**
 * A bar chart. The x range is the x axis minimum and maximum when set, else the range of the
 * bars; bars grow from 0 up to the highest value.
 */
public class BarChart extends View {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint();
    private BarData data;
    private boolean fitBars;
    private boolean dragEnabled;
    private float visibleXRangeMaximum = Float.NaN;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setData(BarData data) {
        this.data = data;
    }

    public BarData getData() {
        return data;
    }

    /**
     * Stored but never read by onDraw, unlike MPAndroidChart, where it pads the x range by half a
     * bar.
     */
    public void setFitBars(boolean fitBars) {
        this.fitBars = fitBars;
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    /**
     * Stored but never read, so every bar is drawn, unlike MPAndroidChart, which shows at most
     * this many x units at once.
     */
    public void setVisibleXRangeMaximum(float visibleXRangeMaximum) {
        this.visibleXRangeMaximum = visibleXRangeMaximum;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        float minX = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        float maxY = 0f;
        for (BarDataSet set : data.getDataSets()) {
            for (BarEntry entry : set.getEntries()) {
                minX = Math.min(minX, entry.getX());
                maxX = Math.max(maxX, entry.getX());
                maxY = Math.max(maxY, entry.getY());
            }
        }
        if (maxY <= 0f) {
            return;
        }
        float half = data.getBarWidth() / 2;
        float from = Float.isNaN(xAxis.getAxisMinimum()) ? minX - half : xAxis.getAxisMinimum();
        float to = Float.isNaN(xAxis.getAxisMaximum()) ? maxX + half : xAxis.getAxisMaximum();
        if (to <= from) {
            return;
        }
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float bottom = getPaddingTop() + height;
        for (BarDataSet set : data.getDataSets()) {
            paint.setColor(set.getColor());
            for (BarEntry entry : set.getEntries()) {
                float left = getPaddingLeft() + (entry.getX() - half - from) / (to - from) * width;
                float right = getPaddingLeft() + (entry.getX() + half - from) / (to - from) * width;
                // A negative value draws as no bar here; MPAndroidChart draws it below zero.
                float top = bottom - Math.max(entry.getY(), 0f) / maxY * height;
                canvas.drawRect(left, top, right, bottom, paint);
            }
        }
    }
}
