// Stand-in for the chart library, written for this project; holds only what DashBoard calls.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {

    private final List<PieEntry> entries;
    private final String label;
    private List<Integer> colors = new ArrayList<>();
    private float valueTextSize = 13f;
    private float sliceSpace = 0f;

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
        // This stub's default colour is gray, while the library's default data set colour is a
        // light blue.
        colors.add(Color.GRAY);
    }

    public void clear() {
        entries.clear();
    }

    public void notifyDataSetChanged() {
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public void setSliceSpace(float space) {
        sliceSpace = space;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public List<PieEntry> getEntries() {
        return entries;
    }

    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public float getSliceSpace() {
        return sliceSpace;
    }
}
