/*
 * Identifiers for the cooker's GATT services and characteristics: string fragments for the
 * control, time and script services, and 16-bit ids for their characteristics.
 */
package com.obdabex.smartcooker.workstation.client.bt.parser;

public class BluetoothConst {
    /***********
     * control service
     *****************/
    public static final String ACE_DEVICE_UUID_FLAG_CONTROL_SERVICE = "DAB0";
    public static final int ACE_DEVICE_UUID_FLAG_CONTROL_01 = 0xDAB1;
    public static final int ACE_DEVICE_UUID_FLAG_CONTROL_02 = 0xDAB2;
    /******************/

    /*****************time service
     *****************/
    public static final String ACE_DEVICE_UUID_FLAG_TIME_SERVICE = "DAA0";
    public static final int  ACE_DEVICE_UUID_FLAG_TIME_01 = 0xDAA1;
    public static final int  ACE_DEVICE_UUID_FLAG_TIME_02 = 0xDAA2;
    public static final int  ACE_DEVICE_UUID_FLAG_TIME_03 = 0xDAA3;
    public static final int  ACE_DEVICE_UUID_FLAG_TIME_04 = 0xDAA4;
    /******************/

    /*****************script service
     *****************/
    public static final String ACE_DEVICE_UUID_FLAG_SCRIPT_SERVICE = "DAC0";
    public static final int  ACE_DEVICE_UUID_FLAG_SCRIPT_01 = 0xDAC1;
    public static final int  ACE_DEVICE_UUID_FLAG_HISTORY_01 = 0xDAC2;
    /******************/

    /*****************Device Information Service
     *DIS
     ****************/
    public static final int  ACE_DEVICE_UUID_DIS = 0x180A;
    public static final int  ACE_DEVICE_UUID_FLAG_MODELNUM = 0x2A24;
    public static final int  ACE_DEVICE_UUID_FLAG_FIRMWARE = 0x2A26;
    public static final int  ACE_DEVICE_UUID_FLAG_SOFTWARE = 0x2A28;
    /******************/
}
