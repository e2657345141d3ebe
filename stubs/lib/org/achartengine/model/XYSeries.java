// Stand-in for AChartEngine's org.achartengine.model.XYSeries (no Maven registry serves that
// library): only the members the app calls and the chart view reads.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/** A titled list of (x, y) points, kept in the order they were added. */
public class XYSeries {
    private final String mTitle;
    private final List<double[]> mPoints = new ArrayList<double[]>();

    public XYSeries(String title) {
        mTitle = title;
    }

    /** The chart view draws every series against one y axis, whatever its scale number. */
    public XYSeries(String title, int scaleNumber) {
        mTitle = title;
    }

    public synchronized void add(double x, double y) {
        mPoints.add(new double[] { x, y });
    }

    public String getTitle() {
        return mTitle;
    }

    public synchronized int getItemCount() {
        return mPoints.size();
    }

    public synchronized double getX(int index) {
        return mPoints.get(index)[0];
    }

    public synchronized double getY(int index) {
        return mPoints.get(index)[1];
    }
}
