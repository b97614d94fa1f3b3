// Stand-in for the chart library, written for this project; holds only what DashBoard calls.
package com.github.mikephil.charting.data;

public class PieData {

    private final PieDataSet dataSet;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    /**
     * Does nothing here; the library recalculates min and max.
     */
    public void notifyDataChanged() {
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }
}
