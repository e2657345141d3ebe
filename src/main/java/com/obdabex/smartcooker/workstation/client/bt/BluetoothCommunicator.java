/*
 * Static helpers that wrap a UI client code and an optional body in an RCMessage and hand it to
 * MessageCenterService.pushMessage; BluetoothClient reports its Bluetooth events to the UI through
 * them. Each method fixes both the code and the body type: a Boolean for pairing, the device name
 * on connect, and SettingsData, CookerInfo or a DeviceStatus for data reports, while the rest send
 * null.
 */
package com.obdabex.smartcooker.workstation.client.bt;

import com.obdabex.smartcooker.activity.MessageCenterService;
import com.obdabex.smartcooker.data.cmd.CmdPredefinedScriptStruct;
import com.obdabex.smartcooker.data.cmd.CookerInfo;
import com.obdabex.smartcooker.data.cmd.DeviceStatus;
import com.obdabex.smartcooker.data.cmd.SettingsData;
import com.obdabex.smartcooker.workstation.client.RCMessage;
import com.obdabex.smartcooker.workstation.client.ui.UIClientConst;

/**
 * BlutoothClient's message send utility. If has new service to send message to
 * UI, please add related method. In system, Bluetoothclient sends message to
 * UI, BluetoothClient will call sendOnBTxxx().
 *
 */
public class BluetoothCommunicator {

    /**
     * IDs are UIClientConst codes, all from 4096 (CLIENT_ID_UI, 0x1000) to 8191, so they are
     * routed to the UI client, e.g. MESSAGE_UI_ON_BT_OPEN is 0x1001.
     */
    public static void sendOnBTOpen() {
        MessageCenterService.pushMessage(new RCMessage(UIClientConst.MESSAGE_UI_ON_BT_OPEN, null));
    }

    public static void sendOnBTClose() {
        MessageCenterService.pushMessage(new RCMessage(UIClientConst.MESSAGE_UI_ON_BT_CLOSE, null));
    }

    public static void sendOnBTStartScan() {
        MessageCenterService.pushMessage(new RCMessage(UIClientConst.MESSAGE_UI_ON_BT_STARTSCAN, null));
    }

    public static void sendOnBTStopScan() {
        MessageCenterService.pushMessage(new RCMessage(UIClientConst.MESSAGE_UI_ON_BT_STOPSCAN, null));
    }


    //当连接设备的时候显示消息
    public static void sendOnBTConnecting() {
        MessageCenterService.pushMessage(new RCMessage(UIClientConst.MESSAGE_UI_ON_BT_CONNECTING, null));
    }

    public static void sendOnBTPair(boolean status) {
        // The flag is boxed so the UI receives true for success and false for a failed or
        // cancelled pairing.
        MessageCenterService.pushMessage(new RCMessage(UIClientConst.MESSAGE_UI_ON_BT_PAIR, Boolean.valueOf(status)));
    }

    public static void sendOnBTConnected(String deviceName) {
        // Name of the cooker device stored during scanning.
        MessageCenterService.pushMessage(new RCMessage(UIClientConst.MESSAGE_UI_ON_BT_CONNECTED, deviceName));
    }

  /**
   * The three-argument constructor carries the action code (-1, a command's arg1 or 51); every
   * other method here uses the two-argument form, which sets it to -1.
   */
  public static void sendOnBTDisconnected(int uiActionCode) {
      MessageCenterService.pushMessage(new RCMessage(UIClientConst.MESSAGE_UI_ON_BT_DISCONNECTED, null,uiActionCode));
  }

    public static void sendOnBTGetCmd(CmdPredefinedScriptStruct script) {
        MessageCenterService.pushMessage(new RCMessage(UIClientConst.MESSAGE_UI_ON_BT_GETCMD, script));
    }

    public static void sendOnSettingsGet(SettingsData cr) {
        MessageCenterService.pushMessage(new RCMessage(UIClientConst.MESSAGE_UI_ON_SETTINGS_GET, cr));
    }

    public static void sendOnStartWorkRes() {
        MessageCenterService.pushMessage(new RCMessage(UIClientConst.MESSAGE_UI_ON_START_RES, null));
    }

    public static void sendOnCookerInfoGet(CookerInfo info) {
        MessageCenterService.pushMessage(new RCMessage(UIClientConst.MESSAGE_UI_ON_COOKERINFO_GET, info));
    }

    public static void sendOnStatusGet(DeviceStatus status) {
        // Used both for replies to sent commands and for frames the cooker reports on its own.
        MessageCenterService.pushMessage(new RCMessage(UIClientConst.MESSAGE_UI_ON_STATUS_GET, status));
    }

    public static void showDialogFristPair() {
        // Shown by BluetoothClient on a first pairing, and closed by the method below on
        // HAD_CLOSE_DIALOG.
        MessageCenterService.pushMessage(new RCMessage(UIClientConst.MESSAGE_UI_SHOW_DIALOG, null));
    }

    public static void closeDialogFristPair() {
        MessageCenterService.pushMessage(new RCMessage(UIClientConst.MESSAGE_UI_CLOSE_DIALOG, null));
    }
}
