/*
 * Builds the settings screen for one step of a cooker script. The step's type comes from the host
 * activity when adding, or from the launching Intent with a stored script part when editing.
 * onCreateView loads string arrays and labels first, then the mode, type and stored part, and then
 * has one init_*_command method turn the stored action codes into list indexes and row lists.
 * initView then builds a block for each setting, and each row's listener starts a picker activity.
 * onActivityResult writes the picked value back into the shared fields and lists. The Done button
 * packs those fields into a DIYMethod with device codes and returns it to the caller.
 */
package com.obdabex.smartcooker.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdabex.smartcooker.R;
import com.obdabex.smartcooker.activity.HelpActivity;
import com.obdabex.smartcooker.activity.SetDurationActivity;
import com.obdabex.smartcooker.activity.SingleChoiceActivity;
import com.obdabex.smartcooker.data.cmd.CmdPredefinedScriptStruct;
import com.obdabex.smartcooker.database.PreferencesUtils;
import com.obdabex.smartcooker.utils.ConstantDef;
import com.obdabex.smartcooker.utils.ObjectUtils;
import com.obdabex.smartcooker.view.bean.DIYMethod;
import com.obdabex.smartcooker.view.bean.PairBean;
import com.obdabex.smartcooker.view.block.DIYItemBlock;
import com.obdabex.smartcooker.view.block.RadioTwoButtonBlock;

import java.util.ArrayList;

public class InstructionTypesFragment extends CommonFragment{
	private static final String TAG = "InstrTypesFragment";

	/**
	 * Command type codes. mType holds one of them, and it also indexes R.array.diy_commands to
	 * give the screen title, so the order must match that array.
	 */
	private static final int HEAT_FOR_PERIOD = 0;
	private static final int HEAT_TO_TEMPERATURE = 1;
	private static final int HEAT_TO_PRESSURE = 2;
	private static final int PAUSE = 3;
	private static final int HOLD_THE_PRESSURE = 4;
	private static final int HOLD_THE_TEMPERATURE = 5;

	/**
	 * mActionType is the host's mode (add, preset or edit), and mType is one of the command codes
	 * above.
	 */
	private int mActionType, mType;
	/**
	 * Display strings for each selectable option. The *Point fields below are indexes into these
	 * arrays.
	 */
	private String[] mArrMessage, mArrLED, mArrPressureLevel, mArrHeatingLevel,
	mArrPauseMessage, mArrPauseSound;
	private boolean mEnable = true;
	private boolean mIsCelsius = true;
	/**
	 * Selection indexes into the arrays above. They stay as plain positions while the screen is
	 * open and are turned into device codes only in adjustingOffsetPoint at save time. These
	 * values are the defaults when no stored part is given.
	 */
	private int mMessagePoint = 1, mLEDPoint = 1, mPressureLevelPoint = 0,
	mHeatingLevelPoint = 2, mPauseMessagePoint = 3,
	mPauseSoundPoint = 0;
	/**
	 * mTemperatureValue is in the unit the user sees. mShowTemperatureValue is a copy taken at
	 * save time for the subtitle, before the Fahrenheit offset is applied to the stored value.
	 */
	private int mTemperatureValue, mShowTemperatureValue;
	private String mTemperatureUnit;

	/**
	 * Each list backs one DIYItemBlock. Listeners read element 0 as the current value, and
	 * onActivityResult updates elements 0 and 1 in place before telling the block's adapter.
	 */
	private ArrayList<PairBean> ipList;
	private ArrayList<PairBean> durationList;
	private ArrayList<PairBean> temperatureList;
	private ArrayList<PairBean> levelList;
	private ArrayList<PairBean> burnList;

	private RadioTwoButtonBlock pressure_block,temperature_or_duration_block;
	private DIYItemBlock ip_block, duration_block, level_block,
	temperature_block,burn_block;
	/**
	 * Script part being edited. It is left null in add mode, so each init_*_command falls back to
	 * its defaults.
	 */
	private CmdPredefinedScriptStruct.CmdPredefinedScriptStructPart value;
	/**
	 * For PAUSE: 0 selects the temperature option and 1 the duration option. It also picks which
	 * row changeTabVisable shows.
	 */
	private int radiobutton_pos = 0;
	/**
	 * Position of the edited step. It is sent back with the result and stays -1 in add mode.
	 */
	private int index = -1;
	private String ip_smart, duration, heating_level, commands_temperature,
	burn_protection,radio_temperature;
	private String pressure_level;
	/**
	 * Working time used for every duration row. The defaults of 0 hours and 1 minute apply when
	 * nothing is loaded.
	 */
	private int mTimeHours = 0, mTimeMinutes = 1;

	@Override
	public void onBackPressed() {
		// In add mode the host shows its fragment 0 again instead of closing, which matches the
		// title bar's back button.
		if (activity!=null) {
			if (mActionType==ConstantDef.RECIPES_ADD) {
				activity.addOrReplaceFragment(0);
			} else {
				activity.finish();
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The order of the steps matters. initDefaultValue must fill the arrays and labels before
		// initData indexes them, and initData must build the lists before initView hands them to
		// the blocks.
		View rootView = inflater.inflate(R.layout.diy_cmd_setting,
				container, false);
		String[] mTitles = getResources().getStringArray(R.array.diy_commands);
		// init data
		initDefaultValue();
		mActionType = activity.getActionType();
		// Preset steps are read-only. mEnable is passed to every DIYItemBlock, and every listener
		// also returns early in this mode.
		if (mActionType==ConstantDef.RECIPES_PRESET) {
			mEnable=false;
		}
		if (activity != null) {
			if (mActionType==ConstantDef.RECIPES_ADD) {
				mType = activity.getInstructionType();
			} else {
				mType = activity.getIntent().getIntExtra("cmd", 0);
				index = activity.getIntent().getIntExtra("index", -1);
				value = (CmdPredefinedScriptStruct.CmdPredefinedScriptStructPart) activity.getIntent().getSerializableExtra("value");
			}
		}
		View mHelp = rootView.findViewById(R.id.id_help);
		mHelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),HelpActivity.class);
				startActivity(intent);
			}
		});
		Log.v("lsss", "mType  " + mType);
		// The title is the diy_commands entry at position mType, for example HEAT_TO_PRESSURE (2)
		// takes the third entry.
		final String mTitle = mTitles[mType];
		ImageButton mBack = (ImageButton) rootView
				.findViewById(R.id.id_title_left_btn);
		mBack.setVisibility(View.VISIBLE);
		mBack.setBackgroundResource(R.drawable.back_arrow);
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (activity != null) {
					if (mActionType==ConstantDef.RECIPES_ADD) {
						activity.addOrReplaceFragment(0);
					} else {
						activity.finish();
					}
				}
			}
		});
		TextView titleView = (TextView) rootView.findViewById(R.id.id_title);
		titleView.setText(mTitle);

		TextView doneView = (TextView) rootView.findViewById(R.id.id_title_right_txt);
		doneView.setVisibility(View.VISIBLE);
		doneView.setText(R.string.actionbar_done);

		doneView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (activity != null) {
					// getIntentData converts the *Point fields to device codes, so it should run
					// only once per save.
					DIYMethod method = getIntentData();
					Intent intent = new Intent();
					intent.putExtra("index", index);
					// The id is set whenever index is not 0, and that includes the -1 used in add
					// mode.
					if (index!=0) {
						method.setId(index);
					}
					intent.putExtra("value",  method);
					activity.setResult(Activity.RESULT_OK, intent);
					activity.finish();
				}
			}
		});
		initData();
		initView(rootView);
		return rootView;
	}

	/**
	 * Handles the two rows of ipList. Position 0 is the message row and position 1 is the LED row,
	 * or the sound row for PAUSE. The request code chosen here tells onActivityResult which field
	 * and row to update.
	 */
	private AdapterView.OnItemClickListener ipListener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		    
			if (mActionType==ConstantDef.RECIPES_PRESET) {
				return;
			}
			Intent intent=new Intent(getActivity(),SingleChoiceActivity.class);
			intent.putExtra(ConstantDef.TYPE, position);
			if (position==0) {
				// PAUSE has its own message and sound lists.
				if (mType==PAUSE) {
					// PAUSE overrides TYPE with 3 and sends its own selection index, so the picker
					// offers the pause message list.
					intent.putExtra(ConstantDef.TYPE, 3);
					intent.putExtra(ConstantDef.CHOICE_INDEX, mPauseMessagePoint);
					startActivityForResult(intent, ConstantDef.TYPE_DIY_PAUSEMESSAGE);
				}else {
					intent.putExtra(ConstantDef.CHOICE_INDEX, mMessagePoint);
					startActivityForResult(intent, ConstantDef.TYPE_DIY_MESSAGE);
				}
			} else {
				if (mType==PAUSE) {
					intent.putExtra(ConstantDef.TYPE, ConstantDef.TYPE_DIY_PAUSEMESSAGE_SOUND);
					intent.putExtra(ConstantDef.CHOICE_INDEX, mPauseSoundPoint);
					startActivityForResult(intent, ConstantDef.TYPE_DIY_PAUSEMESSAGE_SOUND);

				} else {
					intent.putExtra(ConstantDef.CHOICE_INDEX, mLEDPoint);
					startActivityForResult(intent, ConstantDef.TYPE_DIY_LED);
				}

			}
		}
	};

	/**
	 * Opens the duration picker with request code 1000. Each step type sends its own extra_index
	 * and count of fields. Types whose value is shown as "N min" send the number only, while the
	 * others send the whole shown value.
	 */
	private AdapterView.OnItemClickListener durationListener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		    
			if (mActionType==ConstantDef.RECIPES_PRESET) {
				return;
			}
			Intent intent=new Intent(getActivity(),SetDurationActivity.class);
			intent.putExtra("timer_type", 31);
			switch (mType) {
			case HEAT_FOR_PERIOD:
				intent.putExtra("extra_duration_count", 1);
				intent.putExtra("extra_index", 16);
				String valuePeriod = durationList.get(0).getValue();
				// Cuts the four characters of " min", so "5 min" becomes "5".
				intent.putExtra("extra_duration_value", valuePeriod.substring(0, valuePeriod.length()-4));
				break;
			case PAUSE:
				intent.putExtra("extra_duration_count", 2);
				intent.putExtra("extra_index", 18);
				// PAUSE and HOLD_THE_TEMPERATURE show hours and minutes and send two fields, so
				// the shown text is passed unchanged.
				intent.putExtra("extra_duration_value", durationList.get(0).getValue());
				break;
			case HOLD_THE_PRESSURE:
				intent.putExtra("extra_duration_count", 1);
				intent.putExtra("extra_index", 19);
				String valuePressure = durationList.get(0).getValue();
				intent.putExtra("extra_duration_value", valuePressure.substring(0, valuePressure.length()-4));
				break;
			case HOLD_THE_TEMPERATURE:
				intent.putExtra("extra_duration_count", 2);
				intent.putExtra("extra_index", 20);
				intent.putExtra("extra_duration_value", durationList.get(0).getValue());
				break;

			default:
				break;
			}
			startActivityForResult(intent, 1000);
		}
	};
	/**
	 * Opens the single choice picker on the heating level list (TYPE 2), starting at the current
	 * level index.
	 */
	private AdapterView.OnItemClickListener levelListener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		    
			if (mActionType==ConstantDef.RECIPES_PRESET) {
				return;
			}
			Intent intent=new Intent(getActivity(),SingleChoiceActivity.class);
			intent.putExtra(ConstantDef.CHOICE_INDEX, mHeatingLevelPoint);
			intent.putExtra(ConstantDef.TYPE, 2);
			startActivityForResult(intent, ConstantDef.TYPE_DIY_LEVEL);  
		}
	};
	/**
	 * Opens the number picker for the temperature row with request code 1003. The minimum and
	 * maximum depend on the step type and the unit preference.
	 */
	private AdapterView.OnItemClickListener temperatureListener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		    
			if (mActionType==ConstantDef.RECIPES_PRESET) {
				return;
			}
			Intent intent=new Intent(getActivity(),SetDurationActivity.class);
			intent.putExtra("timer_type", 31);
			intent.putExtra("extra_duration_count", 1);
			intent.putExtra("extra_index", 17);
			String value = temperatureList.get(0).getValue();
			// Drops the last two characters of the shown "value unit" text, which leaves the bare
			// number when the unit symbol is one character.
			intent.putExtra("extra_duration_value", value.substring(0, value.length()-2));
			boolean tempSign = PreferencesUtils.getBoolean(getActivity(),"preference_temperature_sign_c");
			switch (mType) {
			case HEAT_TO_TEMPERATURE:
				if (tempSign) {
					// 30 to 140 in Celsius covers the same span as 86 to 284 in Fahrenheit.
					intent.putExtra("extra_min_value", 30);
					intent.putExtra("extra_max_value", 140);
				}else {
					intent.putExtra("extra_min_value", 86);
					intent.putExtra("extra_max_value", 284);
				}
				break;
			case PAUSE:
			case HOLD_THE_TEMPERATURE:
				if (tempSign) {
					// 20 to 100 in Celsius covers the same span as 68 to 212 in Fahrenheit.
					intent.putExtra("extra_min_value", 20);
					intent.putExtra("extra_max_value", 100);
	        		}else {
	        			intent.putExtra("extra_min_value", 68);
	        			intent.putExtra("extra_max_value", 212);
	        		}
				break;
			// Other types send no limits, so the picker uses whatever it does without them.
			default:
				break;
			}
			startActivityForResult(intent, 1003);
		}
	};

	/**
	 * Same picker as temperatureListener, but it edits burnList. That list holds the temperature
	 * row of HOLD_THE_PRESSURE, and it shares request code 1003, which onActivityResult tells
	 * apart by mType.
	 */
	private AdapterView.OnItemClickListener burnListener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			if (mActionType==ConstantDef.RECIPES_PRESET) {
				return;
			}
			Intent intent=new Intent(getActivity(),SetDurationActivity.class);
			intent.putExtra("timer_type", 31);
			intent.putExtra("extra_duration_count", 1);
			intent.putExtra("extra_index", 17);
			String value = burnList.get(0).getValue();
			intent.putExtra("extra_duration_value", value.substring(0,value.length()-2));

			boolean tempSign = PreferencesUtils.getBoolean(getActivity(),"preference_temperature_sign_c");
			switch (mType) {
			case HOLD_THE_PRESSURE:
				if (tempSign) {
					// 119 to 140 in Celsius corresponds to about 246 to 284 in Fahrenheit.
					intent.putExtra("extra_min_value", 119);
					intent.putExtra("extra_max_value", 140);
			      }else {
				      intent.putExtra("extra_min_value", 246);
				      intent.putExtra("extra_max_value", 284);
			     }
				break;

			default:
				break;
			}
			startActivityForResult(intent, 1003);

		}
	};

	/**
	 * Adds the blocks for mType in the order they are shown. Each block gets its list, its
	 * listener and the mEnable flag from onCreateView.
	 */
	private void initView(View container) {
		LinearLayout blockLayout = (LinearLayout) container
				.findViewById(R.id.cmd_setting_block);
		switch (mType) {
		case HEAT_FOR_PERIOD:
			ip_block = new DIYItemBlock(getActivity(), ipListener, ipList, mEnable);
			ip_block.setBlockTitle(ip_smart);
			duration_block = new DIYItemBlock(getActivity(), durationListener,
					durationList, mEnable);
			duration_block.setBlockTitle(duration);
			level_block = new DIYItemBlock(getActivity(), levelListener,
					levelList, mEnable);
			level_block.setBlockTitle(heating_level);

			blockLayout.addView(ip_block.getView());
			blockLayout.addView(duration_block.getView());
			blockLayout.addView(level_block.getView());
			break;
		case HEAT_TO_TEMPERATURE:
			ip_block = new DIYItemBlock(getActivity(), ipListener, ipList, mEnable);
			ip_block.setBlockTitle(ip_smart);
			temperature_block = new DIYItemBlock(getActivity(),
					temperatureListener, temperatureList, mEnable);
			temperature_block.setBlockTitle(commands_temperature);
			level_block = new DIYItemBlock(getActivity(), levelListener,
					levelList, mEnable);
			level_block.setBlockTitle(heating_level);

			blockLayout.addView(ip_block.getView());
			blockLayout.addView(temperature_block.getView());
			blockLayout.addView(level_block.getView());
			break;
		case HEAT_TO_PRESSURE:
			ip_block = new DIYItemBlock(getActivity(), ipListener, ipList, mEnable);
			ip_block.setBlockTitle(ip_smart);
			// Pressure is a two-button choice rather than a list row. Its selected button is read
			// back directly in getIntentData.
			pressure_block = new RadioTwoButtonBlock(getActivity());
			if (mActionType==ConstantDef.RECIPES_PRESET) {
				pressure_block.setEnableListerner(false);
			}
			pressure_block.setBlockTitle(pressure_level);
			pressure_block.setSelectedButton(mPressureLevelPoint);
			level_block = new DIYItemBlock(getActivity(), levelListener, levelList, mEnable);
			level_block.setBlockTitle(heating_level);
			blockLayout.addView(ip_block.getView());
			blockLayout.addView(pressure_block.getView());
			blockLayout.addView(level_block.getView());
			break;
		case PAUSE:
			ip_block = new DIYItemBlock(getActivity(), ipListener, ipList, mEnable);
			ip_block.setBlockTitle(ip_smart);
			temperature_or_duration_block = new RadioTwoButtonBlock(getActivity());
			temperature_or_duration_block.setBlockTitle(getResources().getString(R.string.pause_to));
			// The PAUSE radio offers temperature or duration. Selecting one calls changeTabVisable
			// to show the matching row.
			temperature_or_duration_block.setRadioButtonValue(radio_temperature, duration);
			temperature_or_duration_block.setClickCallback(new RadioTwoButtonBlock.NotifyCallBack() {
				@Override
				public void onSelected(int idx) {
					
					changeTabVisable(blockLayout, idx);
				}
			});
			temperature_block = new DIYItemBlock(getActivity(), temperatureListener,
					temperatureList, mEnable);
			temperature_block.setBlockTitle(commands_temperature);

			duration_block = new DIYItemBlock(getActivity(), durationListener,
					durationList, mEnable);
			duration_block.setBlockTitle(duration);

			// The explicit positions are required, because changeTabVisable addresses the duration
			// row as child 2 and the temperature row as child 3.
			blockLayout.addView(ip_block.getView(), 0);
			blockLayout.addView(temperature_or_duration_block.getView(), 1);
			blockLayout.addView(duration_block.getView(), 2);
			blockLayout.addView(temperature_block.getView(), 3);
			// Restores the choice that init_three_command derived from the stored part. The call
			// after it hides the other row.
			temperature_or_duration_block.setSelectedButton(radiobutton_pos);
			changeTabVisable(blockLayout, radiobutton_pos);
			break;
		case HOLD_THE_PRESSURE:
			ip_block = new DIYItemBlock(getActivity(), ipListener, ipList, mEnable);
			ip_block.setBlockTitle(ip_smart);

			duration_block = new DIYItemBlock(getActivity(), durationListener,
					durationList, mEnable);
			duration_block.setBlockTitle(duration);

			pressure_block = new RadioTwoButtonBlock(getActivity());
			if (mActionType==ConstantDef.RECIPES_PRESET) {
				pressure_block.setEnableListerner(false);
			}
			pressure_block.setBlockTitle(pressure_level);
			pressure_block.setSelectedButton(mPressureLevelPoint);
			burn_block = new DIYItemBlock(getActivity(), burnListener,
					burnList, mEnable);
			burn_block.setBlockTitle(burn_protection);

			blockLayout.addView(ip_block.getView());
			blockLayout.addView(duration_block.getView());
			blockLayout.addView(pressure_block.getView());
			blockLayout.addView(burn_block.getView());
			break;
		case HOLD_THE_TEMPERATURE:
			ip_block = new DIYItemBlock(getActivity(), ipListener, ipList, mEnable);
			ip_block.setBlockTitle(ip_smart);

			duration_block = new DIYItemBlock(getActivity(), durationListener,
					durationList, mEnable);
			duration_block.setBlockTitle(duration);

			temperature_block = new DIYItemBlock(getActivity(),
					temperatureListener, temperatureList, mEnable);
			temperature_block.setBlockTitle(commands_temperature);
			level_block = new DIYItemBlock(getActivity(), levelListener, levelList, mEnable);
			level_block.setBlockTitle(heating_level);

			blockLayout.addView(ip_block.getView());

			blockLayout.addView(duration_block.getView());

			blockLayout.addView(temperature_block.getView());
			blockLayout.addView(level_block.getView());
			break;
		}
	}

	/**
	 * Works only on the PAUSE layout. An idx of 0 shows the temperature row (child 3) and hides
	 * the duration row (child 2); any other idx does the reverse.
	 */
	private void changeTabVisable(LinearLayout v,int idx){
		if (idx==0) {
			v.getChildAt(2).setVisibility(View.GONE);
			v.getChildAt(3).setVisibility(View.VISIBLE);
		}else {
			v.getChildAt(2).setVisibility(View.VISIBLE);
			v.getChildAt(3).setVisibility(View.GONE);
		}
	}

	/**
	 * Inits the data.
	 */
	private void initData() {
		// Chooses the loader for mType. Each loader reads the stored part if there is one and
		// builds the lists that initView needs.
		switch (mType) {
		case HEAT_FOR_PERIOD:
			init_zero_command();
			break;
		case HEAT_TO_TEMPERATURE:
			init_one_command();
			break;
		case HEAT_TO_PRESSURE:
			init_two_command();
			break;
		case PAUSE:
			init_three_command();
			break;
		case HOLD_THE_PRESSURE:
			init_four_command();
			break;
		case HOLD_THE_TEMPERATURE:
			init_five_command();
			break;
		}
	}

	/**
	 * Loads every option array and row label through the activity, and fixes the temperature unit
	 * from the Celsius preference. The loaders and getIntentData rely on mIsCelsius and
	 * mTemperatureUnit.
	 */
	private void initDefaultValue() {
		mArrMessage = activity.getResources().getStringArray(R.array.diy_message_items);
		mArrLED = activity.getResources().getStringArray(R.array.diy_led_items);
		mArrPressureLevel = activity.getResources().getStringArray(R.array.diy_pressure_level);
		mArrHeatingLevel = activity.getResources().getStringArray(R.array.diy_heating_level);
		mArrPauseMessage = activity.getResources().getStringArray(R.array.diy_pause_message);
		mArrPauseSound = activity.getResources().getStringArray(R.array.diy_pause_sound);
		String mTemperatureSymbolF=activity.getResources().getString(R.string.temperature_symbol_f);
		String mTemperatureSymbolC=activity.getResources().getString(R.string.temperature_symbol_c);
		mIsCelsius=PreferencesUtils.getBoolean(activity,"preference_temperature_sign_c");
		if (mIsCelsius) {
			mTemperatureUnit=mTemperatureSymbolC;
		}else {
			mTemperatureUnit=mTemperatureSymbolF;
		}

		ip_smart = activity.getResources().getString(R.string.ip_smart);
		duration = activity.getResources().getString(R.string.duration);
		heating_level = activity.getResources().getString(R.string.heating_level);
		commands_temperature = activity.getResources().getString(R.string.commands_temperature);
		pressure_level = activity.getResources().getString(R.string.pressure_level);
		radio_temperature=activity.getResources().getString(R.string.radio_temperature);
		burn_protection=activity.getResources().getString(R.string.burn_protection);
	}

	/**
	 * ********************************************************************************
	 * zero command
	 * ********************************************************************************
	 */
	private void init_zero_command() {
		// Reverses the save-time encoding. lcd_message % 4 turns 9 back into 1 and 4 back into 0,
		// and heat_state / 4 - 1 turns 12 back into 2.
		if (value!=null) {
			mMessagePoint=value.scriptPartActions.get("lcd_message")%4;
			mLEDPoint=value.scriptPartActions.get("led_message");
			mTimeMinutes=value.scriptPartActions.get("work_time_m");
			mHeatingLevelPoint=(value.scriptPartActions.get("heat_state")/4)-1;
		}
		// Without a stored part the defaults are used: message 1, LED 1 and heating level 2.
		String message = mArrMessage[mMessagePoint];
		String led = mArrLED[mLEDPoint];
		String level = mArrHeatingLevel[mHeatingLevelPoint];

		ipList = new ArrayList<PairBean>();
		PairBean bean = new PairBean("Message", message);
		ipList.add(bean);
		PairBean bean1 = new PairBean("LED", led);
		ipList.add(bean1);

		durationList = new ArrayList<PairBean>();
		// Only the minutes are shown, as "N min". The picker's value is read back with its last
		// four characters removed.
		PairBean bean2 = new PairBean("Duration", mTimeMinutes
				+ " min");
		durationList.add(bean2);

		levelList = new ArrayList<PairBean>();
		PairBean bean3 = new PairBean("Heating Level", level);
		levelList.add(bean3);
	}

	/**
	 * ********************************************************************************
	 * one command
	 * ********************************************************************************
	 */
	private void init_one_command() {
		// When the check_code is 2, the stored temperature was saved in Fahrenheit less 29. Adding
		// 29 restores it: with 219 stored, the Fahrenheit screen shows 248, and a Celsius screen
		// passes 248 to getFahrenheit2centigrade. Any other code means the value was stored in
		// Celsius, which a Fahrenheit screen converts with getCentigrade2fahrenheit.
		if (value!=null) {
			mMessagePoint=value.scriptPartActions.get("lcd_message")%4;
			mLEDPoint=value.scriptPartActions.get("led_message");

			mTemperatureValue=value.scriptPartActions.get("bottom_temperature");
			mHeatingLevelPoint=(value.scriptPartActions.get("heat_state")/4)-1;

			int checkCode=value.scriptPartActions.get("check_code");
			if (mIsCelsius) {
				if (checkCode==2) {
					mTemperatureValue=ObjectUtils.getFahrenheit2centigrade(29+mTemperatureValue);
				}
			}else {
				if (checkCode!=2) {
					mTemperatureValue=ObjectUtils.getCentigrade2fahrenheit(mTemperatureValue);
				}else {
					mTemperatureValue=29+mTemperatureValue;
				}
			}
		} else {
			// The default target is 248 °F, or that value converted when the screen is in Celsius.
			if (!mIsCelsius) {
				mTemperatureValue=248;
			}else {
				mTemperatureValue=ObjectUtils.getFahrenheit2centigrade(248.0F);
			}
		}

		String message = mArrMessage[mMessagePoint];
		String led = mArrLED[mLEDPoint];
		String level = mArrHeatingLevel[mHeatingLevelPoint];

		ipList = new ArrayList<PairBean>();
		PairBean bean = new PairBean("Message", message);
		ipList.add(bean);
		PairBean bean1 = new PairBean("LED", led);
		ipList.add(bean1);

		temperatureList = new ArrayList<PairBean>();
		PairBean bean2 = new PairBean("Temperature", mTemperatureValue
				 + " " + mTemperatureUnit);
		temperatureList.add(bean2);

		levelList = new ArrayList<PairBean>();
		PairBean bean3 = new PairBean("Heating Level", level);
		levelList.add(bean3);
	}

	/**
	 * ********************************************************************************
	 * two command
	 * ********************************************************************************
	 */
	private void init_two_command() {
		// This type's default heating level is 3 rather than the field's initial 2. A stored
		// heat_state replaces it.
		mHeatingLevelPoint=3;
		if (value!=null) {
			mMessagePoint=value.scriptPartActions.get("lcd_message")%4;
			mLEDPoint=value.scriptPartActions.get("led_message");
			// Stored pressure codes are 2 or 3, and % 2 turns them into the button index 0 or 1.
			mPressureLevelPoint=value.scriptPartActions.get("pressure")%2;
			mHeatingLevelPoint=(value.scriptPartActions.get("heat_state")/4)-1;
		} 
		String message = mArrMessage[mMessagePoint];
		String led = mArrLED[mLEDPoint];
		String level = mArrHeatingLevel[mHeatingLevelPoint];

		ipList = new ArrayList<PairBean>();
		PairBean bean = new PairBean("Message", message);
		ipList.add(bean);
		PairBean bean1 = new PairBean("LED", led);
		ipList.add(bean1);

		levelList = new ArrayList<PairBean>();
		PairBean bean3 = new PairBean("Heating Level", level);
		levelList.add(bean3);
	}

	/**
	 * ********************************************************************************
	 * three command
	 * ********************************************************************************
	 */
	private void init_three_command() {
		// The default pause temperature is 158 °F, or its conversion in Celsius.
		if (!mIsCelsius) {
			mTemperatureValue=158;
		}else {
			mTemperatureValue=ObjectUtils.getFahrenheit2centigrade(158.0F);
		}
		if (value!=null) {
			// The sound index comes from "music" when that key is present and non-zero. Otherwise
			// it comes from "beep". This mirrors getIntentData, which saves index 4 under "music"
			// and all others under "beep".
			if (value.scriptPartActions.containsKey("music")) {
				mPauseSoundPoint=value.scriptPartActions.get("music");
				if (mPauseSoundPoint==0 && value.scriptPartActions.containsKey("beep")) {
					mPauseSoundPoint=value.scriptPartActions.get("beep");
				}
			}else if (value.scriptPartActions.containsKey("beep")) {
				mPauseSoundPoint=value.scriptPartActions.get("beep");
			}

			// The pause message is stored as the plain index, without the offset that other types
			// get.
			mPauseMessagePoint=value.scriptPartActions.get("lcd_message");

			// A positive bottom_temperature marks a pause until a temperature, and it selects
			// radio position 0. Otherwise the stored hours and minutes are used and position 1 is
			// selected.
			if (value.scriptPartActions.containsKey("bottom_temperature") 
					&& value.scriptPartActions.get("bottom_temperature")>0) {
				mTemperatureValue=value.scriptPartActions.get("bottom_temperature");
				radiobutton_pos=0;

				int checkCode=value.scriptPartActions.get("check_code");
				if (mIsCelsius) {
					if (checkCode==2) {
						mTemperatureValue=ObjectUtils.getFahrenheit2centigrade(29+mTemperatureValue);
					}
				}else {
					if (checkCode!=2) {
						mTemperatureValue=ObjectUtils.getCentigrade2fahrenheit(mTemperatureValue);
					}else {
						mTemperatureValue=29+mTemperatureValue;
					}
				}
			} else {
				mTimeHours=value.scriptPartActions.get("work_time_h");
				mTimeMinutes=value.scriptPartActions.get("work_time_m");
				radiobutton_pos=1;

			}

		}
		// The array lookups with the restored indexes run inside the try, and any exception is
		// logged.
		try {
			String message = mArrPauseMessage[mPauseMessagePoint];
			String sound = mArrPauseSound[mPauseSoundPoint];

			ipList = new ArrayList<PairBean>();
			PairBean bean = new PairBean("Message", message);
			ipList.add(bean);
			PairBean bean1 = new PairBean("Sound", sound);
			ipList.add(bean1);

			temperatureList = new ArrayList<PairBean>();
			PairBean bean2 = new PairBean("Temperature", mTemperatureValue
					+ " " + mTemperatureUnit);
			temperatureList.add(bean2);

			durationList = new ArrayList<PairBean>();
			PairBean bean3 = new PairBean("Duration",ObjectUtils.getCorrectFormatTime(mTimeHours, mTimeMinutes));
			durationList.add(bean3);
		} catch (Exception e) {
			Log.e(TAG, "asd");
			e.printStackTrace();
		}
	}

	/**
	 * ********************************************************************************
	 * four command
	 * ********************************************************************************
	 */
	private void init_four_command() {
		// This type has no LED or heating level row. Its temperature goes into burnList, and the
		// same check_code rule as init_one_command applies.
		if (value!=null) {
			mMessagePoint=value.scriptPartActions.get("lcd_message")%4;
			mTimeMinutes=value.scriptPartActions.get("work_time_m");

			mPressureLevelPoint=value.scriptPartActions.get("pressure")%2;

			mTemperatureValue=value.scriptPartActions.get("bottom_temperature");
			int checkCode=value.scriptPartActions.get("check_code");
			if (mIsCelsius) {
				if (checkCode==2) {
					mTemperatureValue=ObjectUtils.getFahrenheit2centigrade(mTemperatureValue+29);
				}
			}else {
				if (checkCode!=2) {
					mTemperatureValue=ObjectUtils.getCentigrade2fahrenheit(mTemperatureValue);
				}else {
					mTemperatureValue=29+mTemperatureValue;
				}
			}
		}else {
			// The default temperature is 284 °F, or its conversion in Celsius.
			if (!mIsCelsius) {
				mTemperatureValue=284;
			}else {
				mTemperatureValue=ObjectUtils.getFahrenheit2centigrade(284.0F);
			}
		}
		String message = mArrMessage[mMessagePoint];

		ipList = new ArrayList<PairBean>();
		PairBean bean = new PairBean("Message", message);
		ipList.add(bean);

		durationList = new ArrayList<PairBean>();
		PairBean bean2 = new PairBean("Duration", mTimeMinutes
				+ " min");
		durationList.add(bean2);

		burnList = new ArrayList<PairBean>();
		PairBean bean4 = new PairBean("Temperature",mTemperatureValue+" "+mTemperatureUnit);
		burnList.add(bean4);
	}

	/**
	 * ********************************************************************************
	 * five command
	 * ********************************************************************************
	 */
	private void init_five_command() {
		// Loads the hours, the minutes and the heating level. The temperature follows the same
		// check_code rule as the other loaders.
		if (value!=null) {
			mMessagePoint=value.scriptPartActions.get("lcd_message")%4;
			mTimeHours=value.scriptPartActions.get("work_time_h");
			mTimeMinutes=value.scriptPartActions.get("work_time_m");

			mTemperatureValue=value.scriptPartActions.get("bottom_temperature");
			mHeatingLevelPoint=(value.scriptPartActions.get("heat_state")/4)-1;
			int checkCode=value.scriptPartActions.get("check_code");
			if (mIsCelsius) {
				if (checkCode==2) {
					mTemperatureValue=ObjectUtils.getFahrenheit2centigrade(mTemperatureValue+29);
				}
			}else {
				if (checkCode!=2) {
					mTemperatureValue=ObjectUtils.getCentigrade2fahrenheit(mTemperatureValue);
				}else {
					mTemperatureValue=29+mTemperatureValue;
				}
			}
		} 
		else{
			if (!mIsCelsius) {
				mTemperatureValue=158;
			}else {
				mTemperatureValue=ObjectUtils.getFahrenheit2centigrade(158.0F);
			}
		}

		String message = mArrMessage[mMessagePoint];
		String level = mArrHeatingLevel[mHeatingLevelPoint];

		ipList = new ArrayList<PairBean>();
		PairBean bean = new PairBean("Message", message);
		ipList.add(bean);

		durationList = new ArrayList<PairBean>();
		PairBean bean2 = new PairBean("Duration", ObjectUtils.getCorrectFormatTime(mTimeHours, mTimeMinutes));
		durationList.add(bean2);

		temperatureList = new ArrayList<PairBean>();
		PairBean bean4 = new PairBean("Temperature",mTemperatureValue+" "+mTemperatureUnit);
		temperatureList.add(bean4);

		levelList = new ArrayList<PairBean>();
		PairBean bean3 = new PairBean("Heating Level", level);
		levelList.add(bean3);

	}

	/**
	 * Gets the intent data.
	 *
	 * @return the intent data
	 */
	private DIYMethod getIntentData() {
		String mDescribe = "", mSubTitle = "", mTitle = "";
		CmdPredefinedScriptStruct mScrip = new CmdPredefinedScriptStruct();
		CmdPredefinedScriptStruct.CmdPredefinedScriptStructPart scriptPart = mScrip.new CmdPredefinedScriptStructPart();
		DIYMethod mDIYMethod = new DIYMethod();
		mDIYMethod.setCmdType(mType);
		// This call changes the *Point fields in place, turning them from selection indexes into
		// device codes.
		adjustingOffsetPoint();
		switch (mType) {
		case HEAT_FOR_PERIOD:
			mTitle = "Heat for a period";
			mDescribe = ObjectUtils.getCorrectFormatTime(mTimeHours, mTimeMinutes);
			scriptPart.scriptPartName = "Heat for a period";
			scriptPart.scriptPartActions.put("lcd_message", mMessagePoint);
			scriptPart.scriptPartActions.put("led_message", mLEDPoint);
			scriptPart.scriptPartActions.put("work_time_h", mTimeHours);
			scriptPart.scriptPartActions.put("work_time_m", mTimeMinutes);
			scriptPart.scriptPartActions.put("heat_state", mHeatingLevelPoint);
			break;
		case HEAT_TO_TEMPERATURE:
			mTitle = "Heat to a temperature";
			mSubTitle = mShowTemperatureValue + " " + mTemperatureUnit;
			scriptPart.scriptPartName = "Heat to a temperature";
			scriptPart.scriptPartActions.put("lcd_message", mMessagePoint);
			scriptPart.scriptPartActions.put("led_message", mLEDPoint);
			scriptPart.scriptPartActions.put("bottom_temperature", mTemperatureValue);
			if (mIsCelsius) {
				scriptPart.scriptPartActions.put("bottom_temperature", mTemperatureValue);
				scriptPart.scriptPartActions.put("check_code", 1);
			}else {
				// In Fahrenheit the stored temperature is the shown value less 29, marked with
				// check_code 2, so 248 is stored as 219. In Celsius the value is stored as shown,
				// with check_code 1.
				scriptPart.scriptPartActions.put("bottom_temperature", mTemperatureValue -29);
				scriptPart.scriptPartActions.put("check_code", 2);
			}

			scriptPart.scriptPartActions.put("heat_state", mHeatingLevelPoint);
			break;
		case HEAT_TO_PRESSURE:
			// The device code: the selected button's index plus 2.
			mPressureLevelPoint = pressure_block.getSelectedButtonIndex() + 2;
			mTitle = "Heat to a pressure";
			// % 2 maps the code back to the button index for its label: code 3 gives 1.
			mSubTitle = mArrPressureLevel[mPressureLevelPoint % 2];
			scriptPart.scriptPartName = "Heat to a pressure";
			scriptPart.scriptPartActions.put("lcd_message", mMessagePoint);
			scriptPart.scriptPartActions.put("led_message", mLEDPoint);
			scriptPart.scriptPartActions.put("pressure", mPressureLevelPoint);
			scriptPart.scriptPartActions.put("heat_state", mHeatingLevelPoint);
			break;
		case PAUSE:
			// The radio choice decides the kind of part that is saved. With 0 it is saved as a
			// heat-to-temperature part, and with any other value as a timed pause.
			int idx=temperature_or_duration_block.getSelectedButtonIndex();
			Log.v("lsss", "idx  " + idx);
			if (idx==0) {
				mTitle = activity.getResources().getString(R.string.pause_to);
				mSubTitle = mShowTemperatureValue + " " + mTemperatureUnit;
				scriptPart.scriptPartName = "Heat to a temperature";
				if (mIsCelsius) {
					scriptPart.scriptPartActions.put("bottom_temperature", mTemperatureValue);
					scriptPart.scriptPartActions.put("check_code", 1);
				}else {
					scriptPart.scriptPartActions.put("bottom_temperature", mTemperatureValue-29);
					scriptPart.scriptPartActions.put("check_code", 2);
				}
			}else {
				mTitle = "Pause";
				mDescribe = ObjectUtils.getCorrectFormatTime(mTimeHours, mTimeMinutes);
				mSubTitle = mArrPauseMessage[mPauseMessagePoint];
				scriptPart.scriptPartName = "Pause";
				scriptPart.scriptPartActions.put("work_time_h", mTimeHours);
				scriptPart.scriptPartActions.put("work_time_m", mTimeMinutes);

			}
			// The message index is saved without the offset applied to mMessagePoint.
			scriptPart.scriptPartActions.put("lcd_message", mPauseMessagePoint);
			// Sound index 4 is saved under "music" and all other indexes under "beep".
			// init_three_command reads these keys the same way.
			if(mPauseSoundPoint==4){
				scriptPart.scriptPartActions.put("music", mPauseSoundPoint);
			}else {
				scriptPart.scriptPartActions.put("beep", mPauseSoundPoint);
			}

			break;
		case HOLD_THE_PRESSURE:
			// As in HEAT_TO_PRESSURE, the code is the selected button index plus 2, so it does not
			// depend on the earlier adjustment.
			mPressureLevelPoint = pressure_block.getSelectedButtonIndex() + 2;
			mTitle = "Hold the pressure";
			mDescribe = ObjectUtils.getCorrectFormatTime(mTimeHours, mTimeMinutes);
			mSubTitle = mArrPressureLevel[mPressureLevelPoint % 2];
			scriptPart.scriptPartName = "Hold the pressure";
			scriptPart.scriptPartActions.put("lcd_message", mMessagePoint);
			scriptPart.scriptPartActions.put("work_time_h", mTimeHours);
			scriptPart.scriptPartActions.put("work_time_m", mTimeMinutes);
			// bottom_temperature here comes from the burn protection row, because onActivityResult
			// stores that picker's result in mTemperatureValue.
			if (mIsCelsius) {
				scriptPart.scriptPartActions.put("bottom_temperature", mTemperatureValue);
				scriptPart.scriptPartActions.put("check_code", 1);
			}else {
				scriptPart.scriptPartActions.put("bottom_temperature", mTemperatureValue-29);
				scriptPart.scriptPartActions.put("check_code", 2);
			}
			scriptPart.scriptPartActions.put("pressure", mPressureLevelPoint);
			break;
		case HOLD_THE_TEMPERATURE:
			mTitle = "Hold the temperature";
			mDescribe = ObjectUtils.getCorrectFormatTime(mTimeHours, mTimeMinutes);
			mSubTitle =mShowTemperatureValue+" "+mTemperatureUnit;
			scriptPart.scriptPartName = "Hold the temperature";
			scriptPart.scriptPartActions.put("lcd_message", mMessagePoint);
			scriptPart.scriptPartActions.put("work_time_h", mTimeHours);
			scriptPart.scriptPartActions.put("work_time_m", mTimeMinutes);
			scriptPart.scriptPartActions.put("bottom_temperature", mTemperatureValue);
			if (mIsCelsius) {
				scriptPart.scriptPartActions.put("bottom_temperature", mTemperatureValue);
				scriptPart.scriptPartActions.put("check_code", 1);
			}else {
				scriptPart.scriptPartActions.put("bottom_temperature", mTemperatureValue-29);
				scriptPart.scriptPartActions.put("check_code", 2);
			}
			scriptPart.scriptPartActions.put("heat_state", mHeatingLevelPoint);
			break;
		}
		scriptPart.scriptPartActions.put("work_state", 2);
		scriptPart.scriptPartActions.put("phone_connection_prompts", 1);
		mDIYMethod.setDescribe(mDescribe);
		mDIYMethod.setSubTitle(mSubTitle);
		mDIYMethod.setTitle(mTitle);
		mDIYMethod.setScriptPart(scriptPart);
		return mDIYMethod;
	}

	/**
	 * Converts the selected indexes to the values sent to the device.
	 */
	private void adjustingOffsetPoint() {
		mMessagePoint=mMessagePoint==0?4:mMessagePoint+8;
		mHeatingLevelPoint=(mHeatingLevelPoint+1)*4;
		// Keeps the temperature in the shown unit for the subtitle before the Fahrenheit offset is
		// taken off for storage.
		mShowTemperatureValue=mTemperatureValue;
		mPressureLevelPoint=mPressureLevelPoint+2;
	}



	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled pickers change nothing. Each request code updates its field and the row's
		// text, then calls notifyDataSetChanged so the block redraws.
		if (resultCode==Activity.RESULT_OK) {
			if (requestCode==1000) {
				switch (mType) {
				case HEAT_FOR_PERIOD:
				case HOLD_THE_PRESSURE:
					// For these types the picker returns a bare number of minutes, shown as "N
					// min" and parsed into mTimeMinutes. mTimeHours is not changed.
					durationList.get(0).setValue(data.getStringExtra("extra_selected_value")+" min");
					duration_block.getAdapter().notifyDataSetChanged();
					mTimeMinutes=Integer.valueOf(data.getStringExtra("extra_selected_value"));
					break;

				case PAUSE:
				case HOLD_THE_TEMPERATURE:
					durationList.get(0).setValue(data.getStringExtra("extra_selected_value"));
					duration_block.getAdapter().notifyDataSetChanged();
					// Expects "hours:minutes". If the text does not split into exactly two parts,
					// the displayed text changes but the time fields keep their old values.
					String[] time = data.getStringExtra("extra_selected_value").split(":");
					if (time.length==2) {
						mTimeHours=Integer.valueOf(time[0]);
						mTimeMinutes=Integer.valueOf(time[1]);
					}
					break;
				}
			}else if (requestCode==1003) {
				String tempSign;
				if (PreferencesUtils.getBoolean(getActivity(),"preference_temperature_sign_c")) {
					tempSign=getString(R.string.temperature_symbol_c);
				}else {
					tempSign=getString(R.string.temperature_symbol_f);
				}
				// Request 1003 serves both temperature pickers. HOLD_THE_PRESSURE updates the burn
				// protection row and every other type updates the temperature row, and both write
				// the number to mTemperatureValue.
				if (mType==HOLD_THE_PRESSURE) {
					burnList.get(0).setValue(data.getStringExtra("extra_selected_value")+" "+tempSign);
					burn_block.getAdapter().notifyDataSetChanged();
				} else {
					temperatureList.get(0).setValue(data.getStringExtra("extra_selected_value")+" "+tempSign);
					temperature_block.getAdapter().notifyDataSetChanged();
				}
				mTemperatureValue=Integer.valueOf(data.getStringExtra("extra_selected_value"));
			}else if (requestCode==ConstantDef.TYPE_DIY_MESSAGE) {
				mMessagePoint=data.getIntExtra(ConstantDef.CHOICE_INDEX, mMessagePoint);
				// Element 0 of ipList is always the message row, and element 1 is the LED or sound
				// row.
				ipList.get(0).setValue(mArrMessage[mMessagePoint]);
				ip_block.getAdapter().notifyDataSetChanged();
			}
			else if (requestCode==ConstantDef.TYPE_DIY_PAUSEMESSAGE) {
				mPauseMessagePoint=data.getIntExtra(ConstantDef.CHOICE_INDEX, mPauseMessagePoint);
				ipList.get(0).setValue(mArrPauseMessage[mPauseMessagePoint]);
				ip_block.getAdapter().notifyDataSetChanged();
			}
			else if (requestCode==ConstantDef.TYPE_DIY_LED) {
				mLEDPoint=data.getIntExtra(ConstantDef.CHOICE_INDEX, mLEDPoint);
				ipList.get(1).setValue(mArrLED[mLEDPoint]);
				ip_block.getAdapter().notifyDataSetChanged();
			}
			else if (requestCode==ConstantDef.TYPE_DIY_LEVEL) {
				mHeatingLevelPoint=data.getIntExtra(ConstantDef.CHOICE_INDEX, mHeatingLevelPoint);
				levelList.get(0).setValue(mArrHeatingLevel[mHeatingLevelPoint]);
				level_block.getAdapter().notifyDataSetChanged();
			}
			else if (requestCode==ConstantDef.TYPE_DIY_PAUSEMESSAGE_SOUND) {
				mPauseSoundPoint=data.getIntExtra(ConstantDef.CHOICE_INDEX, mPauseSoundPoint);
				ipList.get(1).setValue(mArrPauseSound[mPauseSoundPoint]);
				ip_block.getAdapter().notifyDataSetChanged();
			}
		}
	}

}
