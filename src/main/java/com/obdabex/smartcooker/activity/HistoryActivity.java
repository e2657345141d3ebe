/*
 * Draws a cooking-history chart and lets the user read values off it by touch. Temperatures are
 * drawn as a line and heating levels as bars, plotted against hours since the first kept reading.
 * Readings come from a JSON array stored in preferences (initData) and later from status-list
 * messages (handleMessage). Both paths go through parseChartData, which fills the parallel arrays,
 * axis ranges and end-time labels that initChart and its touch listener read. parseChartData must
 * therefore run before initChart, because buildRenderer copies startTime and endTime into the
 * x-axis end labels when the chart is built.
 */
package com.obdabex.smartcooker.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdabex.smartcooker.R;
import com.obdabex.smartcooker.data.cmd.DeviceStatus;
import com.obdabex.smartcooker.database.PreferencesUtils;
import com.obdabex.smartcooker.utils.ObjectUtils;
import com.obdabex.smartcooker.utils.logger.WrapperLog;
import com.obdabex.smartcooker.workstation.client.ui.UIClientConst;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.BasicStroke;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryActivity extends BaseActivity {
    private static final String LOG_TAG = "HistoryActivity";
    private Button mHelpButton;
    private TextView mTitleView;
    private ImageButton mBack;
    private String mTitle;
    private LinearLayout chartLayout;
    /**
     * Intent extra key read in initView; when the extra is non-empty its text replaces the
     * remaining-time view's content.
     */
    public static String TAG_TIME_KEY = "remaining_time";
    private boolean isTempSignC;
    /**
     * gettingTimes, temperatures, heatingLevels and pressureLevels are parallel arrays of equal
     * length set by parseChartData; index j holds entry j+1 of the source list.
     */
    private String[] gettingTimes;
    private double[] temperatures;
    private double[] heatingLevels;
    private double[] pressureLevels;
    private String startTime = "";
    private String endTime = "";
    /**
     * Hours from the first kept reading for each array index, used as the x coordinate of both
     * series.
     */
    private double[] xValues;
    /**
     * The x range runs from 0 to 1.2 times the recorded span in hours.
     */
    private double chartStartX;
    private double chartEndX;
    /**
     * Highest temperature rounded up to a multiple of 20, used as the y-axis maximum.
     */
    private double chartEndY;
    private TextView mRemainingTimeView;
    /**
     * mStartCal and mEndCal bound the recorded span; the touch listener hides the readout for
     * times outside them.
     */
    private Calendar mStartCal;
    private Calendar mEndCal;
    /**
     * Sentinel compared with the first element of each data array; when any array starts with it,
     * the touch listener does nothing.
     */
    private static final int INVALID_VALUE = -999;
    private LinearLayout mInfoLayout;
    private TextView mTimeView;
    private TextView mTemperatureView;
    private TextView mHeatingView;
    private TextView mPressureView;
    private String[] pressureStrings;
    private TextView mTemperatureSign;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        // initData must come first because initView builds the chart from the arrays it fills.
        initData();
        initView();
    }

    private void initData() {
        mTitle = getResources().getString(R.string.dashboard_history);
        isTempSignC = PreferencesUtils.getBoolean(this, "preference_temperature_sign_c");
        ArrayList<DeviceStatus> dataList = new ArrayList<>();
        // Each stored object needs the keys read below; a JSONException stops the loop at the bad
        // element, and objects parsed before it still reach the chart.
        String data = PreferencesUtils.getString(RCApplication.getAppContext(), "device_status");
        WrapperLog.i(LOG_TAG, "preference data:" + data);
        if (!TextUtils.isEmpty(data) && !data.equals("[]")) {
            try {
                JSONArray dataArray = new JSONArray(data);
                int len = dataArray.length();
                for (int i = 0; i < len; i++) {
                    JSONObject bean = dataArray.getJSONObject(i);
                    DeviceStatus status = new DeviceStatus(bean.getString("current_time"), bean.getInt("workmode"),
                            bean.getString("remain_time"), bean.getInt("temperature"), bean.getInt("pressure"), bean.getInt("heatingLevel"), bean.getString("currentStep"));
                    dataList.add(status);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        WrapperLog.i(LOG_TAG,"dataList:" + dataList.toString());
        // 准备数据
        if (!dataList.isEmpty()) {
            parseChartData(dataList);
        } else {
            // An empty array sends initChart to its empty-chart branch; a list of one entry leaves
            // gettingTimes null, which takes the same branch.
            gettingTimes = new String[0];
        }

    }

    private void initView() {
        mBack = (ImageButton) findViewById(R.id.id_title_left_btn);
        mBack.setVisibility(View.VISIBLE);
        mBack.setBackgroundResource(R.drawable.back_arrow);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleView = (TextView) findViewById(R.id.id_title);
        mTitleView.setText(mTitle);
        chartLayout = (LinearLayout) findViewById(R.id.chart_layout);
        // Built once here; handleMessage replaces this view when new data arrives.
        chartLayout.addView(initChart());

        mInfoLayout = (LinearLayout) findViewById(R.id.infomation_layout);
        // Hidden until a touch lands inside the recorded span.
        mInfoLayout.setVisibility(View.GONE);

        mTimeView = (TextView) findViewById(R.id.chart_time_value);
        mTemperatureView = (TextView) findViewById(R.id.temperature_value);

        mTemperatureSign = (TextView) findViewById(R.id.temperature_sign);
        if (isTempSignC) {
            mTemperatureSign.setText(getString(R.string.temperature_symbol_c));
        } else {
            mTemperatureSign.setText(getString(R.string.temperature_symbol_f));
        }

        mHeatingView = (TextView) findViewById(R.id.heating_level_value);
        mPressureView = (TextView) findViewById(R.id.pressure_level_value);
        mHelpButton = (Button) findViewById(R.id.help_btn);
        mHelpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HistoryActivity.this,
                        HelpActivity.class);
                startActivity(intent);
            }
        });

        mRemainingTimeView = (TextView) findViewById(R.id.remaining_time);
        String time = getIntent().getStringExtra(TAG_TIME_KEY);
        if (!TextUtils.isEmpty(time)) {
            mRemainingTimeView.setText(time);
        }
    }

    // 折现段设置
    private View initChart() {
        View view;
        if (gettingTimes == null || gettingTimes.length == 0) {
            // 无数据时显示空折线图
            XYMultipleSeriesRenderer renderer = buildRenderer(new int[] {},
                    new PointStyle[] {});
            // With no data an axis-only chart is returned, and no touch listener is attached in
            // this branch.
            XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
            view = ChartFactory.getLineChartView(this, dataset, renderer);
        } else {
            // One untitled temperature series; xList gets one entry per title so the size check in
            // buildDataset passes.
            String[] titles = new String[] { "" };
            List<double[]> xList = new ArrayList<double[]>();
            for (int i = 0; i < titles.length; i++) {
                xList.add(xValues);
            }
            List<double[]> values = new ArrayList<double[]>();
            values.add(temperatures);
            int[] colors = new int[] { Color.BLACK };
            PointStyle[] styles = new PointStyle[] { PointStyle.POINT };
            final XYMultipleSeriesRenderer renderer = buildRenderer(colors,
                    styles);
            // Overrides the 5f point size set in setRenderer.
            renderer.setPointSize(5.5f);
            int length = renderer.getSeriesRendererCount();
            for (int i = 0; i < length; i++) {
                XYSeriesRenderer r = (XYSeriesRenderer) renderer
                        .getSeriesRendererAt(i);
                r.setLineWidth(5f);
                r.setFillPoints(true);
                r.setStroke(BasicStroke.SOLID);

            }
            // 坐标轴范围
            setChartSettings(renderer, "", "", "", chartStartX,
                    chartEndX, 0, chartEndY, Color.BLACK, Color.BLACK);
            // 构建数据
            XYMultipleSeriesDataset dataset = buildDataset(titles, xList,
                    values);
            // 附加加热档位序列
            XYSeries heatingLevelSeries = new XYSeries("Heating Level");
            // Heating levels are scaled onto the temperature axis: ×4.5 in Celsius and ×10 in
            // Fahrenheit, so level 16 plots at 72 or at 160. Each bar uses xValues[i], which has
            // the same length as heatingLevels.
            int len = heatingLevels.length;
            for (int i = 0; i < len; i++) {
                if (isTempSignC) {
                    heatingLevelSeries.add(xValues[i], heatingLevels[i] * 4.5);
                } else {
                    heatingLevelSeries.add(xValues[i], heatingLevels[i] * 10);
                }
            }
            renderer.setBarSpacing(0.5f);// 柱子之间的间距==0.5f
            XYSeriesRenderer heatingLevelRenderer = new XYSeriesRenderer();
            heatingLevelRenderer.setColor(Color.GREEN);
            // Inserting at index 0 in both the dataset and the renderer puts the bars first and
            // moves the temperature series to index 1. That matches the order {"Bar", "Cubic"} in
            // types; appending instead would swap the chart types.
            dataset.addSeries(0, heatingLevelSeries);
            renderer.addSeriesRenderer(0, heatingLevelRenderer);

            String temperatureSign = "";
            int minUnit;
            if (isTempSignC) {
                temperatureSign = getString(R.string.temperature_symbol_c);
                minUnit = 20;
            } else {
                temperatureSign = getString(R.string.temperature_symbol_f);
                minUnit = 50;
            }
            renderer.setMinUnit(minUnit);

            // The y labels are fixed at 2 to 6 times minUnit: 40, 60, …, 120 in Celsius and 100,
            // 150, …, 300 in Fahrenheit. They do not depend on chartEndY.
            renderer.addYTextLabel(minUnit * 2, minUnit * 2 + temperatureSign);
            renderer.addYTextLabel(minUnit * 3, minUnit * 3 + temperatureSign);
            renderer.addYTextLabel(minUnit * 4, minUnit * 4 + temperatureSign);
            renderer.addYTextLabel(minUnit * 5, minUnit * 5 + temperatureSign);
            renderer.addYTextLabel(minUnit * 6, minUnit * 6 + temperatureSign);

            final String[] types = new String[] { "Bar", "Cubic" };
            final GraphicalView chartView = ChartFactory
                    .getCombinedXYChartView(HistoryActivity.this, dataset,
                            renderer, types);
            chartView.setClickable(true);
            view = chartView;
            // 获取数据的监听方法
            chartView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View view, MotionEvent event) {
                    // A null array counts as passing this check; only an array whose first value
                    // is INVALID_VALUE blocks the readout.
                    if ((temperatures == null || temperatures[0] != INVALID_VALUE)
                            && (heatingLevels == null || heatingLevels[0] != INVALID_VALUE)
                            && (pressureLevels == null || pressureLevels[0] != INVALID_VALUE)) {
                        chartView.drawGuideLine(event);

                        if (chartView.getTouchableArea() != null) {
                            // TouchableArea带有数据源的序列号
                            int index = chartView.getTouchableArea().getxIndex();

                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                case MotionEvent.ACTION_MOVE:
                                    mInfoLayout.setVisibility(View.VISIBLE);

                                    // 根据上面的xvalue可以得到时间刻度的时间值
                                    double xtime = chartView.getXValue(event);
                                    // The x value is in hours and becomes whole seconds after
                                    // mStartCal. For example, 0.75 gives 2700 s, so a 10:00:00
                                    // start shows 10:45:00.
                                    int offsetSeconds = (int) (xtime * 3600);
                                    Calendar tempCal = Calendar.getInstance();
                                    tempCal.setTime(mStartCal.getTime());
                                    tempCal.add(Calendar.SECOND, offsetSeconds);
                                    // The right 20% of the x axis lies past mEndCal, so touches
                                    // there hide the panel and the break skips the value labels.
                                    if ((!tempCal.before(mStartCal)) && (!tempCal.after(mEndCal))) {
                                        StringBuilder timeBuilder = new StringBuilder();
                                        timeBuilder.append(formatValue((tempCal.get(Calendar.HOUR_OF_DAY))));
                                        timeBuilder.append(":");
                                        timeBuilder.append(formatValue((tempCal.get(Calendar.MINUTE))));
                                        timeBuilder.append(":");
                                        timeBuilder.append(formatValue((tempCal.get(Calendar.SECOND))));
                                        mTimeView.setText(timeBuilder.toString());
                                    } else {
                                        mInfoLayout.setVisibility(View.GONE);
                                        break;
                                    }

                                    mTemperatureView.setText(String.valueOf((int) temperatures[index]));

                                    // Percentage with 16 as 100%: level 8 gives 50%, and level 3
                                    // gives 18.75, which rounds to 19%.
                                    mHeatingView.setText(Math.round(heatingLevels[index] * 100 / 16) + "%");
                                    // Zero pressure shows "none" and skips the resource lookup.
                                    if (pressureLevels[index] == 0) {
                                        mPressureView.setText("none");
                                        break;
                                    }
                                    pressureStrings = getResources().getStringArray(R.array.status_pressure_level);
                                    int pressureLevel = (int) pressureLevels[index];

                                    String pressureName;
                                    // Only levels 0 to 2 index the resource array; any other value
                                    // shows "none".
                                    if (pressureLevel >= 0 && pressureLevel <= 2) {
                                        pressureName = pressureStrings[pressureLevel];
                                    } else {
                                        pressureName = "none";
                                    }
                                    mPressureView.setText(pressureName);
                                    break;
                                // Release, cancel and other actions hide the readout.
                                default:
                                    mInfoLayout.setVisibility(View.GONE);
                            }
                        } else {
                            mInfoLayout.setVisibility(View.GONE);
                        }
                    }
                    // Returning false leaves the event unconsumed, so the chart view's own touch
                    // handling still runs.
                    return false;
                }
            });
        }
        return view;
    }

    /**
     * 通过x坐标集合和y坐标集合来设置数据集 Builds an XY multiple dataset using the provided values.
     *
     * @param titles     the series titles
     * @param xValues    the x values for the series
     * @param yValues    the y values for the series
     * @return the XY multiple dataset
     */
    protected XYMultipleSeriesDataset buildDataset(String[] titles, List<double[]> xValues, List<double[]> yValues) {
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        // When the three sizes differ, the returned dataset has no series.
        if (titles.length == xValues.size() && xValues.size() == yValues.size()) {
            addXYSeries(dataset, titles, xValues, yValues, 0);
        }
        return dataset;
    }

    /**
     * Adds one XYSeries per title, all on the given scale index. The point count comes from the x
     * array, so each y array must be at least as long.
     */
    public void addXYSeries(XYMultipleSeriesDataset dataset, String[] titles,
                            List<double[]> xValues, List<double[]> yValues, int scale) {
        int length = titles.length;
        for (int i = 0; i < length; i++) {
            XYSeries series = new XYSeries(titles[i], scale);
            double[] xV = xValues.get(i);
            double[] yV = yValues.get(i);
            int seriesLength = xV.length;
            for (int k = 0; k < seriesLength; k++) {
                series.add(xV[k], yV[k]);
            }
            dataset.addSeries(series);
        }
    }

    /**
     * 通过颜色集和样式集对数据渲染 Builds an XY multiple series renderer.
     *
     * @param colors the series rendering colors
     * @param styles the series point styles
     * @return the XY multiple series renderers
     */
    protected XYMultipleSeriesRenderer buildRenderer(int[] colors,
                                                     PointStyle[] styles) {
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        setRenderer(renderer, colors, styles);
        renderer.setXLabels(120);
        renderer.setYLabels(100);
        renderer.setShowGrid(false);
        renderer.setXLabelsAlign(Paint.Align.RIGHT);
        renderer.setYLabelsAlign(Paint.Align.RIGHT);

        // 设置可缩放与平移属性
        renderer.setZoomButtonsVisible(false);
        renderer.setPanEnabled(false, false);
        renderer.setZoomEnabled(false, false);

        renderer.setShowLegend(false);// 左上角标识
        renderer.setBackgroundColor(getResources().getColor(R.color.white));
        renderer.setApplyBackgroundColor(true);
        renderer.setMarginsColor(getResources().getColor(R.color.white));

        renderer.setYAxisAlign(Paint.Align.RIGHT, 0);
        renderer.setShowXLabels(false);

        renderer.setDrawGuideLine(true);
        // x轴两端标记
        renderer.setXTitleLeft(startTime);
        renderer.setXTitleRight(endTime);
        // 显示连续的折线
        renderer.setChartType(1);

        renderer.setYLabelsColor(0,Color.BLACK);
        renderer.setYLabelsPadding(getResources().getDimension(R.dimen.common_margin10));

        return renderer;
    }


    protected void setChartSettings(XYMultipleSeriesRenderer renderer,
                                    String title, String xTitle, String yTitle, double xMin,
                                    double xMax, double yMin, double yMax, int axesColor,
                                    int labelsColor) {
        renderer.setChartTitle(title);
        renderer.setXTitle(xTitle);
        renderer.setYTitle(yTitle);
        // 设置初始显示两端的值
        renderer.setXAxisMin(xMin);
        renderer.setXAxisMax(xMax);
        renderer.setYAxisMin(yMin);
        renderer.setYAxisMax(yMax);

        renderer.setAxesColor(axesColor);

        renderer.setLabelsColor(labelsColor);
        renderer.setXLabelsColor(labelsColor);
    }

    /**
     * Styles must have at least colors.length entries. Pair i becomes series renderer i, so
     * renderer order follows dataset series order.
     */
    protected void setRenderer(XYMultipleSeriesRenderer renderer,
                               int[] colors, PointStyle[] styles) {
        renderer.setAxisTitleTextSize(getResources().getDimension(R.dimen.axis_title_textsize));
        renderer.setChartTitleTextSize(getResources().getDimension(R.dimen.chart_title_textsize));
        renderer.setLabelsTextSize(getResources().getDimension(R.dimen.chart_label_textsize));
        renderer.setLegendTextSize(15);
        renderer.setPointSize(5f);
        // The library reads margins in the order top, left, bottom, right.
        renderer.setMargins(new int[]{
                (int) getResources().getDimension(R.dimen.common_margin10),
                (int) getResources().getDimension(R.dimen.common_margin20),
                (int) getResources().getDimension(R.dimen.common_margin10),
                (int) getResources().getDimension(R.dimen.common_margin20)});
        int length = colors.length;
        for (int i = 0; i < length; i++) {
            XYSeriesRenderer r = new XYSeriesRenderer();
            r.setColor(colors[i]);
            r.setPointStyle(styles[i]);
            renderer.addSeriesRenderer(r);
        }
    }

    /**
     * Returns the seconds from cal1 to cal2, folded into 0 to 86399. Negative differences wrap
     * forward a day: start 23:30:00 with a reading at 00:15:00 on the same date gives -83700 +
     * 86400 = 2700. A gap of exactly 24 hours yields 0, and any exception yields 0.
     */
    private long calculateDiffSecond(Calendar cal1, Calendar cal2) {
        try {
            long diff = (cal2.getTimeInMillis() - cal1.getTimeInMillis()) / 1000;
            if (diff < 0) {
                diff += 24 * 60 * 60;
            }
            return diff % (24 * 60 * 60);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Pads single digits for the HH:MM:SS readout: 7 becomes "07", while 12 stays "12".
     */
    private String formatValue(int value) {
        String valueStr = String.valueOf(value);
        if (valueStr.length() == 1) {
            valueStr = "0" + valueStr;
        }
        return valueStr;
    }


    @Override
    public boolean handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case UIClientConst.MESSAGE_UI_ON_STATUSLIST_GET:
                // msg.obj must be a list of DeviceStatus for this message.
                ArrayList<DeviceStatus> statusList = (ArrayList<DeviceStatus>) msg.obj;
                WrapperLog.d("DataReceiver", statusList.toString());
                if (!statusList.isEmpty()) {
                    // Only a last entry with workMode 2 redraws the chart; other modes leave the
                    // chart and the remaining time unchanged.
                    if (statusList.get(statusList.size() - 1).workMode == 2) {
                        // 更新数据以及UI
                        parseChartData(statusList);
                        // 更新UI
                        chartLayout.removeAllViews();
                        chartLayout.addView(initChart());
                        WrapperLog.d("DataReceiver", "statusList.size():" + statusList.size());
                        mRemainingTimeView.setText(statusList.get(statusList.size() - 1).remainTime);
                    }
                }

                break;
            case UIClientConst.MESSAGE_UI_SHOW_DIALOG:
                // Both dialog messages are handled by the inherited dialog methods.
                showDialogFristPair();
                break;
            case UIClientConst.MESSAGE_UI_CLOSE_DIALOG:
                closeDialogFristPair();
                break;
            default:
                break;
        }
        return false;
    }

    public void parseChartData(ArrayList<DeviceStatus> dataList) {
        // Entry 0 is skipped: element i goes to slot i-1. With zero or one entries nothing is
        // assigned, and every field keeps its previous value.
        int length = dataList.size() - 1;
        if (length > 0) {
            gettingTimes = new String[length];
            temperatures = new double[length];
            heatingLevels = new double[length];
            pressureLevels = new double[length];

            for (int i = 1, j = 0; i < dataList.size(); i++, j++) {
                DeviceStatus data = dataList.get(i);
                gettingTimes[j] = data.currentTime;
                if (isTempSignC) {
                    temperatures[j] = data.temperature;
                } else {
                    // Converted here so the plotted line, chartEndY and the touch readout all use
                    // the chosen unit.
                    temperatures[j] = ObjectUtils.getCentigrade2fahrenheit(data.temperature);
                }
                heatingLevels[j] = data.heatingLevel;
                pressureLevels[j] = data.pressure;
            }
            // Each time string must be "H:M:S", with three colon-separated integer parts. The
            // parts are placed on today's date, the end on the next day when it is earlier.
            startTime = gettingTimes[0];
            endTime = gettingTimes[length - 1];

            //  两个不同的时间段
            String[] startTimeValue = startTime.split(":");
            // Calendar.getInstance supplies today's date and the current milliseconds; only the
            // hour, minute and second are overwritten.
            Calendar start = Calendar.getInstance();
            start.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startTimeValue[0]));
            start.set(Calendar.MINUTE, Integer.parseInt(startTimeValue[1]));
            start.set(Calendar.SECOND, Integer.parseInt(startTimeValue[2]));
            mStartCal = Calendar.getInstance();
            mStartCal.setTime(start.getTime());

            String[] endTimeValue = endTime.split(":");
            Calendar end = Calendar.getInstance();
            end.set(Calendar.HOUR_OF_DAY, Integer.parseInt(endTimeValue[0]));
            end.set(Calendar.MINUTE, Integer.parseInt(endTimeValue[1]));
            end.set(Calendar.SECOND, Integer.parseInt(endTimeValue[2]));
            // An end earlier than the start on the clock is taken to fall on the next day, as in
            // 23:30:00 to 00:30:00.
            if (end.before(start)) {
                end.add(Calendar.DAY_OF_MONTH, 1);
            }
            mEndCal = Calendar.getInstance();
            mEndCal.setTime(end.getTime());

            // x轴范围（小时），右端多留20%
            chartStartX = 0;
            // Example: 10:00:00 to 11:30:00 gives 5400 s, which is 1.5 h, so chartEndX becomes
            // 1.8, leaving a blank 20% on the right.
            chartEndX = chartStartX + calculateDiffSecond(start, end) / 3600.0;
            chartEndX = chartEndX * 1.2;

            // x坐标摆放
            xValues = new double[gettingTimes.length];
            int lenTimes = gettingTimes.length;
            for (int i = 0; i < lenTimes; i++) {
                Log.i(LOG_TAG, "gettingTimes _ i:" + i + " " + gettingTimes[i]);
                String[] value = gettingTimes[i].split(":");
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(value[0]));
                cal.set(Calendar.MINUTE, Integer.parseInt(value[1]));
                cal.set(Calendar.SECOND, Integer.parseInt(value[2]));
                // calculateDiffSecond wraps readings taken after midnight forward by a day instead
                // of giving them negative x.
                xValues[i] = chartStartX + calculateDiffSecond(start, cal) / 3600.0;
            }
            // y坐标摆放
            chartEndY = 0;
            int lenTemperatures = temperatures.length;
            for (int i = 0; i < lenTemperatures; i++) {
                chartEndY = temperatures[i] > chartEndY ? temperatures[i] : chartEndY;
            }
            // y轴上限取20的整数倍
            while (chartEndY % 20 != 0) {
                chartEndY += 1;
            }
        }
    }

}
