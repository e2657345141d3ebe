// Stand-in for AChartEngine's org.achartengine.ChartFactory (no Maven registry serves that
// library): only the two factory methods the app calls.
package org.achartengine;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/** Builds chart views from a dataset and its renderer. */
public class ChartFactory {
    private ChartFactory() {
    }

    /** Every series drawn as a straight line chart. */
    public static GraphicalView getLineChartView(Context context, XYMultipleSeriesDataset dataset,
                                                 XYMultipleSeriesRenderer renderer) {
        return new GraphicalView(context, dataset, renderer, null);
    }

    /**
     * Series i drawn as types[i]: "Line", "Cubic" (smooth line) or "Bar".
     *
     * @throws IllegalArgumentException when the type count differs from the series count
     */
    public static GraphicalView getCombinedXYChartView(Context context, XYMultipleSeriesDataset dataset,
                                                       XYMultipleSeriesRenderer renderer, String[] types) {
        if (types == null || types.length != dataset.getSeriesCount()) {
            throw new IllegalArgumentException("One chart type is needed per series");
        }
        return new GraphicalView(context, dataset, renderer, types);
    }
}
