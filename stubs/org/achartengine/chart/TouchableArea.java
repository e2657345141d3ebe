// Stand-in for the touch result of the modified AChartEngine used by the app (no Maven registry
// serves that library): the data point nearest to the last touch on a GraphicalView.
package org.achartengine.chart;

/** The data point found under a touch: its index in the series and its values. */
public class TouchableArea {
    private final int mSeriesIndex;
    private final int mXIndex;

    public TouchableArea(int seriesIndex, int xIndex) {
        mSeriesIndex = seriesIndex;
        mXIndex = xIndex;
    }

    /** Index of the series that was searched. */
    public int getSeriesIndex() {
        return mSeriesIndex;
    }

    /** Index, in the series, of the point whose x is nearest to the touch. */
    public int getxIndex() {
        return mXIndex;
    }
}
