// Stand-in for the chart library, written for this project; holds only what DashBoard calls.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {

    public static int rgb(String hex) {
        // Needs a leading '#', which the library can do without.
        return Color.parseColor(hex);
    }
}
