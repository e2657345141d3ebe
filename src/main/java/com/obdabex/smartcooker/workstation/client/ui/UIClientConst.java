/*
 * Message codes the UI layer receives, plus broadcast action names and the names of cooker status
 * values. Each code is 0x1000 plus an offset: Bluetooth state codes run from 0x1001 to 0x100A, and
 * other events run from 0x1100 upward.
 */
package com.obdabex.smartcooker.workstation.client.ui;

public class UIClientConst {
	
	// UI消息块（属于应用层面，上层接收处理）
	public static final int MESSAGE_UI_BASE = 0x1000;
	
	/**
	 * This equals 0x1100, and the codes below add their offset to it: MESSAGE_UI_ON_SAVE_SCRIPT is
	 * 0x1114 and MESSAGE_UI_ON_SCRIPT_FILE_TO_ACTIONS is 0x111E.
	 */
	public static final int MESSAGE_UI_FROM_BT_BASE = MESSAGE_UI_BASE + 0x100;
	
	public static final int MESSAGE_UI_ON_SAVE_SCRIPT = MESSAGE_UI_FROM_BT_BASE + 0x14;
	
	public static final int MESSAGE_UI_ON_GET_ACTIONS = MESSAGE_UI_FROM_BT_BASE + 0x15;
	
	public static final int MESSAGE_UI_ON_SCRIPT_FILE_TO_ACTIONS = MESSAGE_UI_FROM_BT_BASE + 0x1E;
	
	/**
	 * Declared out of numeric order: settings is 0x111F, start response is 0x1120 and cooker info
	 * is 0x1121. Check a new code against all of them to avoid a clash.
	 */
	public static final int MESSAGE_UI_ON_COOKERINFO_GET = MESSAGE_UI_FROM_BT_BASE + 0x21;
	
	public static final int MESSAGE_UI_ON_SETTINGS_GET = MESSAGE_UI_FROM_BT_BASE + 0x1F;
	
	public static final int MESSAGE_UI_ON_START_RES = MESSAGE_UI_FROM_BT_BASE + 0x20;
	
	public static final int MESSAGE_UI_ON_STATUSLIST_GET = MESSAGE_UI_FROM_BT_BASE + 0x29;
	
	public static final int MESSAGE_UI_ON_STATUS_GET = MESSAGE_UI_FROM_BT_BASE + 0x2A;
	
	public static final int MESSAGE_UI_SHOW_DIALOG = MESSAGE_UI_FROM_BT_BASE + 0x2B;
	
	public static final int MESSAGE_UI_CLOSE_DIALOG = MESSAGE_UI_FROM_BT_BASE + 0x2C;
	
	//蓝牙相关
	public static final int MESSAGE_UI_ON_BT_OPEN = MESSAGE_UI_BASE + 0x1;
	
	/**
	 * These codes sit below MESSAGE_UI_FROM_BT_BASE. They stay clear of the 0x11xx codes as long
	 * as no offset reaches 0x100.
	 */
	public static final int MESSAGE_UI_ON_BT_STARTSCAN = MESSAGE_UI_BASE + 0x2;
	
	public static final int MESSAGE_UI_ON_BT_STOPSCAN = MESSAGE_UI_BASE + 0x3;
	
	public static final int MESSAGE_UI_ON_BT_PAIR = MESSAGE_UI_BASE + 0x4;
	
	public static final int MESSAGE_UI_ON_BT_CONNECTED = MESSAGE_UI_BASE + 0x5;
	
	public static final int MESSAGE_UI_ON_BT_DISCONNECTED = MESSAGE_UI_BASE + 0x6;
	
	public static final int MESSAGE_UI_ON_BT_CLOSE = MESSAGE_UI_BASE + 0x7;
	
	public static final int MESSAGE_UI_ON_BT_GETCMD = MESSAGE_UI_BASE + 0x8;
	
	public static final int MESSAGE_UI_ON_BT_PAIR_CANCELLED = MESSAGE_UI_BASE + 0x9;
	
	public static final int MESSAGE_UI_ON_BT_CONNECTING = MESSAGE_UI_BASE + 0xA;
	
	/**
	 * The two broadcast actions differ only by the _report suffix. The strings that follow name
	 * status fields, the current script and the device name.
	 */
	public static final String BROADCAST_ACTION = "com.obdabex.smartcooker.status_receiver";
	
	public static final String BROADCAST_ACTION_REPORT = "com.obdabex.smartcooker.status_receiver_report";
	
	public static final String CURRENT_SCRIPT = "script_name";
	
	public static final String STATUS_DEVICE = "device_status";
	
	public static final String STATUS_DEVICE_LIST = "device_status_list";
	
	public static final String STATUS_WORKMODE = "workmode";
	
	public static final String STATUS_TEMPERATURE = "temperature";
	
	public static final String STATUS_PRESSURE = "pressure";
	
	public static final String BLECONN_DEVICENAME = "device_name";
	
	public static final String STATUS_CURRENTSTEP = "currentStep";
	
	public static final String STATUS_CURRENTTIME = "current_time";
	
	public static final String STATUS_REMAINTIME = "remain_time";
	
	public static final String STATUS_HEATINGLEVEL = "heatingLevel";
	
	public static final String FLAG_CLEARSTATUS = "flag_clear";

}
