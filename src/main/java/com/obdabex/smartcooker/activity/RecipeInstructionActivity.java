/*
 * Shows the steps of a cooking script as a list, with Start, Delay start and Stop buttons in a
 * grid below it. On creation it reads the title, the script file name and a starting step from the
 * Intent, then pushes a message asking for that file to be parsed. The parsed script comes back
 * through handleMessage, where each part becomes a DIYMethod row and the list is resized to fit
 * all of its rows. Later device status messages move the step field, which decides which rows show
 * the done image. The Start and Stop buttons push the loaded script or a one-part stop script as
 * messages; Delay start opens a TimerDialog with the script.
 */
package com.obdabex.smartcooker.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obdabex.smartcooker.R;
import com.obdabex.smartcooker.data.cmd.CmdPredefinedScriptStruct;
import com.obdabex.smartcooker.data.cmd.DeviceStatus;
import com.obdabex.smartcooker.data.cmd.DeviceStatusUtils;
import com.obdabex.smartcooker.data.cmd.SettingsData;
import com.obdabex.smartcooker.database.PreferencesUtils;
import com.obdabex.smartcooker.dialog.TimerDialog;
import com.obdabex.smartcooker.utils.ConstantDef;
import com.obdabex.smartcooker.utils.ObjectUtils;
import com.obdabex.smartcooker.view.AlertSingleButtonDialog;
import com.obdabex.smartcooker.view.bean.DIYMethod;
import com.obdabex.smartcooker.workstation.client.RCMessage;
import com.obdabex.smartcooker.workstation.client.bt.BluetoothClientConst;
import com.obdabex.smartcooker.workstation.client.file.FileClientConst;
import com.obdabex.smartcooker.workstation.client.ui.UIClientConst;

import java.util.ArrayList;
import java.util.HashMap;

/*
 * 食谱指令界面，用来显示食谱步骤集和食谱通用指令（start,stop,delay）
 */
public class RecipeInstructionActivity extends BaseActivity {

    private String titleText;
    /**
     * Intent extra key for the starting step; read in initData with -1 as the default.
     */
    public static String TAG_STEP_KEY = "current_step";
    /**
     * Index of the last row shown as done: rows 0 to step get the done image, so -1 marks none.
     */
    private int step = -1;

    private TextView mTitleView;
    private ImageView mBack;
    private ListView mListView;
    private GridView mGridView;
    private ListAdapter mListAdapter;
    private ArrayList<DIYMethod> mDIYMethodList;
    private CommandsGridAdapter mCommandsGridAdapter;
    /**
     * Last script received from parsing; it stays null until then, and Start and Delay start
     * return early while it is null.
     */
    private CmdPredefinedScriptStruct script;
    /**
     * Read once in initDefaultValue, so a changed temperature preference shows only after the
     * activity is created again.
     */
    private boolean mIsCelsius;
    private String[] mArrPauseMessage;
    private String[] mArrMessage;
    private String[] mArrPressureLevel;
    private String mTemperatureSymbolC;
    private String mTemperatureSymbolF;
    /**
     * Unit symbol appended to every temperature subtitle; it is set from mIsCelsius.
     */
    private String mTemperatureUnit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_recipeinstruction);
        // Resource strings and the unit must be loaded before any script is expanded, since the
        // build methods index into these arrays; initData must run before initView because
        // initView shows titleText.
        initDefaultValue();
        initData();
        initView();
    }

    /**
     * 初始化UI
     */
    private void initView() {
        mBack = (ImageView) findViewById(R.id.recipe_back_btn);
        mBack.setOnClickListener(this);
        mTitleView = (TextView) findViewById(R.id.recipe_title);
        mListView = (ListView) findViewById(R.id.recipe_listview);
        if (!TextUtils.isEmpty(titleText)) {
            mTitleView.setText(titleText);
        }
        mGridView = (GridView) findViewById(R.id.recipe_grid);
        mListAdapter = new ListAdapter(this);
        mListView.setAdapter(mListAdapter);
        // Labels are fixed English strings; their order has to match the position cases 0, 1 and 2
        // in CommandsGridAdapter's click handler.
        String array[] = new String[]{"Start", "Delay start", "Stop"};
        mCommandsGridAdapter = new CommandsGridAdapter(this, array);
        mGridView.setAdapter(mCommandsGridAdapter);
    }

    /**
     * 初始化食谱步骤数据
     */
    private void initData() {
        String scriptFileName = this.getIntent().getStringExtra(ConstantDef.DETAIL);
        Intent intent = this.getIntent();
        titleText = intent.getStringExtra(ConstantDef.TITLE);
        step = intent.getIntExtra(TAG_STEP_KEY, -1);
        if (!TextUtils.isEmpty(scriptFileName)) {
            // The parsed script is not returned here; it arrives later in handleMessage as
            // MESSAGE_UI_ON_SCRIPT_FILE_TO_ACTIONS. With no file name, no request goes out and the
            // list stays empty.
            MessageCenterService.pushMessage(new RCMessage(FileClientConst.MESSAGE_FILE_EXPLAIN_CMD_SCRIPT, scriptFileName));
        }
    }

    private void initDefaultValue() {
        mArrMessage = this.getResources().getStringArray(R.array.diy_message_items);
        mArrPressureLevel = this.getResources().getStringArray(R.array.diy_pressure_level);
        mArrPauseMessage = this.getResources().getStringArray(R.array.diy_pause_message);
        mTemperatureSymbolF = this.getResources().getString(R.string.temperature_symbol_f);
        mTemperatureSymbolC = this.getResources().getString(R.string.temperature_symbol_c);
        // Chooses the unit symbol once; if the preference is false the Fahrenheit symbol is used.
        mIsCelsius = PreferencesUtils.getBoolean(this.getApplicationContext(), "preference_temperature_sign_c");

        if (!mIsCelsius) {
            mTemperatureUnit = mTemperatureSymbolF;
        } else {
            mTemperatureUnit = mTemperatureSymbolC;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Always returns false after letting BaseActivity handle the message first.
        super.handleMessage(msg);
        Object body = msg.obj;
        switch (msg.what) {
            case UIClientConst.MESSAGE_UI_ON_SCRIPT_FILE_TO_ACTIONS:
                this.script = (CmdPredefinedScriptStruct) body;
                expendScript2UIdata(this.script);
                break;
            case UIClientConst.MESSAGE_UI_ON_STATUS_GET:
                //更新食谱进度
                DeviceStatus status = (DeviceStatus) msg.obj;
                // currentStep is read as "current/total". While working, step is current minus 2:
                // "3/5" gives 1, so rows 0 and 1 show done. Once done, step is total minus 1:
                // "5/5" gives 4, marking every row of a five-part script.
                if (DeviceStatusUtils.isRecipeWorking(status)) {
                    step = Integer.parseInt(status.currentStep.split("/")[0]) - 2;
                } else if (DeviceStatusUtils.isRecipeDone(status)) {
                    step = Integer.parseInt(status.currentStep.split("/")[1]) - 1;
                    // The alert is shown each time a done status arrives while notifications are
                    // on and a message is set.
                    if (RCApplication.isOpenNotifi && !TextUtils.isEmpty(RCApplication.notifiMessage)) {
                        new AlertSingleButtonDialog(this, RCApplication.notifiMessage, this.getString(R.string.ok), null).show();// 弹出提示对话框
                    }
                }
                mListAdapter.notifyDataSetChanged();
                break;
            case UIClientConst.MESSAGE_UI_ON_STATUSLIST_GET:
                //更新食谱进度
                ArrayList<DeviceStatus> deviceStatusList = (ArrayList<DeviceStatus>) msg.obj;
                // A null or empty list leaves step and the rows unchanged.
                if (deviceStatusList == null || deviceStatusList.isEmpty()) {
                    break;
                }
                // Only the last status in the list is used; earlier entries are ignored.
                DeviceStatus rtDeviceStatus = deviceStatusList.get(deviceStatusList.size() - 1);
                if (DeviceStatusUtils.isRecipeWorking(rtDeviceStatus)) {
                    step = Integer.parseInt(rtDeviceStatus.currentStep.split("/")[0]) - 2;
                } else if (DeviceStatusUtils.isRecipeDone(rtDeviceStatus)) {
                    step = Integer.parseInt(rtDeviceStatus.currentStep.split("/")[1]) - 1;
                    if (RCApplication.isOpenNotifi && !TextUtils.isEmpty(RCApplication.notifiMessage)) {
                        new AlertSingleButtonDialog(this, RCApplication.notifiMessage, this.getString(R.string.ok), null).show();// 弹出提示对话框
                    }
                }
                mListAdapter.notifyDataSetChanged();
                break;

            case UIClientConst.MESSAGE_UI_SHOW_DIALOG:
                // Both dialog helpers come from BaseActivity.
                showDialogFristPair();
                break;

            case UIClientConst.MESSAGE_UI_CLOSE_DIALOG:
                closeDialogFristPair();
                break;
        }
        return false;
    }

    /**
     * 根据获取到的食谱内容进行填充UI
     */
    private void expendScript2UIdata(CmdPredefinedScriptStruct script) {
        // The list is cleared in place. After the first load the adapter holds this same list, so
        // its rows empty too until setData runs.
        if (mDIYMethodList == null)
            mDIYMethodList = new ArrayList<DIYMethod>();
        else
            mDIYMethodList.removeAll(mDIYMethodList);

        // Rows follow the order of script.scriptParts. A part whose name matches none of the six
        // names still becomes a row with only its title and script part set.
        for (int i = 0; i < script.scriptParts.size(); i++) {
            CmdPredefinedScriptStruct.CmdPredefinedScriptStructPart part = script.scriptParts.get(i);
            DIYMethod mMethod = new DIYMethod();
            HashMap<String, Integer> scriptPartActions = part.scriptPartActions;
            String scriptName = part.scriptPartName;
            mMethod.setTitle(part.scriptPartName);
            mMethod.setScriptPart(part);
            // The names are matched exactly and case-sensitively. The cmd type number set here can
            // later be changed by buildHeat2ATemperatureItem.
            if (scriptName.equals("Heat for a period")) {//加热[X]时长
                mMethod.setCmdType(0);
                buildHeatForAPeriodItem(mMethod, scriptPartActions);
            } else if (scriptName.equals("Heat to a temperature")) {//加热至[X]温度
                mMethod.setCmdType(1);
                buildHeat2ATemperatureItem(mMethod, scriptPartActions);
            } else if (scriptName.equals("Heat to a pressure")) {//升至目标压力
                mMethod.setCmdType(2);
                buildHeat2APressureItem(mMethod, scriptPartActions);
            } else if (scriptName.equals("Pause")) {
                mMethod.setCmdType(3);
                buildPauseCmd(mMethod, scriptPartActions);
            } else if (scriptName.equals("Hold the pressure")) {//保持压力X时长
                mMethod.setCmdType(4);
                buildHoldThePressureItem(mMethod, scriptPartActions);
            } else if (scriptName.equals("Hold the temperature")) {//保持温度X时长
                mMethod.setCmdType(5);
                buildHoldTheTemperatureCmd(mMethod, scriptPartActions);
            }
            mDIYMethodList.add(mMethod);
        }
        mListAdapter.setData(mDIYMethodList);
        // Runs after setData so the measured height covers the new rows.
        setListViewHeightBasedOnChildren(mListView);
    }

    /**
     * Each key read here must be present, since unboxing a missing Integer throws
     * NullPointerException. With check_code 2 the raw value gets 29 added, and in Celsius mode the
     * sum goes through getFahrenheit2centigrade. Example: raw 181 with check_code 2 in Fahrenheit
     * mode shows "210" plus the unit. Any other check_code shows the raw value in Celsius mode, or
     * passes it through getCentigrade2fahrenheit in Fahrenheit mode.
     */
    private void buildHeat2ATemperatureItem(DIYMethod mMethod, HashMap<String, Integer> scriptPartActions) {
        if (scriptPartActions != null) {
            int temperatureValue = scriptPartActions.get("bottom_temperature");
            int checkCode = scriptPartActions.get("check_code");
            if (mIsCelsius) {
                if (checkCode == 2) {
                    temperatureValue = ObjectUtils.getFahrenheit2centigrade(temperatureValue + 29);
                }
            } else {
                if (checkCode == 2) {
                    temperatureValue = temperatureValue + 29;
                } else {
                    temperatureValue = ObjectUtils.getCentigrade2fahrenheit(temperatureValue);
                }
            }
            mMethod.setSubTitle(temperatureValue + " " + mTemperatureUnit);
            // When a music key exists and heat_state is 0, the row becomes type 3 with the
            // pause_to title; the temperature subtitle set above stays.
            if (scriptPartActions.containsKey("music")) {
                int heatState = scriptPartActions.get("heat_state");

                if (heatState == 0) {
                    mMethod.setCmdType(3);
                    mMethod.setTitle(getResources().getString(R.string.pause_to));
                }
            }
        }
    }

    private void buildHeatForAPeriodItem(DIYMethod mMethod, HashMap<String, Integer> scriptPartActions) {
        if (scriptPartActions != null) {
            int mMessagePoint = scriptPartActions.get("lcd_message");
            // The modulo keeps the index within 0 to 3, so lcd_message 6 picks entry 2 of
            // diy_message_items.
            mMessagePoint = mMessagePoint % 4;
            int m = scriptPartActions.get("work_time_m");
            // Only minutes are read for this step; the hour passed to the formatter is always 0.
            String time = ObjectUtils.getCorrectFormatTime(0, m);
            String message = mArrMessage[mMessagePoint];
            mMethod.setSubTitle(message);
            mMethod.setDescribe(time);
        }
    }

    private void buildHeat2APressureItem(DIYMethod mMethod, HashMap<String, Integer> scriptPartActions) {
        if (scriptPartActions != null) {
            int mPressureLevelPoint = scriptPartActions.get("pressure");
            // pressure modulo 2 picks one of the first two entries of diy_pressure_level: odd
            // values give entry 1, even values give entry 0.
            mMethod.setSubTitle(mArrPressureLevel[mPressureLevelPoint % 2]);
        }
    }

    private void buildPauseCmd(DIYMethod mMethod, HashMap<String, Integer> scriptPartActions) {
        if (scriptPartActions != null) {
            int mPauseMessagePoint = scriptPartActions.get("lcd_message");
            int h = scriptPartActions.get("work_time_h");
            int m = scriptPartActions.get("work_time_m");
            // Unlike the heat message, lcd_message indexes diy_pause_message directly, with no
            // modulo.
            String message = mArrPauseMessage[mPauseMessagePoint];
            String time = ObjectUtils.getCorrectFormatTime(h, m);
            mMethod.setSubTitle(message);
            mMethod.setDescribe(time);
        }
    }

    private void buildHoldThePressureItem(DIYMethod mMethod, HashMap<String, Integer> scriptPartActions) {
        if (scriptPartActions != null) {
            int h = scriptPartActions.get("work_time_h");
            int m = scriptPartActions.get("work_time_m");
            // Same modulo 2 pressure choice as buildHeat2APressureItem; the hold time comes from
            // the hour and minute keys.
            int mPressureLevelPoint = scriptPartActions.get("pressure") % 2;
            String time = ObjectUtils.getCorrectFormatTime(h, m);
            String message = mArrPressureLevel[mPressureLevelPoint];
            mMethod.setSubTitle(message);
            mMethod.setDescribe(time);
        }
    }

    /**
     * 保持温度步骤解析
     */
    private void buildHoldTheTemperatureCmd(DIYMethod mMethod, HashMap<String, Integer> scriptPartActions) {
        if (scriptPartActions != null) {
            int h = scriptPartActions.get("work_time_h");
            int m = scriptPartActions.get("work_time_m");
            String time = ObjectUtils.getCorrectFormatTime(h, m);

            // The temperature follows the same check_code and unit rules as
            // buildHeat2ATemperatureItem.
            int temperatureValue = scriptPartActions.get("bottom_temperature");
            int checkCode = scriptPartActions.get("check_code");
            if (mIsCelsius) {
                if (checkCode == 2) {
                    temperatureValue = ObjectUtils.getFahrenheit2centigrade(temperatureValue + 29);
                }
            } else {
                if (checkCode == 2) {
                    temperatureValue = temperatureValue + 29;
                } else {
                    temperatureValue = ObjectUtils.getCentigrade2fahrenheit(temperatureValue);
                }
            }
            mMethod.setSubTitle(temperatureValue + " " + mTemperatureUnit);
            mMethod.setDescribe(time);
        }
    }

    /*用来显示食谱步骤adapter*/
    public class ListAdapter extends BaseAdapter {

        /**
         * Rows are inflated fresh for each new convert view, and their child views are looked up
         * again on every getView call.
         */
        private LayoutInflater mInflater;
        /**
         * Starts as an empty list so getCount returns 0 before any script arrives.
         */
        private ArrayList<DIYMethod> mList = new ArrayList<DIYMethod>();

        public ListAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        public void setData(ArrayList<DIYMethod> list) {
            // A null or empty list is ignored and mList keeps its old contents. The list is stored
            // by reference, not copied.
            if (list != null && !list.isEmpty()) {
                mList = list;
                this.notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView mImageView;
            TextView title, subtitle, describe, upland;
            LinearLayout describeLayout, uplandLayout;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.setting_recipe_list_item, null);
            }
            mImageView = (ImageView) convertView.findViewById(R.id.recipe_item_done);
            title = (TextView) convertView.findViewById(R.id.recipe_item_title);
            subtitle = (TextView) convertView.findViewById(R.id.recipe_item_subtitle);
            describe = (TextView) convertView.findViewById(R.id.recipe_item_describe);
            upland = (TextView) convertView.findViewById(R.id.recipe_item_upland_time);
            describeLayout = (LinearLayout) convertView.findViewById(R.id.recipe_item_describe_layout);
            uplandLayout = (LinearLayout) convertView.findViewById(R.id.recipe_item_upland_layout);

            DIYMethod data = mList.get(position);
            // Reads the activity's step field directly, so notifyDataSetChanged after a status
            // update is enough to move the done marks.
            if (position <= step) {
                mImageView.setVisibility(View.VISIBLE);
            } else {
                mImageView.setVisibility(View.INVISIBLE);
            }

            // Empty title or subtitle leaves the TextView as it was, including text from a reused
            // view.
            if (!TextUtils.isEmpty(data.getTitle()))
                title.setText(data.getTitle());
            if (!TextUtils.isEmpty(data.getSubTitle()))
                subtitle.setText(data.getSubTitle());

            // describe always shows the stored time; upland shows the same time, lengthened at
            // altitude for hold-pressure rows.
            String describeTime = data.getDescribe();
            String uplandTime = describeTime;
            // 高海拔时按海拔延长保压时间
            if ("Hold the pressure".equals(data.getTitle())) {
                // The GPS altitude is used when GPS is on; otherwise the stored elevation setting
                // is used.
                if (BaseActivity.isOpenElevation && !TextUtils.isEmpty(describeTime)) {
                    int height;
                    if (BaseActivity.isOpenGps) {
                        height = (int) BaseActivity.altitude;
                    } else {
                        height = BaseActivity.elevation;
                    }
                    // At 2000 or below, the upland time equals the stored time.
                    if (height > 2000) {
                        String[] array = describeTime.split(":");
                        int size = array.length;
                        int minute = 0;
                        // The time is read as "HH:MM". A string with no colon leaves minute at 0,
                        // so the upland time becomes "00:00". A non-numeric part throws
                        // NumberFormatException.
                        if (size > 1) {
                            minute = Integer.valueOf(array[1]) + Integer.valueOf(array[0]) * 60;
                        }
                        // Adds 5% per 1000 above 2000, truncated to whole minutes. Example: height
                        // 3000 and "01:30" gives 90 minutes times 1.05 = 94.5, so 94 and "01:34".
                        int time = (int) ((1 + (height - 2000) / 1000.0F * 0.05) * minute);
                        uplandTime = String.format("%02d:%02d", time / 60, time % 60);
                    }
                }
            }

            // An empty time shows "00:00" instead of blank text.
            if (TextUtils.isEmpty(uplandTime))
                upland.setText("00:00");
            else
                upland.setText(uplandTime);

            if (TextUtils.isEmpty(describeTime))
                describe.setText("00:00");
            else
                describe.setText(describeTime);

            return convertView;
        }
    }

    /*用来显示食谱通用指令adapter*/
    class CommandsGridAdapter extends BaseAdapter {
        /**
         * Fixed labels from initView; each position maps to a case in the click switch below.
         */
        private String[] buttonLabels;
        private LayoutInflater inflater;

        CommandsGridAdapter(Context context, String[] buttonLabels) {
            this.buttonLabels = buttonLabels;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return buttonLabels.length;
        }

        @Override
        public Object getItem(int position) {
            return buttonLabels[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.status_grid_item, null);
                holder = new ViewHolder();
                holder.button = (Button) convertView.findViewById(R.id.id_status_item_button);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.button.setText(buttonLabels[position]);
            // A new listener is attached on each getView call. It captures position, which picks
            // the command, so reused buttons act for their current label.
            holder.button.setOnClickListener(new View.OnClickListener() {
                private TimerDialog timerDialog;

                @Override
                public void onClick(View v) {

                    switch (position) {
                        case 0:
                            // Any connStatus other than 47 shows the please_connect alert and
                            // sends nothing. The same check starts all three buttons.
                            if (SettingsData.getInstance().connStatus != 47) {
                                new AlertSingleButtonDialog(RecipeInstructionActivity.this,
                                        RecipeInstructionActivity.this.getString(R.string.please_connect),
                                        RecipeInstructionActivity.this.getString(R.string.ok), null).show();
                                return;
                            }
                            // While isCooking is set, Start and Delay start show please_wait; Stop
                            // skips this check.
                            if (SettingsData.getInstance().isCooking) {
                                new AlertSingleButtonDialog(RecipeInstructionActivity.this,
                                        RecipeInstructionActivity.this.getString(R.string.please_wait),
                                        RecipeInstructionActivity.this.getString(R.string.ok), null).show();
                                return;
                            }
                            // Start writes work_state 2 into the first part of the loaded script
                            // itself, so the change stays in this.script for later sends. Until a
                            // script with at least one part has arrived via message 4382, Start
                            // and Delay start do nothing.
                            if (script == null || script.scriptParts.isEmpty()) {
                                return;
                            }
                            CmdPredefinedScriptStruct.CmdPredefinedScriptStructPart scriptPart = RecipeInstructionActivity.this.script.scriptParts.get(0);
                            // work_state 2 is put into the first part's action map only; other
                            // parts are sent unchanged.
                            scriptPart.scriptPartActions.put("work_state", 2); // 如果是开始工作指令，把工作状态写为开始
                            MessageCenterService.pushMessage(new RCMessage(BluetoothClientConst.MESSAGE_BT_SENDMULTICMD,
                                    RecipeInstructionActivity.this.script));
                            break;
                        case 1:
                            if (SettingsData.getInstance().connStatus != 47) {
                                new AlertSingleButtonDialog(RecipeInstructionActivity.this,
                                        RecipeInstructionActivity.this.getString(R.string.please_connect),
                                        RecipeInstructionActivity.this.getString(R.string.ok), null).show();
                                return;
                            }
                            if (SettingsData.getInstance().isCooking) {
                                new AlertSingleButtonDialog(RecipeInstructionActivity.this,
                                        RecipeInstructionActivity.this.getString(R.string.please_wait),
                                        RecipeInstructionActivity.this.getString(R.string.ok), null).show();
                                return;
                            }
                            if (script == null || script.scriptParts.isEmpty()) {
                                return;
                            }
                            // Delay start sends nothing here: the loaded script and cmd type 24 go
                            // to the dialog, and no work_state is set in the script.
                            timerDialog = new TimerDialog(RecipeInstructionActivity.this, null,
                                    null);
                            timerDialog.setScript(RecipeInstructionActivity.this.script);
                            timerDialog.setCmdType(24);
                            timerDialog.show();
                            break;
                        case 2:
                            if (SettingsData.getInstance().connStatus != 47) {
                                new AlertSingleButtonDialog(RecipeInstructionActivity.this,
                                        RecipeInstructionActivity.this.getString(R.string.please_connect),
                                        RecipeInstructionActivity.this.getString(R.string.ok), null).show();
                                return;
                            }
                            // Stop needs no loaded script: it builds a new one-part script whose
                            // only action is cmd_parameter 13 and sends it as a single command.
                            CmdPredefinedScriptStruct stopScript = new CmdPredefinedScriptStruct();
                            CmdPredefinedScriptStruct.CmdPredefinedScriptStructPart stopPart = stopScript.new CmdPredefinedScriptStructPart();
                            stopPart.scriptPartActions.put("cmd_parameter", 13); // 停止指令
                            stopScript.scriptParts.add(stopPart);
                            MessageCenterService.pushMessage(new RCMessage(BluetoothClientConst.MESSAGE_BT_SENDSINGLECMD,
                                    stopScript));
                            break;
                        default:
                            break;
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            Button button;
        }
    }

    /*  点击返回键 */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The activity registers itself only on the back image, so any other id is ignored.
            case R.id.recipe_back_btn:
                finish();
                break;
        }
    }

    /**
     * Converts dp to pixels by screen density, rounding to nearest: at density 1.5, 15 dp gives
     * 22.5 + 0.5 = 23 px.
     */
    public int Dp2Px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Sets the ListView height to the sum of every row's height plus one divider per row, so all
     * rows fit without scrolling inside the list. The cast assumes the list holds this activity's
     * ListAdapter.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = (ListAdapter) listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // Each row is inflated without a convert view to measure it; these views are not kept.
            View listItem = mListAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED in both directions, so each row reports its natural
            // height, not one limited by the list's width.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight()+listView.getDividerHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // A script with no rows is ignored by setData, so the height is recomputed over the
        // previous rows.
        params.height = totalHeight;
        listView.setLayoutParams(params);
    }
}
