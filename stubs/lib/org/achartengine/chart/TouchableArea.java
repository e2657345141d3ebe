// Stand-in for the touch result of the modified AChartEngine used by the app (no Maven registry
// serves that library): the data point nearest to the last touch on a GraphicalView.
package org.achartengine.chart;

/** The data point found under a touch: its index in the series. */
public class TouchableArea {
    private final int mXIndex;

    public TouchableArea(int xIndex) {
        mXIndex = xIndex;
    }

    /** Index, in the series, of the point whose x is nearest to the touch. */
    public int getxIndex() {
        return mXIndex;
    }
}
