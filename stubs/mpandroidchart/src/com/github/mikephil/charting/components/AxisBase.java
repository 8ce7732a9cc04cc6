/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting, the v3.0.x API), which no package
 * registry serves for this app. Written from the calls in Main1View only: it keeps what it is
 * given and draws plain lines; it is not the library.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * An axis: its range (when set), its label formatter and its style settings.
 */
public abstract class AxisBase extends ComponentBase {
    private float axisMinimum = 0f;
    private float axisMaximum = 0f;
    private boolean customAxisMin = false;
    private boolean customAxisMax = false;
    private IAxisValueFormatter valueFormatter;
    private int labelCount = 6;
    private boolean forceLabels = false;
    private int gridColor = 0xFFA0A0A0;
    private boolean drawAxisLine = true;
    private boolean drawLimitLinesBehindData = false;

    public void setAxisMinimum(float min) {
        this.axisMinimum = min;
        this.customAxisMin = true;
    }

    public void setAxisMaximum(float max) {
        this.axisMaximum = max;
        this.customAxisMax = true;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }

    public boolean isAxisMinCustom() {
        return customAxisMin;
    }

    public boolean isAxisMaxCustom() {
        return customAxisMax;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    public IAxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setLabelCount(int count, boolean force) {
        // Stored unclamped; the library limits the count to 2 through 25.
        this.labelCount = count;
        this.forceLabels = force;
    }

    public void setGridColor(int color) {
        this.gridColor = color;
    }

    public void setDrawAxisLine(boolean enabled) {
        this.drawAxisLine = enabled;
    }

    public void setDrawLimitLinesBehindData(boolean enabled) {
        this.drawLimitLinesBehindData = enabled;
    }

    /**
     * Limit lines cannot be added in this stand-in, so there are none to remove.
     */
    public void removeAllLimitLines() {
    }
}
