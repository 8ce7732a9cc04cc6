/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting, the v3.0.x API), which no package
 * registry serves for this app. Written from the calls in Main1View only: it keeps what it is
 * given and draws plain lines; it is not the library.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

/**
 * Turns an axis value into its label text.
 */
public interface IAxisValueFormatter {

    String getFormattedValue(float value, AxisBase axis);
}
