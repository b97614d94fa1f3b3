// Stand-in for the chart library, written for this project; holds only what DashBoard calls.
package com.github.mikephil.charting.data;

/**
 * Empty here, while the library's Entry holds x and y values.
 */
public class Entry {
}
