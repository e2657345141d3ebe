/*
 * Lets the user pick a value on scroll pickers and either returns it to the calling screen or
 * sends it as a command. The value can be a single number (duration or temperature), an
 * hour:minute duration or a 12-hour clock time. initData reads the intent extras and fills the
 * picker lists and limits for the given extra_index. initView then shows one, two or three pickers
 * according to extra_duration_count and selects defaults parsed from extra_duration_value, so
 * initData must run first. Done returns "extra_selected_value" through setResult, after sending a
 * timer message when cmd_type is 25. Execute converts the three-picker time to 24-hour form and
 * pushes a script command through MessageCenterService.
 */
package com.obdabex.smartcooker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdabex.smartcooker.R;
import com.obdabex.smartcooker.data.cmd.CmdPredefinedScriptStruct;
import com.obdabex.smartcooker.data.cmd.SettingsData;
import com.obdabex.smartcooker.database.PreferencesUtils;
import com.obdabex.smartcooker.utils.logger.WrapperLog;
import com.obdabex.smartcooker.view.AlertSingleButtonDialog;
import com.obdabex.smartcooker.view.ScrollerNumberPicker;
import com.obdabex.smartcooker.workstation.client.RCMessage;
import com.obdabex.smartcooker.workstation.client.bt.BluetoothClientConst;

import java.util.ArrayList;

/**
 * 设置Duration 的Activity
 * 
 */
public class SetDurationActivity extends BaseActivity {

	private final static String	LOG_TAG				= "SetDurationActivity";
	private LinearLayout		mTwoPickerLayout;
	private LinearLayout		mThreePickerLayout;
	/**
	 * initView assigns only the group that matches pickerCount: durationPicker for one picker,
	 * first/second for two, left/middle/right for three.
	 */
	private ScrollerNumberPicker	durationPicker, firstPicker, secondPicker, leftPicker, middlePicker, rightPicker;
	/**
	 * Items of the single picker; an item's index is its value minus minValue.
	 */
	private ArrayList<String>	mDurationDatas		= new ArrayList<String>();
	/**
	 * leftDatas holds 12-hour labels for two days' worth of hours, middleDatas holds minutes
	 * 0..59, and rightDatas holds AM and PM.
	 */
	private ArrayList<String>	leftDatas			= new ArrayList<String>();
	private ArrayList<String>	middleDatas			= new ArrayList<String>();
	private ArrayList<String>	rightDatas			= new ArrayList<String>();
	/** picker的个数 */
	private int					pickerCount;
	/** 所传Duration值 */
	private String				durationValue;
	/** 状态索引值 */
	private int					statusIndex;
	/** 上次选择的小时项 */
	private int					lastSelectedId		= 0;
	/** 是否是摄氏度单位，标记 */
	private boolean				isTempSignC;
	/** 单位 ，默认 分钟min*/
	private String				mUnitText			= "min";
	/** picker最小值 */
	private int					minValue			= 0;
	/** picker最大值 */
	private int					maxValue			= 0;

	/**
	 * When the hour picker lands on maxHourValue, the minute list is swapped for endMinDatas, so
	 * the longest duration is maxHourValue:maxLastMinValue, for example 99:50 when the index is
	 * 12.
	 */
	private int					maxHourValue;
	private int					maxLastMinValue;
	/**
	 * hourDatas starts at "0", so an hour's index equals its value; the same holds for minDatas
	 * and endMinDatas.
	 */
	private ArrayList<String>	hourDatas			= new ArrayList<String>();
	private ArrayList<String>	minDatas			= new ArrayList<String>();
	private ArrayList<String>	endMinDatas			= new ArrayList<String>();

	/**
	 * doDelayStart changes this object's first part in place before sending it.
	 */
	private CmdPredefinedScriptStruct script;
	/** 自定义脚本名字 */
	public String				scriptName			= "";

	/**
	 * Remembers the minute index so it can be restored after the minute list is swapped back from
	 * endMinDatas.
	 */
	private int				secondSelectId;

	/** Duration选择后的状态, timerType=32只显示Execute按钮，其他只显示Done按钮 */
	private int timerType;
	
	/**
	 * On Done, 25 sends a timer command first; on Execute, 23 sends a single command and opens
	 * MainActivity, while 24 and any other value send a multi command and close.
	 */
	private int					cmdType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_set_duration);
		initData();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// initView splits and parses this string, so it must be present: a plain integer for one
		// picker, "H:M" for two or three.
		durationValue = getIntent().getStringExtra("extra_duration_value");
		pickerCount = getIntent().getIntExtra("extra_duration_count", 1);
		statusIndex = getIntent().getIntExtra("extra_index", 0);
		cmdType = getIntent().getIntExtra("cmd_type", 0);

		timerType = getIntent().getIntExtra("timer_type", 31);
		isTempSignC = PreferencesUtils.getBoolean(this, "preference_temperature_sign_c");
		script = (CmdPredefinedScriptStruct) getIntent().getSerializableExtra("extra_script");
		scriptName = getIntent().getStringExtra("extra_script_name");
		// The index decides the ranges. Indexes 21 and 22 fill only the three-picker lists, and
		// the default branch handles any index not listed.
		switch (statusIndex) {
			case 4:
			case 18:
			case 20:
				maxHourValue = 99;
				maxLastMinValue = 30;
				// This yields hours 0..99 (100 items), minutes 0..59 and last-hour minutes 0..30,
				// so the cap is 99:30.
				for (int i = 0; i <= maxHourValue; i++) {
					hourDatas.add(String.valueOf(i));
					if (i < 60) {
						minDatas.add(String.valueOf(i));
						if (i <= maxLastMinValue) {
							endMinDatas.add(String.valueOf(i));
						}
					}
				}
				break;
			case 5:
				maxHourValue = 20;
				maxLastMinValue = 0;
				// Hours run 0..20, and the last-hour list holds only "0", so the cap is 20:00.
				for (int i = 0; i < 60; i++) {
					minDatas.add(String.valueOf(i));
					if (i <= maxHourValue) {
						hourDatas.add(String.valueOf(i));
						if (i <= maxLastMinValue) {
							endMinDatas.add(String.valueOf(i));
						}
					}
				}
				break;
			case 12:
				maxHourValue = 99;
				maxLastMinValue = 50;
				for (int i = 0; i <= maxHourValue; i++) {
					hourDatas.add(String.valueOf(i));
					if (i < 60) {
						minDatas.add(String.valueOf(i));
						if (i <= maxLastMinValue) {
							endMinDatas.add(String.valueOf(i));
						}
					}
				}
				break;
			case 14: //timer1
			case 15: //timer2
				maxHourValue = 23;
				maxLastMinValue = 59;
				// Hours run 0..23, and endMinDatas equals the full minute list, so swapping it at
				// hour 23 does not shorten the range.
				for (int i = 0; i <= maxLastMinValue; i++) {
					minDatas.add(String.valueOf(i));
					endMinDatas.add(String.valueOf(i));
					if (i <= maxHourValue) {
						hourDatas.add(String.valueOf(i));
					}
				}
				break;
			case 16:
				for (int i = 0; i <= 30; i++) {
					mDurationDatas.add(String.valueOf(i));
				}
				break;
			case 17:
				if (isTempSignC) {
					mUnitText = getString(R.string.temperature_symbol_c);
				} else {
					mUnitText = getString(R.string.temperature_symbol_f);
				}
				// The range comes from the caller. For example, min 40 and max 200 give 161 items,
				// and a value of 100 sits at index 60.
				minValue = getIntent().getIntExtra("extra_min_value", 0);
				maxValue = getIntent().getIntExtra("extra_max_value", 0);
				for (int i = minValue; i <= maxValue; i++) {
					mDurationDatas.add(String.valueOf(i));
				}
				break;
			case 19:
				for (int i = 0; i <= 120; i++) {
					mDurationDatas.add(String.valueOf(i));
				}
				break;
			case 21: // timer 1
				for (int i = 0; i <= 59; i++) {
					middleDatas.add(String.valueOf(i));
					// i from 1 to 24 gives the labels 1..11,12,1..11,12 (24 items), so a 24-hour
					// hour h sits at index h-1 and index 23 is the midnight "12".
					if (i <= 24 && i != 0) {//将24小时转换为12小时表示
						int hour = i % 12 == 0 ? 12 : i % 12;
						leftDatas.add(String.valueOf(hour));
					}
				}
				rightDatas.clear();
				rightDatas.add("AM");
				rightDatas.add("PM");
				break;
			case 22: // timer 2
				for (int i = 0; i <= 59; i++) {
					middleDatas.add(String.valueOf(i));
					if (i <= 24 && i != 0) {//将24小时转换为12小时表示
						int hour = i % 12 == 0 ? 12 : i % 12;
						leftDatas.add(String.valueOf(hour));
					}
				}
				rightDatas.clear();
				rightDatas.add("AM");
				rightDatas.add("PM");
				break;
			// With one picker the range is 0..120; otherwise the lists match index 5, capped at
			// 20:00.
			default:
				if (pickerCount == 1) {
					for (int i = 0; i <= 120; i++) {
						mDurationDatas.add(String.valueOf(i));
					}
				} else {
					maxHourValue = 20;
					maxLastMinValue = 0;
					for (int i = 0; i < 60; i++) {
						minDatas.add(String.valueOf(i));
						if (i <= maxHourValue) {
							hourDatas.add(String.valueOf(i));
							if (i <= maxLastMinValue) {
								endMinDatas.add(String.valueOf(i));
							}
						}
					}
				}
				break;
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {

		TextView titleTextView = (TextView) findViewById(R.id.id_title);
		switch (statusIndex) {
			case 14:
			case 21:
				titleTextView.setText("Timer1");
				break;
			case 15:
			case 22:
				titleTextView.setText("Timer2");
				break;
			default:
				titleTextView.setText("Duration");
				break;
		}

		ImageButton mBackBtn = (ImageButton) findViewById(R.id.id_title_left_btn);
		mBackBtn.setVisibility(View.VISIBLE);
		mBackBtn.setBackgroundResource(R.drawable.back_arrow);
		mBackBtn.setOnClickListener(this);

		durationPicker = (ScrollerNumberPicker) findViewById(R.id.id_duration_picker);
		mTwoPickerLayout = (LinearLayout) findViewById(R.id.two_picker_layout);
		mThreePickerLayout = (LinearLayout) findViewById(R.id.three_picker_layout);

		String[] values = durationValue.split(":");
		switch (pickerCount) {
		case 1:
			mTwoPickerLayout.setVisibility(View.GONE);
			mThreePickerLayout.setVisibility(View.GONE);
			durationPicker.setVisibility(View.VISIBLE);
			durationPicker.setData(mDurationDatas);
			durationPicker.setUnitText(mUnitText);
			// minValue is nonzero only for index 17, and a value below the range falls back to the
			// first item.
			int selectId = Integer.parseInt(durationValue) - minValue;
			if (selectId < 0) {
				selectId = 0;
			}
			durationPicker.setDefault(selectId);

			break;
		case 2:
			mTwoPickerLayout.setVisibility(View.VISIBLE);
			mThreePickerLayout.setVisibility(View.GONE);
			durationPicker.setVisibility(View.GONE);
			firstPicker = (ScrollerNumberPicker) findViewById(R.id.id_duration_picker_first);
			firstPicker.setData(hourDatas);
			firstPicker.setUnitText("hour");
			// This works because an hour's index equals its value.
			firstPicker.setDefault(Integer.parseInt(values[0]));
			firstPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

				@Override
				public void selecting(int id, String text) {
				}

				@Override
				public void endSelect(int id, String text) {

					WrapperLog.d(LOG_TAG, "id = " + id + "  secondId = " + secondSelectId + "  + lastId = " + lastSelectedId);
					// Reaching the last hour swaps in the short minute list and clamps the minute;
					// leaving it restores the full list and the remembered minute. For example,
					// with index 4, at hour 99 a minute of 45 becomes 30, and going back to 98
					// shows 30.
					if (id == maxHourValue) {
						secondPicker.setData(endMinDatas);
						if (secondSelectId >= maxLastMinValue) {
							secondSelectId = maxLastMinValue;
							secondPicker.setDefault(maxLastMinValue);
						}
					} else if (lastSelectedId == maxHourValue) {
						secondPicker.setData(minDatas);
						secondPicker.setDefault(secondSelectId);
					}
					// Needed so the next selection can tell that the picker just left the last
					// hour.
					lastSelectedId = id;
				}
			});
			secondPicker = (ScrollerNumberPicker) findViewById(R.id.id_duration_picker_second);
			secondPicker.setData(minDatas);
			secondPicker.setUnitText("min");
			secondPicker.setRightPicker(true);
			secondPicker.setDefault(Integer.parseInt(values[1]));
			// Seeds the remembered minute from the initial value, before any scrolling.
			secondSelectId = secondPicker.getSelected();
			// Opened at the last hour: the minutes are cut to the cap, as endSelect cuts them when
			// that hour is picked.
			if (Integer.parseInt(values[0]) == maxHourValue) {
				secondPicker.setData(endMinDatas);
				// Marks the last hour as the previous selection so the first move away restores
				// the full minute list.
				lastSelectedId = maxHourValue;
			}
			// timer1/timer2：分钟要循环
			if (statusIndex == 14 || statusIndex ==15) {
				firstPicker.setUnitText("hours");
				secondPicker.setCyclic(true);
			}
			secondPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

				@Override
				public void selecting(int id, String text) {
				}

				@Override
				public void endSelect(int id, String text) {

					secondSelectId = id;
				}
			});
			break;
		case 3:
			durationPicker.setVisibility(View.GONE);
			mTwoPickerLayout.setVisibility(View.GONE);
			mThreePickerLayout.setVisibility(View.VISIBLE);

			leftPicker = (ScrollerNumberPicker) findViewById(R.id.id_duration_picker_left);
			leftPicker.setMargin(getResources().getDimension(R.dimen.picker_marginLR));
			middlePicker = (ScrollerNumberPicker) findViewById(R.id.id_duration_picker_middle);
			rightPicker = (ScrollerNumberPicker) findViewById(R.id.id_duration_picker_right);
			rightPicker.setMargin(getResources().getDimension(R.dimen.picker_marginLR));
			rightPicker.setRightPicker(true);

			leftPicker.setData(leftDatas);
			leftPicker.setCyclic(true);
			// values[0] is a 24-hour hour. Hour 13 maps to index 12 ("1"), and hour 0 maps to
			// index 23.
			int hour = Integer.parseInt(values[0]);
			// 0点对应最后一项(12 AM)，其余小时对应下标 hour - 1
			int loc = hour - 1 >= 0 ? (hour - 1) : leftDatas.size() - 1;
			leftPicker.setDefault(loc);
			
			middlePicker.setData(middleDatas);
			middlePicker.setCyclic(true);
			middlePicker.setDefault(Integer.parseInt(values[1]));

			rightPicker.setData(rightDatas);
			rightPicker.setCyclic(false);
			// Hours 0..11 are AM and 12..23 are PM.
			if (hour < 12) {
				rightPicker.setDefault(0);
			} else {
				rightPicker.setDefault(1);
			}

			// 下标11~22为PM，其余为AM
			leftPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

				@Override
				public void selecting(int id, String text) {
					// Index 11 is noon ("12"), so it counts as PM, and index 23 is midnight, so it
					// counts as AM. Both callbacks apply the rule so AM/PM follows the hour while
					// it is still scrolling.
					if (id >= 11 && id != 23) {
						rightPicker.setDefault(1);
					} else {
						rightPicker.setDefault(0);
					}
				}

				@Override
				public void endSelect(int id, String text) {
					if (id >= 11 && id != 23) {
						rightPicker.setDefault(1);
					} else {
						rightPicker.setDefault(0);
					}
				}
			});

			break;

		default:
			break;
		}

		Button doneButton = (Button) findViewById(R.id.id_done_btn);
		Button executeButton = (Button) findViewById(R.id.id_execute_btn);

		// Only one of Done or Execute is shown and wired, so onClick sees only that button's id
		// besides Back.
		switch (timerType) {
		case 31:
			executeButton.setVisibility(View.GONE);
			doneButton.setVisibility(View.VISIBLE);
			doneButton.setOnClickListener(this);
			break;

		case 32:
			doneButton.setVisibility(View.GONE);
			executeButton.setVisibility(View.VISIBLE);
			executeButton.setOnClickListener(this);
			break;
		default://只有Done按钮
			executeButton.setVisibility(View.GONE);
			doneButton.setVisibility(View.VISIBLE);
			doneButton.setOnClickListener(this);
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_title_left_btn:// Back
			finish();
			break;
		case R.id.id_done_btn: // Done
			switch (cmdType) {
			case 25:
				// Unless connStatus is 47, a dialog is shown and the method returns with no result
				// and the activity left open.
				if (SettingsData.getInstance().connStatus != 47) {
					new AlertSingleButtonDialog(this, getString(R.string.please_connect), getString(R.string.ok), null).show();
					return;
				}
				setTimer();
				break;

			default:
				break;
			}
			Intent intent = new Intent();
			// One picker returns its raw text; otherwise the hour and minute are padded, so "5"
			// and "7" become "05:07".
			if (pickerCount == 1) {
				intent.putExtra("extra_selected_value", durationPicker.getSelectedText());
				WrapperLog.d(LOG_TAG, "select value = " + durationPicker.getSelectedText());
			} else {

				String value = formatValue(firstPicker.getSelectedText()) + ":" + formatValue(secondPicker.getSelectedText());
				intent.putExtra("extra_selected_value", value);
				WrapperLog.d(LOG_TAG, "select value = " + firstPicker.getSelectedText() + ":" + secondPicker.getSelectedText());
			}
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.id_execute_btn:

			// Execute uses the same connStatus guard as Done's timer branch.
			if (SettingsData.getInstance().connStatus != 47) {
				new AlertSingleButtonDialog(this, getString(R.string.please_connect), getString(R.string.ok), null).show();
				return;
			}

			doDelayStart();

			break;
		default:
			break;
		}
	}

	/** 设置Timer 1/2 */
	private void setTimer() {
		Bundle bundle = new Bundle();
		// The value is read from the two-picker layout, so it assumes pickerCount is 2.
		bundle.putInt("extra_selected_hour", Integer.parseInt(firstPicker.getSelectedText()));
		bundle.putInt("extra_selected_min", Integer.parseInt(secondPicker.getSelectedText()));
		// 15 goes to timer 2; 14 and every other index go to timer 1.
		switch (statusIndex) {
		case 14:
			//控制命令Timer1 0x2017
			MessageCenterService.pushMessage(new RCMessage(BluetoothClientConst.MESSAGE_BT_SETTIMER1, bundle));
			break;
		case 15:
			//控制命令Timer2 0x2018
			MessageCenterService.pushMessage(new RCMessage(BluetoothClientConst.MESSAGE_BT_SETTIMER2, bundle));
			break;
		default:
			//控制命令Timer1 0x2017
			MessageCenterService.pushMessage(new RCMessage(BluetoothClientConst.MESSAGE_BT_SETTIMER1, bundle));
			break;
		}
	}
	
	/** 预约启动：把12小时制换算为24小时制后下发 */
	private void doDelayStart() {
		WrapperLog.d(LOG_TAG, "doDelayStart--------");
		// Reads the three-picker layout. With AM, "12" becomes 0; with PM, "3" becomes 15 and "12"
		// stays 12.
		int hour = Integer.parseInt(leftPicker.getSelectedText());
		int minute = Integer.parseInt(middlePicker.getSelectedText());
		if (rightPicker.getSelected() == 0) {
			// AM：12点即0点
			if (hour == 12) {
				hour = 0;
			}
		} else if (hour != 12) {
			// PM：12点保持不变
			hour += 12;
		}
		String time = formatValue(String.valueOf(hour)) + ":" + formatValue(String.valueOf(minute));
		// An empty or null name means the serialized script from the intent is edited and sent;
		// the script must be present and have at least one part.
		if (TextUtils.isEmpty(scriptName)) {
			CmdPredefinedScriptStruct.CmdPredefinedScriptStructPart scriptPart = script.scriptParts.get(0);
			if (statusIndex == 21) {
				scriptPart.scriptPartActions.put("timer_id", 1);
			} else if (statusIndex == 22) {
				scriptPart.scriptPartActions.put("timer_id", 2);
			}
			// Indexes 21 and 22 also add timer_id 1 or 2; any other index sends only the work
			// state and the time.
			scriptPart.scriptPartActions.put("work_state", 1);
			scriptPart.scriptPartActions.put("appointment_time_h", hour);
			scriptPart.scriptPartActions.put("appointment_time_m", minute);
			// 23 starts MainActivity without finishing this activity; the other values finish it.
			switch (cmdType) {
			case 23:
				MessageCenterService.pushMessage(new RCMessage(BluetoothClientConst.MESSAGE_BT_SENDSINGLECMD, script));
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
				break;
			case 24:
				MessageCenterService.pushMessage(new RCMessage(BluetoothClientConst.MESSAGE_BT_SENDMULTICMD, script));
				finish();
				break;
			default:
				MessageCenterService.pushMessage(new RCMessage(BluetoothClientConst.MESSAGE_BT_SENDMULTICMD, script));
				finish();
				break;
			}
		} else {
			// 自定义脚本：脚本名,[timer_id,]1,小时,分钟
			StringBuffer buffer = new StringBuffer();
			// For example, index 21 at 3:30 PM gives "name,1,1,15,30"; with other indexes the
			// timer field is left out.
			buffer.append(scriptName);
			buffer.append(",");
			if (statusIndex == 21) {
				buffer.append(String.valueOf(1));
				buffer.append(",");
			} else if (statusIndex == 22) {
				buffer.append(String.valueOf(2));
				buffer.append(",");
			}
			buffer.append(String.valueOf(1));
			buffer.append(",");
			buffer.append(String.valueOf(hour));
			buffer.append(",");
			buffer.append(String.valueOf(minute));
			// Uses the same routing by cmdType as the script branch, but with the name-based
			// message types.
			switch (cmdType) {
			case 23:
				MessageCenterService.pushMessage(new RCMessage(BluetoothClientConst.MESSAGE_BT_SENDSINGLECMD_NAME, buffer.toString()));
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
				break;
			case 24:
				MessageCenterService.pushMessage(new RCMessage(BluetoothClientConst.MESSAGE_BT_SENDMULTICMD_NAME, buffer.toString()));
				finish();
				break;
			default:
				MessageCenterService.pushMessage(new RCMessage(BluetoothClientConst.MESSAGE_BT_SENDMULTICMD_NAME, buffer.toString()));
				finish();
				break;
			}
		}
	}

	/** 一位数前补0 */
	private String formatValue(String str) {
		// Pads only one-character strings, so "7" becomes "07" and "12" is unchanged.
		return str.length() == 1 ? "0" + str : str;
	}
}
