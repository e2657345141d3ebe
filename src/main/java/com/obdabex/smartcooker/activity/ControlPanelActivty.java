/*
 * Lets the user set up one cooking program and send it to the cooker. The intent gives the title,
 * a program index, and which of the duration, pressure and mode blocks to build. The index also
 * yields the command parameter and chooses the defaults and the duration format. Picking a mode
 * refills the duration from ModeHelper, and a separate duration screen can replace it. On start,
 * getSettingScript gathers the block values into a one-part script, which is either pushed to the
 * message service or handed to a timer dialog for a delayed start.
 */
package com.obdabex.smartcooker.activity;

import android.app.Activity;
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
import com.obdabex.smartcooker.data.cmd.ModeHelper;
import com.obdabex.smartcooker.data.cmd.SettingsData;
import com.obdabex.smartcooker.dialog.TimerDialog;
import com.obdabex.smartcooker.utils.SmartCookerUtils;
import com.obdabex.smartcooker.view.AlertSingleButtonDialog;
import com.obdabex.smartcooker.view.block.DurationBlock;
import com.obdabex.smartcooker.view.block.RadioThreeButtonBlock;
import com.obdabex.smartcooker.view.block.RadioTwoButtonBlock;
import com.obdabex.smartcooker.workstation.client.RCMessage;
import com.obdabex.smartcooker.workstation.client.bt.BluetoothClientConst;

import java.util.HashMap;

public class ControlPanelActivty extends BaseActivity {
	private String mTitleText;
	private boolean isShowPressure;
	private boolean isShowDuration;
	private int mStatusIndex;

	private TimerDialog timerDialog;
	private boolean isShowMode;
	private RadioTwoButtonBlock pressureBlock;
	private DurationBlock durationBlock;
	private RadioThreeButtonBlock modeBlock;
	private int cmdName;

	/**
	 * Kept as an "HH:mm" string for indices 4, 5 and 12 and as a plain count of minutes for every
	 * other index; getSettingScript parses both forms.
	 */
	private String mPressureValue;
	private String mDurationValue;
	private String mModeValue;

	private int mModeIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_status_control);
		initData();
		initView();
	}

	private void initData() {
		// 获取标题
		mTitleText = this.getIntent().getStringExtra("extra_title");
		// 获取页面索引
		mStatusIndex = this.getIntent()
				.getIntExtra("extra_index", 0);
		isShowPressure = this.getIntent().getBooleanExtra(
				"extra_pressure_level", false);
		isShowDuration = this.getIntent().getBooleanExtra(
				"extra_duration", false);
		isShowMode = this.getIntent().getBooleanExtra("extra_mode",
				false);

		// 获取命令索引
		cmdName = SmartCookerUtils.getCmdParamFromTitle(mStatusIndex);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		// 设置标题
		TextView titleView = (TextView) findViewById(R.id.id_title);
		if (!TextUtils.isEmpty(mTitleText)) {
			titleView.setText(mTitleText);
		}
		// 设置返回按钮
		ImageButton mBackBtn = (ImageButton) findViewById(R.id.id_title_left_btn);
		mBackBtn.setVisibility(View.VISIBLE);
		mBackBtn.setBackgroundResource(R.drawable.back_arrow);
		mBackBtn.setOnClickListener(this);

		LinearLayout blockLayout = (LinearLayout) findViewById(R.id.id_layout_block);

		// The duration block is built before the mode block, so it already exists when
		// setModeDuration runs below.
		if (isShowDuration) {
			durationBlock = new DurationBlock(this, this);
			blockLayout.addView(durationBlock.getView());
			switch (mStatusIndex) {
			case 4:
			case 5:
			case 12:
				mDurationValue = "08:00";
				durationBlock.setResultValue(mDurationValue);
				// 设置默认值
				break;

			default:
				mDurationValue = "30";
				durationBlock.setResultValue(mDurationValue + " min");
				// 设置默认值
				break;
			}
		}

		if (isShowPressure) {
			pressureBlock = new RadioTwoButtonBlock(this);
			blockLayout.addView(pressureBlock.getView());
			// Index 0 starts on the first button and every other index on the second.
			switch (mStatusIndex) {
			case 0:
				pressureBlock.setSelectedButton(0);
				break;

			default:
				pressureBlock.setSelectedButton(1);
				break;
			}
		}

		if (isShowMode) {
			modeBlock = new RadioThreeButtonBlock(this);
			blockLayout.addView(modeBlock.getView());
			// 设置默认按钮
			modeBlock.setSelectedButton(1); // 设置中间项
			// Fills the duration with the time for mode 0, the middle button, replacing the
			// default set above when both blocks are shown.
			setModeDuration(0);
			modeBlock.setButtonclickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Buttons map to modes as left 1, middle 0, right 2; getSettingScript uses the
					// same mapping.
					int mode = 0;
					switch (v.getId()) {
					case R.id.three_btn_left:
						mode = 1;
						modeBlock.setSelectedButton(0);
						break;
					case R.id.three_btn_middle:
						modeBlock.setSelectedButton(1);
						mode = 0;
						break;
					case R.id.three_btn_right:
						modeBlock.setSelectedButton(2);
						mode = 2;
						break;
					default:
						break;
					}

					setModeDuration(mode);
				}
			});
		}

		Button startButton = (Button) findViewById(R.id.id_start);
		startButton.setOnClickListener(this);

		Button delayButton = (Button) findViewById(R.id.id_delay_start);
		delayButton.setOnClickListener(this);

		// Index 4 relabels the mode buttons, so it expects the intent to ask for the mode block;
		// the delayed start is hidden for it.
		if (mStatusIndex == 4) { // Yogurt
			String[] labels = getResources().getStringArray(R.array.yogurt_mode);
			modeBlock.setButtonLabels(labels);

			delayButton.setTextColor(getResources().getColor(R.color.light_gray));
			delayButton.setEnabled(false);
			delayButton.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置设置时间
	 * 
	 * @param mode
	 */
	private void setModeDuration(int mode) {
		HashMap<String, Integer> modeTimeMap = ModeHelper.getTimeFromMode(
				cmdName, mode);
		// Totals the mode's time in minutes: 1 h 30 min gives 90, which is shown as "01:30" for
		// indices 4, 5 and 12 or as "90 min" otherwise.
		int resultValue = Integer.valueOf(modeTimeMap.get("work_time_h")) * 60
				+ Integer.valueOf(modeTimeMap.get("work_time_m"));

		// Without a duration block the duration stays unset, and the script carries only the
		// mode's own time.
		if (isShowDuration) {
			switch (mStatusIndex) {
			case 4:
			case 5:
			case 12:
				mDurationValue = String.format("%1$02d", resultValue / 60)
						+ ":" + String.format("%1$02d", resultValue % 60);
				durationBlock.setResultValue(mDurationValue);
				break;
			default:
				durationBlock.setResultValue(resultValue + " min");
				mDurationValue = resultValue + "";
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_start: // 点击启动
			// Any connection status other than 47 stops here with the connect prompt, before the
			// cooking check.
			if (SettingsData.getInstance().connStatus != 47) {
				new AlertSingleButtonDialog(this,
						getString(R.string.please_connect),
						getString(R.string.ok), null).show();
				return;
			}

			// 判断当前状态
			// 如果已经在cooking状态
			if (SettingsData.getInstance().isCooking) {
				new AlertSingleButtonDialog(this,
						getString(R.string.please_wait),
						getString(R.string.ok), null).show();
				return;
			}
			// 建立CMD Script
			CmdPredefinedScriptStruct script = getSettingScript();
			CmdPredefinedScriptStruct.CmdPredefinedScriptStructPart scriptPart = script.scriptParts
					.get(0);
			// The work state is added only for the immediate start; the script given to the timer
			// dialog does not carry it.
			scriptPart.scriptPartActions.put("work_state", 2);

			// 下发命令
			RCMessage rcMessage = new RCMessage(BluetoothClientConst.MESSAGE_BT_SENDSINGLECMD, script);
			// The activity closes as soon as the message is queued, without waiting for the
			// cooker.
			MessageCenterService.pushMessage(rcMessage);
			finish();
			break;
		case R.id.id_delay_start:
			if (SettingsData.getInstance().isCooking) {
				new AlertSingleButtonDialog(this,
						getString(R.string.please_wait),
						getString(R.string.ok), null).show();
				return;
			}
			timerDialog = new TimerDialog(this, null, null);
			timerDialog.setScript(getSettingScript());
			timerDialog.setCmdType(23);
			timerDialog.show();
			break;
		case R.id.id_title_left_btn:
			finish();
			break;
		case R.id.id_set_duration:
			Intent intent = new Intent(this, SetDurationActivity.class);
			intent.putExtra("timer_type", 31);
			intent.putExtra("extra_duration_value", mDurationValue);
			intent.putExtra("extra_index", mStatusIndex);
			// Tells the duration screen how many fields to show: two for the "HH:mm" indices, one
			// for a minute count.
			switch (mStatusIndex) {
			case 4:
			case 5:
			case 12:
				intent.putExtra("extra_duration_count", 2);
				break;

			default:
				intent.putExtra("extra_duration_count", 1);
				break;
			}

			// Request code 1000 is matched in onActivityResult.
			startActivityForResult(intent, 1000);
			break;
		default:
			break;
		}
	}

	private CmdPredefinedScriptStruct getSettingScript() {
		CmdPredefinedScriptStruct script = new CmdPredefinedScriptStruct();
		CmdPredefinedScriptStruct.CmdPredefinedScriptStructPart scriptPart = script.new CmdPredefinedScriptStructPart();

		scriptPart.scriptPartActions.put("cmd_parameter", cmdName);
		// "Low" maps to 2, "High" to 3, and any other label to 0.
		if (pressureBlock != null) {
			mPressureValue = pressureBlock.getSelectedValue();
			int pressureRate = 0;
			if (mPressureValue.equals("Low")) {
				pressureRate = 2;
			} else if (mPressureValue.equals("High")) {
				pressureRate = 3;
			}
			scriptPart.scriptPartActions.put("pressure", pressureRate);
		}

		if (modeBlock != null) {
			mModeIndex = modeBlock.getSelectedButtonIndex();
			int mode = 0;
			switch (mModeIndex) {
			case 0:
				mode = 1;
				break;
			case 1:
				mode = 0;
				break;
			case 2:
				mode = 2;
				break;
			default:
				break;
			}
			// The mode flags and the mode's own time go in first; a set duration below then
			// overwrites work_time_h and work_time_m.
			HashMap<String, Integer> modeMap = ModeHelper.setMode(mode);
			HashMap<String, Integer> modeTimeMap = ModeHelper.getTimeFromMode(
					cmdName, mode);

			scriptPart.scriptPartActions.putAll(modeMap);
			scriptPart.scriptPartActions.putAll(modeTimeMap);
		}

		if (mDurationValue != null) {
			String[] durationTime = new String[2];
			// A value with a colon is split into hours and minutes, so "08:00" gives 8 and 0; a
			// minute count is divided instead, so "90" gives 1 and 30.
			if (mDurationValue.split(":").length > 1) {
				durationTime = mDurationValue.split(":");
			} else {
				int tempTime = Integer.valueOf(mDurationValue);
				int tempHour = tempTime / 60;
				int tempMin = tempTime % 60;
				durationTime[0] = String.valueOf(tempHour);
				durationTime[1] = String.valueOf(tempMin);
			}

			scriptPart.scriptPartActions.put("work_time_h",
					Integer.valueOf(durationTime[0]));
			scriptPart.scriptPartActions.put("work_time_m",
					Integer.valueOf(durationTime[1]));
		}
		script.scriptParts.add(scriptPart);

		return script;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1000) {
				// The returned value is stored in the format that this index uses, so
				// getSettingScript can parse it.
				String resultValue = data.getStringExtra("extra_selected_value");
				mDurationValue = resultValue;
				switch (mStatusIndex) {
				case 4:
				case 5:
				case 12:
					durationBlock.setResultValue(resultValue);
					break;
				default:
					durationBlock.setResultValue(resultValue + " min");
					break;
				}
			}
		}
	}
}
