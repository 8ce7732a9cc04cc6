/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting, the v3.0.x API), which no package
 * registry serves for this app. Written from the calls in Main1View only: it keeps what it is
 * given and draws plain lines; it is not the library.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

/**
 * Shared settings of the chart's parts (axes, legend, description). They are only stored.
 */
public abstract class ComponentBase {
    private boolean enabled = true;
    private int textColor = Color.BLACK;
    private float textSize = 10f;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void setTextSize(float size) {
        // Unclamped; the library keeps it within 6–24.
        this.textSize = size;
    }
}
