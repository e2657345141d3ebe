/*
 * Shared constants for the command dictionaries: dictionary names, command type codes, device
 * value codes, English state texts, and element name strings. Many int codes in different groups
 * share a value, so a code only has meaning in the context where it is read. For example, 1 is
 * DN_OPEN, DN_DON_E, DN_CONNECTED, DN_GRAINS_RICE and DN_TIMER_1 alike.
 */
package com.obdabex.smartcooker.data.cmd;

public class CmdDictionaryConst {
	/** command type name*/
	public static final String DICTIONARY_BLE = "ble dictionary";
	/**
	 * DICTIONARY_BLE and DICTIONARY_MCU are the exact strings
	 * CmdDictionaries.getCmdDictionaryWithName compares with equals; any other string, including a
	 * case variant, gets null.
	 */
	public static final String DICTIONARY_MCU = "mcu dictionary";
	/**
	 * These short names differ from the dictionary names above, so passing "ble" to
	 * getCmdDictionaryWithName returns null.
	 */
	public static final String DN_BLE = "ble";
	public static final String DN_WHARF = "wharf";

	public static final String DN_STATE_NOTIFY = "state_notifications";
	public static final String DN_TASK_NOTIFY = "task_notifications";

	/**command type */
	public static final int CT_STATUS_CMDTYPE = 1;
	/**
	 * Command type codes run from 1 to 7 without gaps, one code per kind.
	 */
	public static final int CT_PAIRERROR_CMDTYPE = 2;
	public static final int CT_PAIROK_CMDTYPE = 3;
	public static final int CT_MCU_RESPONSE = 4;
	public static final int CT_SUPPORT_INFO = 5;
	public static final int CT_DEBUG_LOGGING = 6;
	public static final int CT_FACTORY_INFO = 7;


	/**  Character Description value **/
	public static final byte DN_24CLOCK = 0x01;
	/**
	 * Declared as byte so they can be placed in a byte array without a cast; 0x0E is 14, the same
	 * number as DN_HEAT, so a numeric comparison cannot tell the two apart.
	 */
	public static final byte DN_12CLOCK = 0x02;
	public static final byte DN_PAIR_ERROR = 0x0E;
	/**
	 * These values follow no order: DN_OFF is 0, DN_OPEN and DN_DON_E are both 1, and DN_ON is 6.
	 */
	public static final int DN_ON = 6;
	public static final int DN_OFF = 0;
	public static final int DN_OPEN = 1;
	public static final int DN_CLOSE = 13;
	public static final int DN_HIGH = 3;
	public static final int DN_LOW = 2;
	public static final int DN_DON_E = 1;
	public static final int DN_STOP = 15;
	public static final int DN_HEAT = 14;
	public static final int DN_KEEP_TEMP = 17;
	public static final int DN_KEEP_PRESSURE = 16;
	public static final int DN_KEEP_TEMP_OPTIONAL = 12;
	public static final int DN_KEEP_PRESSURE_OPTIONAL = 11;

	/** connection state **/
	public static final int DN_CONNECTED = 1;
	/**
	 * Same numbers as DN_OPEN (1) and DN_LOW (2); read them only where a connection state is
	 * expected.
	 */
	public static final int DN_DISCONNECTED = 2;

	/**
	 * Both are 0, the same as DN_OFF, DN_RICE, DN_TIME and DN_IMMEDIATELY.
	 */
	public static final int DN_DEFAULT = 0;
	public static final int DN_NONE = 0;
	public static final int DN_COUNTDOWN = 9;


	/**Cooking mode*/
	public static final int DN_GRAINS_RICE = 1;
	/**
	 * Several cooking modes share a value: 3 for DN_KEEP_TEMPERATURE, DN_YOGT and DN_STEAM; 4 for
	 * DN_FOOD and DN_YOGURT; 5 for DN_HOT and DN_SLOW_STEW. A single switch may use only one
	 * constant per value as a case label, or Java reports a duplicate case label.
	 */
	public static final int DN_PORRIDGE = 2;
	public static final int DN_KEEP_TEMPERATURE = 3;
	public static final int DN_FOOD = 4;
	public static final int DN_HOT = 5;
	public static final int DN_POULTRY = 6;
	public static final int DN_BEAN = 7;
	public static final int DN_SLOW_STEW = 5;
	public static final int DN_SOUP = 9;
	public static final int DN_STIRFRY = 10;
	public static final int DN_STEW = 8;
	public static final int DN_YOGURT = 4;
	public static final int DN_YOGT = 3;
	public static final int DN_STEAM = 3;
	public static final int DN_RICE = 0;
	public static final int DN_WORK = 2;
	public static final int DN_RICH = 2;
	public static final int DN_FRESH = 3;

	//factory status
	public static final int DN_STANDARD = 1;

	//state notification
	public static final String SN_PAUSE = "Pause";
	/**
	 * Plain English texts compared by content, so their exact spelling and case matter wherever
	 * they are matched.
	 */
	public static final String SN_HEAT_TO_PRESSURE = "Heat to a pressure";
	public static final String SN_HEAT_TO_TEMPERATURE = "Heat to a temperature";
	public static final String SN_HEAT_FOR_PERIOD = "Heat for a period";
	public static final String SN_HOLD_TEMPERATURE = "Hold the temperature";
	public static final String SN_HOLD_PRESSURE = "Hold the pressure";
	public static final String SN_UNKNOWN = "Unkown";

	//beep description
	public static final int DN_SHORT_BEEP = 1;
	/**
	 * Beep kinds are numbered 1 to 3.
	 */
	public static final int DN_LONG_BEEP = 2;
	public static final int DN_SHORT_BEEP_15S = 3;

	//music
	public static final int DN_MUSIC_1 = 1;

	//timers
	public static final int DN_TIMER_1 = 1;
	/**
	 * Timer ids are 1 and 2.
	 */
	public static final int DN_TIMER_2 = 2;


	/**Cooking Mode Reservation indication**/
	public static final int DN_TIME = 0;
	/**
	 * The numbers do not follow the listing order: time is 0, pressure is 1, temperature is 2, and
	 * timing is 8.
	 */
	public static final int DN_TEMPERATURE = 2;
	public static final int DN_PRESSURE = 1;
	public static final int DN_TIMING = 8;

	public static final int DN_IMMEDIATELY = 0;
	/**
	 * 0 means start now and 1 means start by appointment.
	 */
	public static final int DN_APPOINTMENT = 1;

	/** light effect **/
	public static final int DN_MANUAL_LIGHT = 1;
	/**
	 * The two light effects are 1 and 2.
	 */
	public static final int DN_WARM_LIGHT = 2;

	/** Keep warm reservation indication **/
	public static final int DN_ADD = 2;

	//heating gears
	public static final int DN_GEAR_1 = 1;
	/**
	 * Each gear constant equals its own number, so gear n is simply n for n from 1 to 16.
	 */
	public static final int DN_GEAR_2 = 2;
	public static final int DN_GEAR_3 = 3;
	public static final int DN_GEAR_4 = 4;
	public static final int DN_GEAR_5 = 5;
	public static final int DN_GEAR_6 = 6;
	public static final int DN_GEAR_7 = 7;
	public static final int DN_GEAR_8 = 8;
	public static final int DN_GEAR_9 = 9;
	public static final int DN_GEAR_10 = 10;
	public static final int DN_GEAR_11 = 11;
	public static final int DN_GEAR_12 = 12;
	public static final int DN_GEAR_13 = 13;
	public static final int DN_GEAR_14 = 14;
	public static final int DN_GEAR_15 = 15;
	public static final int DN_GEAR_16 = 16;


	/**Global Element Name*/
	public static final String GN_ATTR_TYPE = "attribute_type";
	/**
	 * Element names in lower snake case, kept as strings to be matched with equals.
	 */
	public static final String GN_LID_STATE = "lid_state";
	public static final String GN_WORK_STATE = "work_state";
	public static final String GN_CONTROL_PRIORITY = "control_priority";
	public static final String GN_SCRIPT_STATE_MACHINE = "script_state_machine";
	public static final String GN_HEAT_STATE = "heat_state";
	public static final String GN_LCD_MESSAGE = "lcd_message";
	public static final String GN_LED_MESSAGE = "led_message";
	public static final String GN_CHECK_CODE = "check_code";
	public static final String GN_CMD_PARAM = "cmd_parameter";
	public static final String GN_CMD_ID = "cmd_id";
	public static final String GN_ERROR_MODE = "error_mode";
	public static final String GN_CONNECT_PROMPT_BT = "bluetooth_connection_prompts";
	public static final String GN_CONNECT_PROMPT_PHONE = "phone_connection_prompts";
	public static final String GN_BEEP = "beep";
	public static final String GN_TIMER_ID = "timer_id";
	public static final String GN_MUSIC = "music";
	public static final String GN_PRESSURE_RATE = "pressure_rate";
	public static final String GN_PRESSURE = "pressure";
	public static final String GN_TEXTURE = "texture";
	public static final String GN_BOTTOM_TEMP = "bottom_temperature";
	public static final String GN_WORK_TIME_H = "work_time_h";
	public static final String GN_WORK_TIME_M = "work_time_m";
	public static final String GN_APPOINTMENT_TIME_H = "appointment_time_h";
	public static final String GN_APPOINTMENT_TIME_M = "appointment_time_m";

	/**
	 * The two wharf names differ only in their trailing digit.
	 */
	public static final String GN_WHARF_1 = "wharf1";
	public static final String GN_WHARF_2 = "wharf2";

}
