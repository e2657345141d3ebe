package com.obdabex.smartcooker.workstation.client.bt;

import com.obdabex.smartcooker.activity.MessageCenterService;
import com.obdabex.smartcooker.data.cmd.CmdPredefinedScriptStruct;
import com.obdabex.smartcooker.data.cmd.CookerInfo;
import com.obdabex.smartcooker.data.cmd.DeviceStatus;
import com.obdabex.smartcooker.data.cmd.SettingsData;
import com.obdabex.smartcooker.workstation.client.RCMessage;

/**
 * BlutoothClient's message send utility. If has new service to send message to
 * UI, please add related method. In system, Bluetoothclient sends message to
 * UI, BluetoothClient will call sendOnBTxxx().
 *
 */
public class BluetoothCommunicator {

    /**
     * IDs here are literals, not derived from the constants. All lie from 4096 (CLIENT_ID_UI,
     * 0x1000) to 8191, e.g. 4097 is 0x1001, so receivers must match these exact numbers.
     */
    public static void sendOnBTOpen() {
        MessageCenterService.pushMessage(new RCMessage(4097, null));
    }

    public static void sendOnBTClose() {
        MessageCenterService.pushMessage(new RCMessage(4103, null));
    }

    public static void sendOnBTStartScan() {
        MessageCenterService.pushMessage(new RCMessage(4098, null));
    }

    public static void sendOnBTStopScan() {
        MessageCenterService.pushMessage(new RCMessage(4099, null));
    }


    //当连接设备的时候显示消息
    public static void sendOnBTConnecting() {
        MessageCenterService.pushMessage(new RCMessage(4106, null));
    }

    public static void sendOnBTPair(boolean status) {
        MessageCenterService.pushMessage(new RCMessage(4100, Boolean.valueOf(status)));
    }

    public static void sendOnBTConnected(String deviceName) {
        MessageCenterService.pushMessage(new RCMessage(4101, deviceName));
    }

  public static void sendOnBTDisconnected(int uiActionCode) {
      // The only report built with the three-argument constructor, so the action code recorded by
      // BluetoothClient travels with it; every other report carries -1.
      MessageCenterService.pushMessage(new RCMessage(4102, null,uiActionCode));
  }

    public static void sendOnBTGetCmd(CmdPredefinedScriptStruct script) {
        MessageCenterService.pushMessage(new RCMessage(4104, script));
    }

    public static void sendOnSettingsGet(SettingsData cr) {
        MessageCenterService.pushMessage(new RCMessage(4383, cr));
    }

    public static void sendOnStartWorkRes() {
        MessageCenterService.pushMessage(new RCMessage(4384, null));
    }

    public static void sendOnCookerInfoGet(CookerInfo info) {
        MessageCenterService.pushMessage(new RCMessage(4385, info));
    }

    public static void sendOnStatusGet(DeviceStatus status) {
        // Used for both MCU responses and status reports; errerData in the body already holds the
        // raw frame as spaced hex.
        MessageCenterService.pushMessage(new RCMessage(4394, status));
    }

    public static void showDialogFristPair() {
        MessageCenterService.pushMessage(new RCMessage(4395, null));
    }

    public static void closeDialogFristPair() {
        MessageCenterService.pushMessage(new RCMessage(4396, null));
    }
}
