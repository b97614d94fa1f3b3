// Stand-in for the chart library, written for this project; holds only what DashBoard calls.
package com.github.mikephil.charting.components;

public class Description {

    private boolean enabled = true;

    /**
     * Never read here; the library hides the description text when disabled.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
