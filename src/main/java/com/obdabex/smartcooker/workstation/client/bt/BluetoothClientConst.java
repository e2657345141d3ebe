/*
 * Command codes accepted by the Bluetooth client's work() switch, all offsets from
 * MESSAGE_BT_BASE, which equals CLIENT_ID_BLUETOOTH (8192). Connection commands use offsets 1 to 7
 * (8193 to 8199), and operation commands use 11 to 15 and 20 to 24. A new code must take an unused
 * offset, since a duplicate value would clash as a switch case.
 */
package com.obdabex.smartcooker.workstation.client.bt;

import com.obdabex.smartcooker.workstation.client.RCMConst;

/**
 * Bluetooth client commands definition. BluetoothClientConst include commands
 * BluetoothClientConst.MESSAGE_BT_*
 *
 */
public class BluetoothClientConst {

    /**
     * For Bluetooth Client commands' base
     */
    public static final int MESSAGE_BT_BASE = RCMConst.CLIENT_ID_BLUETOOTH;
    /**
     * BT commands
     */
    public static final int MESSAGE_BT_OPEN = MESSAGE_BT_BASE + 1;
    public static final int MESSAGE_BT_SCAN = MESSAGE_BT_BASE + 2;
    public static final int MESSAGE_BT_PAIR = MESSAGE_BT_BASE + 3;
    public static final int MESSAGE_BT_CONNECT = MESSAGE_BT_BASE + 4;
    public static final int MESSAGE_BT_DISCONNECT = MESSAGE_BT_BASE + 5;
    public static final int MESSAGE_BT_CLOSE = MESSAGE_BT_BASE + 6;
    public static final int MESSAGE_BT_EXIT = MESSAGE_BT_BASE + 7;

    /**
     * Operation commands
     */
    public static final int MESSAGE_BT_SENDSINGLECMD = MESSAGE_BT_BASE + 11;
    public static final int MESSAGE_BT_SENDCMD_FILE = MESSAGE_BT_BASE + 12;
    public static final int MESSAGE_BT_SENDMULTICMD = MESSAGE_BT_BASE + 13;
    /**
     * The _NAME variants carry a String script name instead of a CmdPredefinedScriptStruct.
     */
    public static final int MESSAGE_BT_SENDSINGLECMD_NAME = MESSAGE_BT_BASE + 14;
    public static final int MESSAGE_BT_SENDMULTICMD_NAME = MESSAGE_BT_BASE + 15;
    /**
     * Offsets 16 to 19 are unused.
     */
    public static final int MESSAGE_BT_GETCMD = MESSAGE_BT_BASE + 20;
    public static final int MESSAGE_BT_ASYCNTIME = MESSAGE_BT_BASE + 21;
    public static final int MESSAGE_BT_SETCLOCK = MESSAGE_BT_BASE + 22;
    public static final int MESSAGE_BT_SETTIMER1 = MESSAGE_BT_BASE + 23;
    public static final int MESSAGE_BT_SETTIMER2 = MESSAGE_BT_BASE + 24;
}
