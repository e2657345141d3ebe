/*
 * Base IDs spaced 0x1000 apart: UI 4096, Bluetooth 8192, file 12288, database 16384; the Bluetooth
 * command codes are offsets from their base.
 */
package com.obdabex.smartcooker.workstation.client;

public class RCMConst {
	public static final int CLIENT_ID_BASE = 0x1000;
	public static final int CLIENT_ID_UI = CLIENT_ID_BASE;
	public static final int CLIENT_ID_BLUETOOTH = CLIENT_ID_BASE * 2;
	public static final int CLIENT_ID_FILE = CLIENT_ID_BASE * 3;
	public static final int CLIENT_ID_DB = CLIENT_ID_BASE * 4;
}
