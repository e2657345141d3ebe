/*
 * Shows a cooker's live status as a list of rows and offers a grid of cooking-mode buttons. Status
 * arrives at view creation from BaseActivity.deviceStatus or later through handleMessage.
 * refreshStatus turns the raw DeviceStatus fields into display strings and stores them in
 * mStatusDatas, which StatusListAdapter reads directly, so each change is followed by
 * notifyDataSetChanged. Grid buttons open ControlPanelActivty with extras that depend on the
 * chosen mode, or send a cancel command over Bluetooth. Tapping the optional Current Step row
 * opens the recipe instructions at that step.
 */
package com.obdabex.smartcooker.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdabex.smartcooker.R;
import com.obdabex.smartcooker.activity.BaseActivity;
import com.obdabex.smartcooker.activity.ControlPanelActivty;
import com.obdabex.smartcooker.activity.HistoryActivity;
import com.obdabex.smartcooker.activity.MessageCenterService;
import com.obdabex.smartcooker.activity.RCApplication;
import com.obdabex.smartcooker.activity.RecipeInstructionActivity;
import com.obdabex.smartcooker.data.cmd.CmdPredefinedScriptStruct;
import com.obdabex.smartcooker.data.cmd.DeviceStatus;
import com.obdabex.smartcooker.data.cmd.DeviceStatusUtils;
import com.obdabex.smartcooker.data.cmd.SettingsData;
import com.obdabex.smartcooker.database.PreferencesUtils;
import com.obdabex.smartcooker.utils.ConstantDef;
import com.obdabex.smartcooker.utils.ObjectUtils;
import com.obdabex.smartcooker.utils.SmartCookerUtils;
import com.obdabex.smartcooker.utils.TimerReadService;
import com.obdabex.smartcooker.view.AlertSingleButtonDialog;
import com.obdabex.smartcooker.view.StatusGridView;
import com.obdabex.smartcooker.view.bean.RecipesBean;
import com.obdabex.smartcooker.workstation.client.RCMessage;
import com.obdabex.smartcooker.workstation.client.bt.BluetoothClientConst;
import com.obdabex.smartcooker.workstation.client.ui.UIClientConst;

import java.util.ArrayList;

public class FragmentDashboard extends Fragment implements AdapterView.OnItemClickListener {
	private static final String TAG = "FragmentStatus";
	private final static String KEY_WORKMODE = "key_workmode";
	private final static String KEY_REMAINING_TIME = "key_remaining_time";
	private final static String KEY_TEMPERATURE = "key_temperature";
	private final static String KEY_PRESSURE_LEVEL = "key_pressure_level";
	private final static String KEY_HEATING_LEVEL = "key_heating_level";

	// status list item id
	private final static int WORKMODE = 0;
	private final static int REMAINING_TIME = 1;
	private final static int TEMPERATURE = 2;
	private final static int PRESSURE_LEVEL = 3;
	private final static int HEATING_LEVEL = 4;
	/**
	 * Index 5 exists only while a sixth row is present; refreshStatus adds it while a recipe runs,
	 * and every removal first checks size() == 6 so an absent row is never removed.
	 */
	private final static int CURRENTSTEP = 5;

	// statuss
	private String workMode;
	/**
	 * These keep the last strings shown and outlive each refresh: workMode is compared against
	 * workModes[2] before it is overwritten, remainingTime is handed to HistoryActivity, and
	 * currentStep is parsed by onItemClick.
	 */
	private String remainingTime;
	private String temperature;
	private String pressureLevel;
	private String heatingLevel;
	private String currentStep;

	// status array
	private String[] workModes;
	/**
	 * Filled from resources in initData; refreshStatus indexes workModes by status.workMode and
	 * pressureLevels by status.pressure in the range 0 to 2.
	 */
	private String[] pressureLevels;
	private String[] heatingLevels;

	private ListView statusListView;
	private StatusListAdapter statusAdapter;
	/**
	 * Written by refreshStatus and resetUIStatus and read by StatusListAdapter; it holds five
	 * rows, or six while the Current Step row is shown.
	 */
	private ArrayList<StatusItem> mStatusDatas = new ArrayList<StatusItem>();
	/**
	 * False means temperatures are converted to Fahrenheit. It is re-read in onCreateView,
	 * initData and onResume.
	 */
	private boolean isTempSignC;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_status, container, false);
		// initData must run first, because initView attaches an adapter over mStatusDatas and
		// refreshStatus needs the loaded arrays; a null BaseActivity.deviceStatus shows every row
		// as the invalid value.
		initData();
		initView(view);
		isTempSignC = PreferencesUtils.getBoolean(getActivity(), "preference_temperature_sign_c");
		refreshStatus(BaseActivity.deviceStatus);
		return view;
	}

	private void initData() {
		String invalidValue = getString(R.string.invalid_value);
		workMode = invalidValue;
		remainingTime = invalidValue;
		temperature = invalidValue;
		pressureLevel = invalidValue;
		heatingLevel = invalidValue;
		currentStep = invalidValue;
		// init the status item Text and value
		StatusItem statusItem = new StatusItem(R.drawable.status_item_img01, "Work Mode", workMode);
		mStatusDatas.add(statusItem);
		statusItem = new StatusItem(R.drawable.status_item_img02, "Remaining Time", remainingTime);
		mStatusDatas.add(statusItem);
		statusItem = new StatusItem(R.drawable.status_item_img03, "Temperature", temperature);
		mStatusDatas.add(statusItem);
		statusItem = new StatusItem(R.drawable.status_item_img04, "Pressure Level", pressureLevel);
		mStatusDatas.add(statusItem);
		statusItem = new StatusItem(R.drawable.status_item_img05, "Heating Level", heatingLevel);
		mStatusDatas.add(statusItem);

		workModes = this.getResources().getStringArray(R.array.work_mode);
		pressureLevels = this.getResources().getStringArray(R.array.status_pressure_level);
		heatingLevels = this.getResources().getStringArray(R.array.diy_heating_level);

		isTempSignC = PreferencesUtils.getBoolean(getActivity(), "preference_temperature_sign_c");
	}

	private void initView(View rootView) {
		statusListView = (ListView) rootView.findViewById(R.id.id_status_list);
		statusAdapter = new StatusListAdapter(getActivity());
		statusListView.setAdapter(statusAdapter);
		// It is called again after every row change, because the list can grow or shrink between
		// five and six rows.
		SmartCookerUtils.setListViewHeightBasedOnChildren(statusListView);
		statusListView.setOnItemClickListener(this);

		// grid view button
		StatusGridView gridView = (StatusGridView) rootView.findViewById(R.id.id_status_grid);
		// A label's position is the index the click handler switches on and the value sent as
		// extra_index, so this order must stay in step with those cases, with Cancel at 13.
		String[] buttonLabels = { "Rice", "Multigrain", "Porridge", "Steam", "Yogurt", "Slow Cook", "Poultry",
				"Bean/Chili", "Meat/Stew", "Soup", "Saut\u00e9", "Manual", "Keep Warm", "Cancel" };
		StatusGridAdapter adapter = new StatusGridAdapter(buttonLabels, getActivity());
		gridView.setAdapter(adapter);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		Log.v("lss", "onHiddenChanged  " + hidden);
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The new unit only takes effect on the next refresh; rows already shown are not rewritten
		// here.
		isTempSignC = PreferencesUtils.getBoolean(getActivity(), "preference_temperature_sign_c");
	}

	/**
	 * Used when status is null. It blanks the five row values and drops the Current Step row. The
	 * field copies such as workMode keep their last values.
	 */
	private void resetUIStatus() {
		String invalid = getString(R.string.invalid_value);
		mStatusDatas.get(WORKMODE).setStatusValue(invalid);
		mStatusDatas.get(REMAINING_TIME).setStatusValue(invalid);
		mStatusDatas.get(TEMPERATURE).setStatusValue(invalid);
		mStatusDatas.get(HEATING_LEVEL).setStatusValue(invalid);
		mStatusDatas.get(PRESSURE_LEVEL).setStatusValue(invalid);
		if (mStatusDatas.size() == 6) {
			mStatusDatas.remove(CURRENTSTEP);
		}
		statusAdapter.notifyDataSetChanged();
		SmartCookerUtils.setListViewHeightBasedOnChildren(statusListView);
	}

	/**
	 * MESSAGE_UI_ON_STATUSLIST_GET carries a list of statuses, and only the newest (last) entry is
	 * shown; an empty or null list changes nothing. MESSAGE_UI_ON_STATUS_GET carries a single status.
	 */
	public void handleMessage(Message msg) {
		DeviceStatus status = null;
		switch (msg.what) {
		case UIClientConst.MESSAGE_UI_ON_STATUSLIST_GET:
			ArrayList<DeviceStatus> newList = (ArrayList<DeviceStatus>) msg.obj;
			if (newList != null && !newList.isEmpty()) {
				status = newList.get(newList.size() - 1);
				this.refreshStatus(status);
			}
			break;
		case UIClientConst.MESSAGE_UI_ON_STATUS_GET:
			status = (DeviceStatus) msg.obj;
			this.refreshStatus(status);
			break;

		default:
			break;
		}
		// Any state other than connected clears the shown status
		switch (SettingsData.getInstance().connStatus) {
		case 47:
			break;
		default:
			refreshStatus(null);
			break;

		}
	}

	/**
	 * A workMode index past the end of workModes, or arrays not yet loaded, makes the call return
	 * with nothing changed. Otherwise the Current Step row is handled first, then all five values
	 * are rewritten and the list is redrawn.
	 */
	public void refreshStatus(DeviceStatus status) {
		if (status == null) {
			resetUIStatus();
		} else if (workModes == null || status.workMode >= workModes.length) {
			return;
		} else {
			// A running recipe adds the Current Step row once, when only five rows exist, and then
			// updates its value each time.
			if (DeviceStatusUtils.isRecipeWorking(status)) {
				if (mStatusDatas.size() == 5) {
					StatusItem item = new StatusItem(R.drawable.status_item_img06, "Current Step", currentStep);
					mStatusDatas.add(item);
				}
				DeviceStatusUtils.recipeSingleDoneAction(status);
				currentStep = status.currentStep;
				mStatusDatas.get(CURRENTSTEP).setStatusValue(status.currentStep);
			} else if (DeviceStatusUtils.isRecipeDone(status)) {

				// The whole condition reduces to workMode equal to workModes[2], isOpenNotifi set
				// and a non-empty notifiMessage; only then is the dialog shown. workMode still
				// holds the previous refresh's value here, because it is updated further down.
				if (!workMode.equals(workModes[2])
						|| (workMode.equals(workModes[2]) && RCApplication.isOpenNotifi
								&& !TextUtils.isEmpty(RCApplication.notifiMessage))) {
					if (workMode.equals(workModes[2])) {
						AlertSingleButtonDialog dialog = new AlertSingleButtonDialog(getActivity(),
								RCApplication.notifiMessage, getString(R.string.ok), null);
						dialog.show();
					}
				}

				if (mStatusDatas.size() == 6) {
					mStatusDatas.remove(CURRENTSTEP);
				}
			} else {
				// A status that is neither a running nor a finished recipe keeps the Current Step
				// row while the device is working, and drops it otherwise.
				if (!DeviceStatusUtils.isWorking(status)) {
					if (mStatusDatas.size() == 6) {
						mStatusDatas.remove(CURRENTSTEP);
					}
				}

			}

			workMode = workModes[status.workMode];
			mStatusDatas.get(WORKMODE).setStatusValue(workMode);

			remainingTime = status.remainTime;
			// For work mode 3 the row label depends on the raw time: "N/A" becomes the label
			// "00:00", and any other value gives "Keep-Warm Time". The check runs before the "255"
			// substitution, so "0255" gets the label "Keep-Warm Time" and the value "N/A".
			if (status.workMode == 3) {
				if ("N/A".equals(remainingTime)) {
					mStatusDatas.get(REMAINING_TIME).setStatusText("00:00");
				} else {
					mStatusDatas.get(REMAINING_TIME).setStatusText("Keep-Warm Time");
				}

				if (remainingTime != null && remainingTime.contains("255")) {
					remainingTime = "N/A";
				}
				mStatusDatas.get(REMAINING_TIME).setStatusValue(remainingTime);

			} else {
				// Any time string containing "255" is shown as "N/A".
				if (remainingTime != null && remainingTime.contains("255")) {
					remainingTime = "N/A";
				}
				mStatusDatas.get(REMAINING_TIME).setStatusText("Remaining Time");
				mStatusDatas.get(REMAINING_TIME).setStatusValue(remainingTime);
			}

			// A temperature of 0 is shown as the invalid value. For example, 100 is shown as "100"
			// plus the Celsius symbol when isTempSignC is set, or is passed through ObjectUtils
			// and given the Fahrenheit symbol otherwise.
			if (status.temperature == 0) {
				temperature = getString(R.string.invalid_value);
			} else {
				if (!isTempSignC) {
					int tempF = ObjectUtils.getCentigrade2fahrenheit(status.temperature);
					temperature = String.valueOf(tempF) + getString(R.string.temperature_symbol_f);
				} else {
					temperature = String.valueOf(status.temperature) + getString(R.string.temperature_symbol_c);
				}
			}
			mStatusDatas.get(TEMPERATURE).setStatusValue(temperature);
			// Only pressures 0 to 2 index pressureLevels, so that array needs at least three
			// entries; any other pressure is shown as "none".
			if (status.pressure >= 0 && status.pressure <= 2) {
				pressureLevel = pressureLevels[status.pressure];
			} else {
				pressureLevel = "none";
			}
			mStatusDatas.get(PRESSURE_LEVEL).setStatusValue(pressureLevel);

			if (status.heatingLevel == 0) {
				// Heating level
				heatingLevel = "0%";
			} else {
				// The level is scaled over 16 and rounded, so 8 gives 50%, 3 gives 18.75 rounded
				// to 19%, and 16 gives 100%.
				heatingLevel = Math.round((status.heatingLevel / 16.0) * 100.0) + "%";
			}
			mStatusDatas.get(HEATING_LEVEL).setStatusValue(heatingLevel);

			statusAdapter.notifyDataSetChanged();
			SmartCookerUtils.setListViewHeightBasedOnChildren(statusListView);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * One list row: an icon resource, a label, and the value string. refreshStatus changes the
	 * label as well as the value.
	 */
	class StatusItem {
		private int imageId;
		private String statusText;
		private String statusValue;

		public StatusItem(int imageId, String statusText, String statusValue) {
			super();
			this.imageId = imageId;
			this.statusText = statusText;
			this.statusValue = statusValue;
		}

		public int getImageId() {
			return imageId;
		}

		public void setImageId(int imageId) {
			this.imageId = imageId;
		}

		public String getStatusText() {
			return statusText;
		}

		public void setStatusText(String statusText) {
			this.statusText = statusText;
		}

		public String getStatusValue() {
			return statusValue;
		}

		public void setStatusValue(String statusValue) {
			this.statusValue = statusValue;
		}

	}

	/**
	 * getCount and getItem read the fragment's mStatusDatas, so the row count follows whatever
	 * refreshStatus left in that list.
	 */
	class StatusListAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		Context mContext;

		StatusListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			mContext = context;
		}

		@Override
		public int getCount() {
			return mStatusDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return mStatusDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.status_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.statusImg = (ImageView) convertView.findViewById(R.id.status_img);
				viewHolder.statusText = (TextView) convertView.findViewById(R.id.status_text);
				viewHolder.statusIcon = (ImageView) convertView.findViewById(R.id.status_icon);
				viewHolder.valueText = (TextView) convertView.findViewById(R.id.status_value);
				viewHolder.bottomLine = (ImageView) convertView.findViewById(R.id.status_bottom_line);
				viewHolder.arrowRight = (ImageView) convertView.findViewById(R.id.arrow_right);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// A reused row starts from the layout's plain style; the Current Step row sets its own below.
			convertView.setBackgroundResource(0);
			viewHolder.valueText.setBackgroundResource(R.color.light_gray);
			viewHolder.valueText.setTextColor(getResources().getColor(R.color.common_text_color));
			viewHolder.arrowRight.setVisibility(View.GONE);
			// The Current Step row gets the selector background, marking it as the one row
			// onItemClick acts on.
			if (position == CURRENTSTEP) {
				convertView.setBackgroundResource(R.drawable.listitem_selector);
			}
			// With six rows the last row is Current Step and gets an arrow and plain value text;
			// with five rows the last row is Heating Level and takes this branch without any
			// styling change.
			if (position == (mStatusDatas.size() - 1)) {
				if (mStatusDatas.size() == 6) {
					viewHolder.valueText.setBackground(null);
					viewHolder.valueText.setTextColor(getResources().getColor(R.color.light_gray));
					viewHolder.arrowRight.setVisibility(View.VISIBLE);
				}

			} else if (position == TEMPERATURE) {
				// The temperature row shows an icon that opens HistoryActivity and passes the last
				// remainingTime when it is non-empty; the listener is set again each time the row
				// is bound.
				viewHolder.statusIcon.setVisibility(View.VISIBLE);
				viewHolder.statusIcon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Jump to history activity.
						Intent intent = new Intent(getActivity(), HistoryActivity.class);
						if (!TextUtils.isEmpty(remainingTime)) {
							intent.putExtra(HistoryActivity.TAG_TIME_KEY, remainingTime);
						}
						startActivity(intent);
					}
				});
			} else {
				viewHolder.statusIcon.setVisibility(View.GONE);
			}

			StatusItem statusItem = mStatusDatas.get(position);
			viewHolder.statusImg.setImageResource(statusItem.getImageId());
			viewHolder.statusText.setText(statusItem.getStatusText());
			viewHolder.valueText.setText(String.valueOf(statusItem.getStatusValue()));

			return convertView;
		}

		private class ViewHolder {
			ImageView statusImg;
			TextView statusText;
			ImageView statusIcon;
			TextView valueText;
			ImageView bottomLine;
			ImageView topLine;
			ImageView arrowRight;
		}
	}

	/**
	 * Binds one clickable cell per label; the clicked position chooses what the cell does.
	 */
	class StatusGridAdapter extends BaseAdapter {
		private String[] buttonLabels;
		private LayoutInflater inflater;

		StatusGridAdapter(String[] textLabels, Context context) {
			buttonLabels = textLabels;
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return buttonLabels.length;
		}

		public Object getItem(int position) {
			return buttonLabels[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.status_grid, null);
				holder = new ViewHolder();
				holder.button = (TextView) convertView.findViewById(R.id.id_status_item);
				holder.hLine = (ImageView) convertView.findViewById(R.id.bottom_dot_line);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Positions 12 and 13, the last two of the fourteen labels, hide their bottom line.
			if (position > 11) {
				holder.hLine.setVisibility(View.GONE);
			}

			holder.button.setText(buttonLabels[position]);
			if (position == 13) {
				holder.button.setTextColor(getResources().getColor(R.color.red));
			}
			holder.button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), ControlPanelActivty.class);
					intent.putExtra("extra_title", buttonLabels[position]);
					intent.putExtra("extra_index", position);

					// Each mode sets a different mix of the boolean extras extra_duration,
					// extra_pressure_level and extra_mode. Cases 1, 2, 3 and 6 to 9 fall through
					// to the same three flags, while Rice sets only the pressure flag.
					switch (position) {
					case 0:
						// Rice
						intent.putExtra("extra_pressure_level", true);
						break;
					case 1:
						// Multigrain
					case 2:
						// Porridge
					case 3:
						// Steam
					case 6:
						// Poultry
					case 7:
						// Beans/Chili
					case 8:
						// Meat/Stew
					case 9:
						// Soup
						intent.putExtra("extra_duration", true);
						intent.putExtra("extra_pressure_level", true);
						intent.putExtra("extra_mode", true);
						break;
					case 4:
						// Yogurt
					case 5:
						// Slow
					case 12:
						// Keep Warm
						intent.putExtra("extra_duration", true);
						intent.putExtra("extra_mode", true);
						break;
					case 10:
						// Sauteed.
						intent.putExtra("extra_mode", true);
						break;
					case 11:
						// Manual.
						intent.putExtra("extra_duration", true);
						intent.putExtra("extra_pressure_level", true);
						break;
					case 13:
						// Cancel
						CmdPredefinedScriptStruct scriptCancel = new CmdPredefinedScriptStruct();
						CmdPredefinedScriptStruct.CmdPredefinedScriptStructPart scriptPartCancel = scriptCancel.new CmdPredefinedScriptStructPart();
						scriptPartCancel.scriptPartActions.put("cmd_parameter", 0x0D);
						scriptCancel.scriptParts.add(scriptPartCancel);
						MessageCenterService.pushMessage(new RCMessage(BluetoothClientConst.MESSAGE_BT_SENDSINGLECMD, scriptCancel));
						return;
					default:
						break;
					}

					startActivity(intent);
				}
			});

			return convertView;
		}

		class ViewHolder {
			TextView button;
			ImageView hLine;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		// Only the Current Step row responds to a tap.
		if (position == CURRENTSTEP) {

			Intent detailIntent = new Intent(getActivity(), RecipeInstructionActivity.class);
			// The step and launch-type extras are added only when a script file name is set and
			// currentStep holds a real value.
			if (!TimerReadService.scriptFileName.equals("")) {
				if (!getString(R.string.invalid_value).equals(currentStep)) {
					// Transmit by RecipesBean.
					detailIntent
							.putExtra("current_step", Integer.parseInt(currentStep.split("/")[0]) - 2);
					detailIntent.putExtra(ConstantDef.LAUNCH_TYPE, ConstantDef.RECIPES_STEPCLICK);
					RecipesBean bean = new RecipesBean();
					bean.setScriptPath(TimerReadService.scriptFileName);
					detailIntent.putExtra(ConstantDef.DETAIL, bean);
				}
			}
			// If RecipeInstructionActivity is already in the task, the activities above it are
			// cleared.
			detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			detailIntent.putExtra(ConstantDef.DETAIL, TimerReadService.scriptFileName);
			detailIntent.putExtra(ConstantDef.TITLE, BaseActivity.scriptFileName);
			startActivity(detailIntent);

		}
	}

}
