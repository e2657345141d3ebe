// Stand-in for AChartEngine's org.achartengine.model.XYMultipleSeriesDataset (no Maven registry
// serves that library): only the members the app calls and the chart view reads.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/** The ordered series of one chart; series i is drawn with renderer i and chart type i. */
public class XYMultipleSeriesDataset {
    private final List<XYSeries> mSeries = new ArrayList<XYSeries>();

    public synchronized void addSeries(XYSeries series) {
        mSeries.add(series);
    }

    public synchronized void addSeries(int index, XYSeries series) {
        mSeries.add(index, series);
    }

    public synchronized int getSeriesCount() {
        return mSeries.size();
    }

    public synchronized XYSeries getSeriesAt(int index) {
        return mSeries.get(index);
    }
}
