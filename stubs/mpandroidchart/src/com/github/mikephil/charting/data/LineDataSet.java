/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting, the v3.0.x API), which no package
 * registry serves for this app. Written from the calls in Main1View only: it keeps what it is
 * given and draws plain lines; it is not the library.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * A line: its entries, label and colour, plus style settings that are only stored.
 */
public class LineDataSet implements ILineDataSet {
    private List<Entry> values;
    private String label;
    private int color = Color.BLACK;
    private float lineWidth = 1f;
    private int valueTextColor = Color.BLACK;
    private float valueTextSize = 9f;
    private boolean drawCircles = true;
    private boolean drawCircleHole = true;
    private boolean drawFilled = false;
    private float formLineWidth = 1f;
    private float formSize = 8f;
    private Mode mode;

    public LineDataSet(List<Entry> values, String label) {
        this.values = values != null ? values : new ArrayList<Entry>();
        this.label = label;
    }

    public void setValues(List<Entry> values) {
        this.values = values != null ? values : new ArrayList<Entry>();
    }

    @Override
    public int getEntryCount() {
        return values.size();
    }

    @Override
    public Entry getEntryForIndex(int index) {
        return values.get(index);
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public String getLabel() {
        return label;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public int getColor() {
        return color;
    }

    public void setLineWidth(float width) {
        // Stored as given, in dp, and converted by the chart; the library caps it at 10 and keeps
        // pixels.
        this.lineWidth = width;
    }

    @Override
    public float getLineWidth() {
        return lineWidth;
    }

    public void setValueTextColor(int color) {
        this.valueTextColor = color;
    }

    public void setValueTextSize(float size) {
        this.valueTextSize = size;
    }

    public void setDrawCircles(boolean enabled) {
        this.drawCircles = enabled;
    }

    public void setDrawCircleHole(boolean enabled) {
        this.drawCircleHole = enabled;
    }

    public void setDrawFilled(boolean filled) {
        this.drawFilled = filled;
    }

    public void setFormLineWidth(float width) {
        this.formLineWidth = width;
    }

    public void setFormSize(float size) {
        this.formSize = size;
    }

    /**
     * Stored only: the stand-in chart draws every set as straight segments.
     */
    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public enum Mode {
        CUBIC_BEZIER
    }
}
