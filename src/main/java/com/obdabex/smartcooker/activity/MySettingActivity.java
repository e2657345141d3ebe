/*
 * Shows the app's settings as one list of twelve rows. initData builds the rows once from stored
 * preferences, and SettingListAdapter binds them, styling each row by its fixed position constant.
 * Taps go through settingListClickListener, which flips a value in place, pushes Bluetooth
 * commands through MessageCenterService, or starts a child activity whose result comes back in
 * onActivityResult and reaches the rows through the setters. handleMessage applies settings and
 * cooker-info messages and then always re-reads the shared SettingsData connection status to
 * relabel the add-cooker row. The request-support row writes a diagnostics text file and offers it
 * to an email chooser.
 */
package com.obdabex.smartcooker.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdabex.smartcooker.R;
import com.obdabex.smartcooker.data.cmd.CookerInfo;
import com.obdabex.smartcooker.data.cmd.SettingsData;
import com.obdabex.smartcooker.database.PreferencesUtils;
import com.obdabex.smartcooker.utils.ConstantDef;
import com.obdabex.smartcooker.utils.SDCardFileUtils;
import com.obdabex.smartcooker.utils.SmartCookerUtils;
import com.obdabex.smartcooker.utils.logger.WrapperLog;
import com.obdabex.smartcooker.view.AlertSingleButtonDialog;
import com.obdabex.smartcooker.workstation.client.RCMessage;
import com.obdabex.smartcooker.workstation.client.bt.BluetoothClientConst;
import com.obdabex.smartcooker.workstation.client.bt.parser.BluetoothLEParserStation;
import com.obdabex.smartcooker.workstation.client.ui.UIClientConst;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

/**
 * This class provide settings information for users, such as:add cooker,
 * temperature unit, elevation, notification, sync time ,24 hour,timer1, timer2, tell a
 * friend, support, account information,about smartcooker ...
 */

public class MySettingActivity extends BaseActivity {
	// title
	private ImageButton mBackBtn;
	private TextView mTitleView;
	/**
	 * Backing list, shared by reference with the adapter, so the setters change items here and
	 * only need notifyDataSetChanged to redraw. Its indexes are the position constants below.
	 */
	private ArrayList<SettingItem> mSettingDatas = new ArrayList<SettingItem>();
	private SettingListAdapter mAdapter;
	/**
	 * Margin text above the temperature row. refreshSettings and MESSAGE_UI_ON_COOKERINFO_GET
	 * format it from the paired count. refreshBluetoothStateOnUI clears it for every status except
	 * 44, 45 and 47, which leave it unchanged.
	 */
	private String pairedHintString = "";

	/**
	 * These values are list positions in the order initData adds the rows. The click switch, the
	 * setters and refreshSettingsInfo index mSettingDatas with them, and getView styles the rows
	 * by them. Reordering or inserting a row means updating all of these. ELEVATION and
	 * NOTIFICATION also serve as request codes for onActivityResult.
	 */
	private static final int ADD_COOKER = 0;
	private static final int TEMPERATURE_UNIT = 1;
	private static final int ELEVATION = 2;
	private static final int NOTIFICATION = 3;
	private static final int SYNC_TIME = 4;
	private static final int HOUR_TIME_24 = 5;
	private static final int TIMER1 = 6;
	private static final int TIMER2 = 7;
	private static final int TELL_FRIEND = 8;
	private static final int REQUEST_SUPPORT = 9;
	private static final int NICK_NAME = 10;
	private static final int ABOUT = 11;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_settings);
		// initData must run first: initView builds the adapter over mSettingDatas and ends with
		// refreshSettings, which reads rows such as TIMER1 and ADD_COOKER by index.
		initData();
		initView();
	}
	@Override
	public void onClick(View v) 
	{
		// initView registers this activity as the title back button's listener, and a click closes
		// the screen.
		finish();
	}
	
	public void refreshSettings(){
		// The hint is formatted before refreshBluetoothStateOnUI runs, because that method may
		// blank it again, depending on the current status.
		pairedHintString = String.format(getString(R.string.paired_Hint), CookerInfo.getInstance().pairedCount);
		refreshSettingsInfo(SettingsData.getInstance());
		refreshBluetoothStateOnUI();
	}

	private void initData() {
		// add cooker
		SettingItem itemAddcooker = new SettingItem(R.drawable.settings_cooker_img, "Add a Smartcooker", "");
		mSettingDatas.add(itemAddcooker);
		// Temperature unit
		String tempSign ;
		// True shows the Celsius symbol and anything else Fahrenheit; the TEMPERATURE_UNIT click
		// branch toggles this same key.
		if (PreferencesUtils.getBoolean(this, "preference_temperature_sign_c")) {
			tempSign = getString(R.string.temperature_symbol_c);
		}
		else
		{
			tempSign = getString(R.string.temperature_symbol_f);
		}
		SettingItem itemTemp = new SettingItem(R.drawable.settings_temperature, "Temperature unit", tempSign);
		mSettingDatas.add(itemTemp);
		
		// Elevation Adjustment
		String text = PreferencesUtils.getString(this, "preference_elevation");
		// setElevation stores "on" or "off" here; a null or empty value displays as off.
		if (TextUtils.isEmpty(text)) {
			text = "off";
		}
		SettingItem itemElevation = new SettingItem(R.drawable.settings_elevation, "Elevation Adjustment", text);
		mSettingDatas.add(itemElevation);
		// Notification
		if (PreferencesUtils.getBoolean(this, NotificationActivity.TAG_KEY)) {
			text = "on";
		} else {
			text = "off";
		}
		SettingItem itemNotification = new SettingItem(R.drawable.settings_notification, "Notification", text);
		mSettingDatas.add(itemNotification);
		
		// Sync time
		SettingItem itemSync = new SettingItem(R.drawable.settings_sync_time, "Sync time", "");
		mSettingDatas.add(itemSync);
		// 24-Hour Time
		String hourTime = PreferencesUtils.getString(RCApplication.getAppContext(),
		        "preference_24hour");

		// A missing value defaults to ON. refreshSettings overwrites this row from
		// SettingsData.is24Clock during initView anyway.
		if (TextUtils.isEmpty(hourTime)) {
			hourTime = "ON";
		}
		SettingItem itemHourTime = new SettingItem(R.drawable.settings_24_hour_time, "24-Hour Time", hourTime);
		mSettingDatas.add(itemHourTime);

		// Timer1
		String timerText1 = PreferencesUtils.getString(RCApplication.getAppContext(),
		        "preference_timer1");
		// Shows N/A when nothing is stored. refreshSettingsInfo then replaces both timer rows with
		// SettingsData values or the invalid_value string.
		if (TextUtils.isEmpty(timerText1)) {
			timerText1 = "N/A";
		}
		SettingItem itemTimer1 = new SettingItem(R.drawable.settings_timer, getString(R.string.timer1), timerText1);
		mSettingDatas.add(itemTimer1);

		// Timer2
		String timerText2 = PreferencesUtils.getString(RCApplication.getAppContext(),
		        "preference_timer2");
		if (TextUtils.isEmpty(timerText2)) {
			timerText2 = "N/A";
		}
		SettingItem itemTimer2 = new SettingItem(R.drawable.settings_timer, getString(R.string.timer2), timerText2);
		mSettingDatas.add(itemTimer2);

		// These four rows carry no value text; they only react to taps.
		SettingItem itemTellFriend = new SettingItem(R.drawable.settings_tell_friend, "Tell a friend", "");
		mSettingDatas.add(itemTellFriend);
		SettingItem itemSupport = new SettingItem(R.drawable.settings_support, "Request support", "");
		mSettingDatas.add(itemSupport);
		SettingItem itemNickName = new SettingItem(R.drawable.settings_nickname, "Account Info","");
		mSettingDatas.add(itemNickName);
		SettingItem itemAbout = new SettingItem(R.drawable.settings_about, "About", "");
		mSettingDatas.add(itemAbout);
	}
	
	private void initView() {
		mBackBtn = (ImageButton) findViewById(R.id.id_title_left_btn);
		mBackBtn.setVisibility(View.VISIBLE);
		mBackBtn.setBackgroundResource(R.drawable.back_arrow);
		mBackBtn.setOnClickListener(this);
		mTitleView = (TextView) findViewById(R.id.id_title);
		mTitleView.setText(getResources().getString(R.string.settings));
		ListView settingList = (ListView) findViewById(R.id.settings_list);
		// The adapter gets mSettingDatas itself, not a copy, which is what lets the setters update
		// rows in place.
		mAdapter = new SettingListAdapter(mSettingDatas,MySettingActivity.this);
		settingList.setAdapter(mAdapter);
		// Called after setAdapter, so the adapter is attached when the list height is set from its
		// children.
		SmartCookerUtils.setListViewHeightBasedOnChildren(settingList);
		settingList.setOnItemClickListener(settingListClickListener);
		// Fills in live values before first display; all twelve rows already exist because
		// onCreate ran initData.
		refreshSettings();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Model for one row: icon resource, label and value text. getView and the 24-hour listener
	 * read and write settingValue directly as well as through the accessors, so both paths share
	 * the same mutable state.
	 */
	class SettingItem {
		private int imgId;
		private String settingText;
		private String settingValue;
		SettingItem(int imgId, String settingText, String settingValue) {
			this.imgId = imgId;
			this.settingText = settingText;
			this.settingValue = settingValue;
		}

		public int getImgId() {
			return imgId;
		}

		public void setImgId(int imgId) {
			this.imgId = imgId;
		}

		public String getSettingText() {
			return settingText;
		}

		public void setSettingText(String settingText) {
			this.settingText = settingText;
		}

		public String getSettingValue() {
			return settingValue;
		}

		public void setSettingValue(String settingValue) {
			this.settingValue = settingValue;
		}
	}

	/**
	 * Renders mSettingDatas with the settings_list_item layout, reusing recycled rows through a
	 * ViewHolder kept as the view tag. Because rows are recycled, getView sets the visibility of
	 * every optional element on each call, so styling meant for one position never stays on a view
	 * reused at another.
	 */
	class SettingListAdapter extends BaseAdapter
	{
		private LayoutInflater inflater;
		private ArrayList<SettingItem> dataList;
		
		public SettingListAdapter(ArrayList<SettingItem> dataList,Context context)
		{
			this.dataList  = dataList;
			this.inflater = LayoutInflater.from(context);	
		}
		@Override
		public int getCount() {
			return dataList.size();
		}
		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}
		@Override
		public long getItemId(int position) {
			// The list never grows or shrinks after initData, so the position is stable enough to
			// serve as the id.
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			ViewHolder holder;
			// check cache
			if(convertView == null)
			{
				convertView = inflater.inflate(R.layout.settings_list_item, null);
				holder = new ViewHolder();
				holder.topLine = (ImageView)convertView.findViewById(R.id.settings_top_line);
				holder.bottomLine = (ImageView)convertView.findViewById(R.id.settings_bottom_line);
				holder.settingImg = (ImageView)convertView.findViewById(R.id.settings_img);
				holder.settingsText = (TextView)convertView.findViewById(R.id.settings_text);
				holder.settingsValue = (TextView)convertView.findViewById(R.id.settings_value);
				holder.marginView = (TextView)convertView.findViewById(R.id.margin_view);
				holder.divider = (ImageView)convertView.findViewById(R.id.settings_divider);
				holder.hourTimeSwitch = (CheckBox)convertView.findViewById(R.id.hour_time_switch);
				holder.moreArrow = (ImageView)convertView.findViewById(R.id.arrow_right);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder)convertView.getTag();
			}
			// Group framing. The first row gets both outer lines. The last row and TIMER2 close
			// their groups with a bottom line. Every other row shows only the inner divider.
			// Example: position 7 (TIMER2) hides the divider and shows the bottom line, ending the
			// group before TELL_FRIEND.
			if(position == ADD_COOKER)
			{
				holder.topLine.setVisibility(View.VISIBLE);
				holder.bottomLine.setVisibility(View.VISIBLE);
				holder.divider.setVisibility(View.GONE);
			}
			else if(position == (dataList.size() -1))
			{
				holder.topLine.setVisibility(View.GONE);
				holder.bottomLine.setVisibility(View.VISIBLE);
				holder.divider.setVisibility(View.GONE);
			}
			else if(position == TIMER2)
			{
				holder.topLine.setVisibility(View.GONE);
				holder.bottomLine.setVisibility(View.VISIBLE);
				holder.divider.setVisibility(View.GONE);
			}
			else
			{
				holder.topLine.setVisibility(View.GONE);
				holder.bottomLine.setVisibility(View.GONE);
				holder.divider.setVisibility(View.VISIBLE);
			}
			
			// TEMPERATURE_UNIT and TELL_FRIEND start new groups, so they add a top line over the
			// earlier setting and show the margin view. Only the temperature row's margin carries
			// pairedHintString; TELL_FRIEND's margin is blank.
			if(position == TEMPERATURE_UNIT || position == TELL_FRIEND)
			{
				holder.topLine.setVisibility(View.VISIBLE);
				holder.marginView.setVisibility(View.VISIBLE);
				if(position == TEMPERATURE_UNIT)
				{
					holder.marginView.setText(pairedHintString);
				}
				else
				{
					holder.marginView.setText("");
				}
			}
			else
			{
				holder.marginView.setVisibility(View.GONE);
			}
			// Final copy so the anonymous listener can reach this row's views.
			final ViewHolder itemHolder = holder;
			if(position == HOUR_TIME_24)
			{
				holder.hourTimeSwitch.setVisibility(View.VISIBLE);
				// The checked state comes from the row text, so only the exact string "ON" checks
				// the box; "OFF" or any other text leaves it unchecked.
				final boolean checkFlag = dataList.get(HOUR_TIME_24).settingValue.equals("ON");
				// The listener is detached before setChecked so that binding a recycled view does
				// not fire the previous listener and push a clock command.
				holder.hourTimeSwitch.setOnCheckedChangeListener(null);
				holder.hourTimeSwitch.setChecked(checkFlag);
				holder.hourTimeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
				{
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) 
					{
						// Only connection status 47 lets the change through. Otherwise the box is
						// put back to the state it was bound with and please_connect is shown,
						// leaving the row text unchanged and sending nothing.
						if (SettingsData.getInstance().connStatus != 47) {
							itemHolder.hourTimeSwitch.setChecked(checkFlag);
							AlertSingleButtonDialog dialog = new AlertSingleButtonDialog(MySettingActivity.this,getString(R.string.please_connect),
							        getString(R.string.ok), null);
							dialog.show();
						}
						else
						{
							// The row text is updated first so a later rebind shows the new state.
							// The pushed command carries the box's current checked state.
							dataList.get(HOUR_TIME_24).settingValue = isChecked ? "ON" : "OFF";
							MessageCenterService.pushMessage(new RCMessage(BluetoothClientConst.MESSAGE_BT_SETCLOCK,itemHolder.hourTimeSwitch.isChecked()));
						}
					}
				});
				// On this row the switch takes the place of the value text.
				holder.settingsValue.setVisibility(View.GONE);
			}
			else
			{
				holder.hourTimeSwitch.setVisibility(View.GONE);
				holder.settingsValue.setVisibility(View.VISIBLE);
			}
			// The right arrow is shown for exactly these six positions and hidden on all others.
			if (position == ELEVATION || position == NOTIFICATION || position == TIMER1 || position == TIMER2
					|| position == TELL_FRIEND || position == ABOUT) {
				holder.moreArrow.setVisibility(View.VISIBLE);
			} else {
				holder.moreArrow.setVisibility(View.GONE);
			}
			SettingItem itemData = dataList.get(position);
			holder.settingImg.setImageResource(itemData.getImgId());
			holder.settingsText.setText(itemData.getSettingText());
			holder.settingsValue.setText(itemData.getSettingValue());
			return convertView;
		}
		class ViewHolder
		{
			public ImageView topLine;
			public ImageView bottomLine;
			public ImageView settingImg;
			public TextView settingsText;
			public TextView settingsValue;
			public CheckBox hourTimeSwitch;
			public TextView  marginView;
			public ImageView  divider;
			ImageView moreArrow;
		}
	}
	
	private AdapterView.OnItemClickListener settingListClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		{
			// Positions map one-to-one to mSettingDatas because the list has no headers and a
			// fixed order.
			SettingItem item = mSettingDatas.get(position);
			switch(position)
			{
				case ADD_COOKER:
					// For statuses 41, 42, 43 and 46, the same ones labelled add_cooker, a tap
					// opens Bluetooth and then starts a scan, in that order. Any other status
					// clears RCApplication.isReconnected and sends a disconnect with argument 51.
					switch (SettingsData.getInstance().connStatus) 
					{
					case 41:
					case 42:
					case 43:
					case 46:
						MessageCenterService.pushMessage(new RCMessage(BluetoothClientConst.MESSAGE_BT_OPEN, null));
						MessageCenterService.pushMessage(new RCMessage(BluetoothClientConst.MESSAGE_BT_SCAN, null));
						break;
					default:
						RCApplication.isReconnected = false;
						MessageCenterService.pushMessage(new RCMessage(BluetoothClientConst.MESSAGE_BT_DISCONNECT, null, 51));
						break;
					}
					break;
				case TEMPERATURE_UNIT:
					// Toggles by comparing the row text with the Celsius symbol: Celsius becomes
					// Fahrenheit and stores false, and any other text becomes Celsius and stores
					// true. Nothing is sent to the cooker from this branch.
					if(getString(R.string.temperature_symbol_c).equals(item.getSettingValue()))
					{
						item.setSettingValue(getString(R.string.temperature_symbol_f));
						PreferencesUtils.putBoolean(MySettingActivity.this,"preference_temperature_sign_c" ,false);
					}
					else
					{
						item.setSettingValue(getString(R.string.temperature_symbol_c));
						PreferencesUtils.putBoolean(MySettingActivity.this,"preference_temperature_sign_c" ,true);
					}
					mAdapter.notifyDataSetChanged();
					break;
				case ELEVATION:
					Intent intent = new Intent(MySettingActivity.this, ElevationActivity.class);
					// The row constant doubles as the request code, and onActivityResult routes
					// the result by it.
					startActivityForResult(intent,ELEVATION);
					break;
				case NOTIFICATION:
					Intent intent2 = new Intent(MySettingActivity.this, NotificationActivity.class);
					startActivityForResult(intent2,NOTIFICATION);
					break;
				case SYNC_TIME:
					// Same gate as the 24-hour switch: only status 47 sends the time sync; any
					// other status just shows please_connect.
					if (SettingsData.getInstance().connStatus != 47)
					{
						AlertSingleButtonDialog dialog = new AlertSingleButtonDialog(MySettingActivity.this,
						        getString(R.string.please_connect), getString(R.string.ok), null);
						dialog.show();
					}
					else
					{
						MessageCenterService.pushMessage(new RCMessage(BluetoothClientConst.MESSAGE_BT_ASYCNTIME, null));
					}
				break;
				case TIMER1:
					Intent timer1Intent = new Intent(MySettingActivity.this, SetDurationActivity.class);
					String timer1Value = item.getSettingValue();
					// An unset timer shows the invalid_value placeholder. It is replaced with
					// 00:01 so the picker starts at that duration instead of receiving the
					// placeholder.
					if(timer1Value.equals(getString(R.string.invalid_value)))
					{
						timer1Value = "00:01";
					}
					timer1Intent.putExtra("extra_duration_value", timer1Value);
					// These extras go unchanged to SetDurationActivity. Request code 1001 is what
					// onActivityResult maps back to setTimer1Text.
					timer1Intent.putExtra("extra_duration_count", 2);
					timer1Intent.putExtra("extra_index",14);
					timer1Intent.putExtra("timer_type",31);
					timer1Intent.putExtra("cmd_type",25);
					startActivityForResult(timer1Intent,1001);
					break;
				case TIMER2:
					Intent timer2Intent = new Intent(MySettingActivity.this, SetDurationActivity.class);
					String timer2Value = item.getSettingValue();
					if(timer2Value.equals(getString(R.string.invalid_value)))
					{
						timer2Value = "00:01";
					}
					timer2Intent.putExtra("extra_duration_value", timer2Value);
					timer2Intent.putExtra("extra_duration_count", 2);
					// Differs from TIMER1 only in extra_index and in request code 1002, which
					// routes the result to setTimer2Text.
					timer2Intent.putExtra("extra_index",15);
					timer2Intent.putExtra("timer_type",31);
					timer2Intent.putExtra("cmd_type",25);
					startActivityForResult(timer2Intent,1002);
					break;
				case TELL_FRIEND:
					Intent tellFriendIntent = new Intent(MySettingActivity.this,TellFriendActivity.class);
					startActivity(tellFriendIntent);
					break;
				case REQUEST_SUPPORT:
					sendSupportEmail();
					break;
				case NICK_NAME:
					Intent nickNameIntent = new Intent(MySettingActivity.this,AccountInfoActivity.class);
					startActivity(nickNameIntent);
					break;
				case ABOUT:
					Intent aboutIntent = new Intent(MySettingActivity.this,AboutActivity.class);
					startActivity(aboutIntent);
					break;
					default:
						break;
			}
		}
	};
	/**********************start******support********/
	private void sendSupportEmail() 
	{  
		// The report file is written first, so it already exists at the path the attachment URI
		// points to.
		String path =  createMailFile();
		Intent intent = new Intent(Intent.ACTION_SEND);  
		
		// The message/rfc822 type makes the chooser offer email apps.
		intent.setType("message/rfc822");  
		
		String [] content = new String[]{"support@cooker-help.example"};
		intent.putExtra(Intent.EXTRA_EMAIL,content);  
		
		intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///"+path));
		
		intent.putExtra(
		        Intent.EXTRA_SUBJECT,"Smart Cooker support request");  
		TimeZone tz = TimeZone.getDefault();
		// The body starts with a separator, then model and Android release, then country code and
		// short time-zone name. Example: "\n----------\nModelX,Android10\nDE,CET".
		intent.putExtra(Intent.EXTRA_TEXT, "\n----------\n"+Build.MODEL+",Android"+Build.VERSION.RELEASE+"\n"
				+ getResources().getConfiguration().locale.getCountry()
				+ "," + tz.getDisplayName(false,TimeZone.SHORT));
		try 
		{

			startActivity(Intent.createChooser(intent,
					"Please Choose Email"));
			
		} 
		catch (ActivityNotFoundException e) 
		{
			// Reached when no installed app can handle the chooser intent; the user sees
			// email_not_configured instead of a crash.
			AlertSingleButtonDialog dialog = new AlertSingleButtonDialog(MySettingActivity.this,
			        getString(R.string.email_not_configured), getString(R.string.ok), null);
			dialog.show();
		}

	}

	/**
	 * Builds a text report of app version, stored cooker details, paired count, the CookerInfo
	 * debug lines and device info. Writes it as UTF-8 to SupportInfo.txt under
	 * SDCardFileUtils.fileDir and returns that path. Each preference is read with a null default;
	 * if that default comes back, string concatenation prints it as the text null.
	 */
	private String createMailFile() 
	{
		String log = "";
		String infos =getDeviceInfo();
		StringBuilder debugInfos = new StringBuilder();
		
		try 
		{
			String pot_ver = getVersionName();
			String first_time = PreferencesUtils.getString(
					getApplicationContext(), "preference_first_time", null);
			String last_time = PreferencesUtils.getString(
					getApplicationContext(), "preference_last_time", null);
			String totalWork = PreferencesUtils.getString(
					getApplicationContext(), "preference_total_work", null);
			String totalTimes = PreferencesUtils.getString(
					getApplicationContext(), "preference_total_times", null);
			String leaveFactory = PreferencesUtils.getString(
					getApplicationContext(), "preference_leave_factory", null);
			String cookerModel = PreferencesUtils.getString(
					getApplicationContext(), "preference_cookermodel", null);
			String mcuFirmware = PreferencesUtils.getString(
					getApplicationContext(), "preference_mcufirmware", null);
			String bleFirmware = PreferencesUtils.getString(
					getApplicationContext(), "preference_blefirmware", null);
			// Each debug entry gets its own CRLF-terminated line, placed after a blank line in the
			// report.
			for (String debugInfo : CookerInfo.getInstance().debugInfo) {
				debugInfos.append(debugInfo).append("\r\n");
			}

			// If anything above throws, for example getVersionName when the package lookup fails,
			// log stays empty and an empty file is still written.
			log ="Smart Cooker v"+pot_ver
					+" (Build 0)\r\n"
					+"SmartCooker Model:"
					+ cookerModel
					+"\r\n"
					+"MCU FW Ver:"
					+ mcuFirmware
					+"\r\n"
					+"BLE FW Ver:"
					+ bleFirmware
					+"\r\n"
					+"Paired device count:"
					+ CookerInfo.getInstance().pairedCount
					+"\r\n"
					+"Leave factory:"
					+ leaveFactory
					+"\r\n"
					+"First use:"
					+ first_time
					+"\r\n"
					+"Last use:"
					+ last_time
					+"\r\n"
					+"Total work:"
					+ totalWork
					+ "\r\n"
					+"Total times used:"
					+ totalTimes 
					+"\r\n\r\n"
					+ debugInfos
					+"\r\n"
					+ infos;
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		String path = SDCardFileUtils.fileDir +"SupportInfo.txt";
		// Only UnsupportedEncodingException is caught here, and the path is returned whether or
		// not the write succeeded.
		try 
		{
			ByteArrayInputStream  is = new ByteArrayInputStream(log.getBytes("UTF-8"));
			SDCardFileUtils.creatFileByInputStream(is, path);
		} 
		catch (UnsupportedEncodingException e) 
		{
			e.printStackTrace();
		}
		return path;
	}
	private String getDeviceInfo()
	{
		// Returns two CRLF-separated lines. Example: "ModelX, Android10\r\nen, CET". Unlike the
		// email body, which uses the configuration's country, this uses the default locale's
		// language.
		String language = Locale.getDefault().getLanguage();
		TimeZone tz = TimeZone.getDefault();
		StringBuilder device_info = new StringBuilder();
		device_info.append(Build.MODEL);
		device_info.append(", ");
		device_info.append("Android");
		device_info.append(Build.VERSION.RELEASE);
		device_info.append("\r\n");
		device_info.append(language);
		device_info.append(", ");
		device_info.append(tz.getDisplayName(false,TimeZone.SHORT));
		return device_info.toString();
	}
	private String getVersionName() throws Exception 
	{
		// Looks up this app's own package with flags 0. PackageManager.NameNotFoundException
		// propagates to createMailFile's catch.
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		return packInfo.versionName;
	}
	/***end  support email**************/
	public void setTimer1Text(String timerText) {
		// Called with the SetDurationActivity result for request 1001. It stores the text and
		// updates the shared row; notifyDataSetChanged redraws it.
		PreferencesUtils.putString(MySettingActivity.this, "preference_timer1",timerText);
		mSettingDatas.get(TIMER1).setSettingValue(timerText);
		mAdapter.notifyDataSetChanged();
	}
	public void setTimer2Text(String timerText){
		// Same as setTimer1Text, but for the second timer row and request code 1002.
		PreferencesUtils.putString(MySettingActivity.this, "preference_timer2",timerText);
		mSettingDatas.get(TIMER2).setSettingValue(timerText);
		mAdapter.notifyDataSetChanged();
	}
	//set elevation text
	public void setElevation(boolean isOpenElevation){
		// Stores "on" or "off", the same strings initData reads back from this key, and shows them
		// on the elevation row.
		String text = null;
		if (isOpenElevation) {
			text = "on";
		}
		else
		{
			text = "off";
		}
		PreferencesUtils.putString(this, "preference_elevation",text);
		mSettingDatas.get(ELEVATION).setSettingValue(text);
		mAdapter.notifyDataSetChanged();
	}
	//set notification text
	public void setNotification(boolean isOpen){
		// Turns the boolean from NotificationActivity's result into on/off text for the
		// notification row.
		String text = null;
		if (isOpen) {
			text = "on";
		}
		else
		{
			text = "off";
		}
		mSettingDatas.get(NOTIFICATION).setSettingValue(text);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled, so a cancelled child screen leaves its row as it was.
		// resultValue is read for every request but used only by the timer codes 1001 and 1002.
		switch (resultCode) 
		{
		case RESULT_OK:
			String resultValue = data.getStringExtra("extra_selected_value");
			switch (requestCode) {
			case ELEVATION:
			    // Both boolean extras default to false, so a result missing the extra shows off.
			    boolean isOpenElevation = data.getBooleanExtra(ConstantDef.SETTING_ISOPENELEVATION, false);
				setElevation(isOpenElevation);
				break;
			case NOTIFICATION:
				boolean isOpen = data.getBooleanExtra(NotificationActivity.TAG_KEY, false);
				setNotification(isOpen);
				break;
			case 1001:
				setTimer1Text(resultValue);
				break;
			case 1002:
				setTimer2Text(resultValue);
				break;
			default:
				break;
			}
			break;
		}
	}
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case UIClientConst.MESSAGE_UI_ON_SETTINGS_GET:
			// The cast needs msg.obj to be a SettingsData; any other payload throws
			// ClassCastException.
			SettingsData data = (SettingsData) msg.obj;
			refreshSettingsInfo(data);
			break;
			
		case UIClientConst.MESSAGE_UI_ON_COOKERINFO_GET:
			CookerInfo info = (CookerInfo) msg.obj;
			// Only the string changes here; it is redrawn by the refresh that runs after the
			// switch.
			pairedHintString = String.format(getString(R.string.paired_Hint), info.pairedCount);
			break;
		case UIClientConst.MESSAGE_UI_SHOW_DIALOG:
			showDialogFristPair();
			break;
		case UIClientConst.MESSAGE_UI_CLOSE_DIALOG:
			closeDialogFristPair();
			break;
		default:
			break;
		}
		// This runs after every message, not only the connection ones, so the add-cooker row and
		// the paired hint are always re-evaluated. The notifyDataSetChanged inside it also redraws
		// a hint just updated by MESSAGE_UI_ON_COOKERINFO_GET.
		refreshBluetoothStateOnUI();
		return false;
	}
	
	private void refreshSettingsInfo(SettingsData data){
		// Copies device state into the rows: is24Clock as ON or OFF for the switch, and each timer
		// as sent, or invalid_value when null or empty. Example: timer1 "" and timer2 "01:30" show
		// invalid_value and 01:30.
		mSettingDatas.get(HOUR_TIME_24).setSettingValue(data.is24Clock ? "ON" : "OFF");

		if (TextUtils.isEmpty(data.timer1)) {
			mSettingDatas.get(TIMER1).setSettingValue(getString(R.string.invalid_value));
		}
		else
		{
			mSettingDatas.get(TIMER1).setSettingValue(data.timer1);
		}
		if (TextUtils.isEmpty(data.timer2)) {
			mSettingDatas.get(TIMER2).setSettingValue(getString(R.string.invalid_value));
		}
		else
		{
			mSettingDatas.get(TIMER2).setSettingValue(data.timer2);
		}
		mAdapter.notifyDataSetChanged();
	}
	
	private void refreshBluetoothStateOnUI() {
		// set bluetooth state text
		String sentence = null;
		// Turns the shared connection status into the add-cooker row's label (its settingText, not
		// its value). Statuses 44 and 45 get fixed progress texts, and unknown statuses fall back
		// to add_cooker.
		switch (SettingsData.getInstance().connStatus) {
		case 41:
		case 42:
		case 43:
		case 46:
			sentence = getString(R.string.add_cooker);
			pairedHintString = "";
			break;
		case 44:
			sentence = "Searching ...";
			break;
		case 45:
			sentence = "Connecting ...";
			break;
		case 47:
			String cookerName = "Instant Pot Smart";
			// Uses a fixed default name when no current cooker device is known.
			if (BluetoothLEParserStation.getInstance().getNowCookerDevice() != null) {
				cookerName = BluetoothLEParserStation.getInstance().getNowCookerDevice().getName();
			}
			String deviceConnected = getString(R.string.device_connected);
			sentence = String.format(deviceConnected, cookerName);
			WrapperLog.e(this.getClass().getName(), "cooker connected");
			break;
		case 48:
			String cookerDevice = BluetoothLEParserStation.getInstance().getNowCookerDevice().getName();
			// Formats device_found with the current cooker device's name.
			String deviceFound = getString(R.string.device_found);
			sentence = String.format(deviceFound, cookerDevice);
			pairedHintString = "";
			break;
		default:
			sentence = getString(R.string.add_cooker);
			pairedHintString = "";
			break;
		}
		// The status text replaces the row's label, so the add-cooker row's value stays empty.
		SettingItem itemAddcooker = mSettingDatas.get(ADD_COOKER);
		itemAddcooker.setSettingText(sentence);
		mAdapter.notifyDataSetChanged();
	}
	
	private void showDeviceNotFoundDialog() {
		// Shows device_not_found in a single-button dialog with an OK button and no callback.
		String deviceNotFound = getString(R.string.device_not_found);
		AlertSingleButtonDialog dialog = new AlertSingleButtonDialog(MySettingActivity.this,
		        deviceNotFound, getString(R.string.ok), null);
		dialog.show();
	}
}
