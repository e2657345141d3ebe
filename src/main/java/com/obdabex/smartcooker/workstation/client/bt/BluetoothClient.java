/*
 * Bridges command messages from the rest of the app to a Bluetooth LE cooker, and turns the
 * cooker's events back into UI messages and broadcasts. work() sends each command code to the
 * parser proxy or its BLE interactor. Connect and disconnect are the exception: they are re-posted
 * to mUIHandler so they run on the main looper. The listener obel receives BLE callbacks, records
 * a numeric connection status in SettingsData, caches the discovered GATT characteristics in the
 * BluetoothLEParserStation singleton, and reports through BluetoothCommunicator and
 * "action_status" broadcasts. First pairing runs as a chain of delayed messages on mfristHandler,
 * gated by RCApplication.isFristPair, and the two click flags and uiActionCode are shared between
 * work() and the callbacks.
 */
package com.obdabex.smartcooker.workstation.client.bt;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.obdabex.smartcooker.activity.RCApplication;
import com.obdabex.smartcooker.data.cmd.CmdDictionaryConst;
import com.obdabex.smartcooker.data.cmd.CmdParser;
import com.obdabex.smartcooker.data.cmd.CmdPredefinedScript;
import com.obdabex.smartcooker.data.cmd.CmdPredefinedScriptStruct;
import com.obdabex.smartcooker.data.cmd.CookerInfo;
import com.obdabex.smartcooker.data.cmd.DeviceStatus;
import com.obdabex.smartcooker.data.cmd.DeviceStatusUtils;
import com.obdabex.smartcooker.data.cmd.SettingsData;
import com.obdabex.smartcooker.workstation.client.ARCClient;
import com.obdabex.smartcooker.workstation.client.bt.parser.BLEDeviceInteractor;
import com.obdabex.smartcooker.workstation.client.bt.parser.BluetoothConst;
import com.obdabex.smartcooker.workstation.client.bt.parser.BluetoothLEParser;
import com.obdabex.smartcooker.workstation.client.bt.parser.BluetoothLEParserStation;
import com.obdabex.smartcooker.workstation.client.bt.parser.BluetoothParserProxy;
import com.obdabex.smartcooker.workstation.client.bt.parser.OnBluetoothEventListener;
import com.obdabex.smartcooker.workstation.client.bt.parser.Utils;

import java.util.ArrayList;
import java.util.List;

public class BluetoothClient extends ARCClient {
    /**
     * Private 'what' codes used only by the two internal handlers; they are small numbers and stay
     * clear of the command codes work() receives, which start at 8193.
     */
    private static final int MSG_CONNECT = 1;
    private static final int MSG_DISCONNECT = 2;
    private static final int HAD_SAVE = 3;// 首次配对
    private static final int HAD_INIT_BLE = 4;


    /**
     * Posted to mUIHandler one second after a first pairing is saved; it asks the cooker for
     * firmware info.
     */
    private static final int HAD_GET_HISTORYSTATUS = 5;

    private static final int HAD_CLOSE_DIALOG = 6; // 首次配对成功关闭提示框
    /**
     * Handled by both handlers: on mUIHandler it goes through obel.onReConnect, which reposts it
     * to mfristHandler after 1000 ms, where it reopens and rescans.
     */
    private static final int HAD_RECONNECT = 7; // 配对OK之后重连
    private static final int HAD_CLOSECONNECT = 8; // 配对OK之后断开连接
    private static final String TAG = "BluetoothClient";
    private BluetoothParserProxy mBlueToothParser = null;
    private BLEDeviceInteractor mBLEInteractor;
    /**
     * Action code sent to the UI with the disconnect report: every work() call resets it to -1,
     * MESSAGE_BT_DISCONNECT sets it from arg1 and HAD_CLOSECONNECT sets it to 51. It is read when
     * onDisconnect fires, so it holds whatever the last writer left.
     */
    private  int uiActionCode;
    /**
     * Set when a single or multi-step command is sent and cleared when an MCU response arrives;
     * while either is true, a reported MCU response first tells the timer service to clear, and
     * the recipe flag is passed to the response parser.
     */
    public boolean isStartSingleClicked = false;
    public boolean isStartRecipeClicked = false;

    /**
     * obel is already assigned here because field initializers run before the constructor body;
     * command sending goes through the interactor taken from the proxy.
     */
    public BluetoothClient() {
        Context context = RCApplication.getAppContext();
        mBlueToothParser = new BluetoothParserProxy(new BluetoothLEParser(context, obel));
        mBLEInteractor = mBlueToothParser.getBLEInteractor();
    }

    @Override
    public void work(Message msg) {
        // Cleared on every command, so an action code left by an earlier disconnect command is not
        // reported for a later one.
        uiActionCode=-1;
        Log.v(TAG, "work  " + msg.what);
        // Command codes not listed here are dropped without effect.
        switch (msg.what) {
            // For BT state
            case BluetoothClientConst.MESSAGE_BT_OPEN:
                mBlueToothParser.open();
                break;
            case BluetoothClientConst.MESSAGE_BT_SCAN:
                mBlueToothParser.scan();
                break;
            case BluetoothClientConst.MESSAGE_BT_PAIR:
                mBlueToothParser.getBoundedDevices();
                break;
            case BluetoothClientConst.MESSAGE_BT_CONNECT:
                // The incoming Message is reused: its what becomes MSG_CONNECT and its obj must be
                // the device address String, so the connect runs on the main looper.
                msg.what = MSG_CONNECT;
                msg.obj = (String) msg.obj;
                mUIHandler.sendMessage(msg);
                break;
            case BluetoothClientConst.MESSAGE_BT_DISCONNECT:
                // arg1 is kept for onDisconnect to report; the disconnect itself runs on the main
                // looper.
                uiActionCode=msg.arg1;
                mUIHandler.sendEmptyMessage(MSG_DISCONNECT);
                break;
            case BluetoothClientConst.MESSAGE_BT_CLOSE:
                mBlueToothParser.close();
                break;
            case BluetoothClientConst.MESSAGE_BT_EXIT:
                mBlueToothParser.closeBlueTooth();
                break;


            // For comand operate
            case BluetoothClientConst.MESSAGE_BT_SENDSINGLECMD:
                // obj must be a CmdPredefinedScriptStruct here and a String in the _NAME variant;
                // any other type throws ClassCastException.
                mBLEInteractor.sendCmdFromSingle((CmdPredefinedScriptStruct) msg.obj);
                // Set after the send so the next MCU response is taken as the answer to this
                // single command.
                isStartSingleClicked = true;
                break;
            case BluetoothClientConst.MESSAGE_BT_SENDSINGLECMD_NAME:
                mBLEInteractor.sendCmdFromSingle((String) msg.obj);
                isStartSingleClicked = true;
                break;
            case BluetoothClientConst.MESSAGE_BT_SENDCMD_FILE:
                mBLEInteractor.sendCmdFromFile((String) msg.obj);
                break;
            case BluetoothClientConst.MESSAGE_BT_SENDMULTICMD:
                mBLEInteractor.sendCmdFromStruct((CmdPredefinedScriptStruct) msg.obj);
                // Read by the next MCU response, which passes it to parseMCUResponseToStatus and
                // then clears it.
                isStartRecipeClicked = true;
                break;
            case BluetoothClientConst.MESSAGE_BT_SENDMULTICMD_NAME:
                mBLEInteractor.sendCmdFromStruct((String) msg.obj);
                isStartRecipeClicked = true;
                break;
            case BluetoothClientConst.MESSAGE_BT_ASYCNTIME:
                mBLEInteractor.setLocalTime();
                break;
            case BluetoothClientConst.MESSAGE_BT_SETCLOCK:
                // obj must be a non-null Boolean; unboxing null throws NullPointerException.
                mBLEInteractor.setHourClock((Boolean) msg.obj);
                break;

            case BluetoothClientConst.MESSAGE_BT_SETTIMER1:
                // obj carries the timer settings as a Bundle; timer 2 below takes the same form.
                mBLEInteractor.setTimer1((Bundle) msg.obj);
                break;

            case BluetoothClientConst.MESSAGE_BT_SETTIMER2:
                mBLEInteractor.setTimer2((Bundle) msg.obj);
                break;

            case BluetoothClientConst.MESSAGE_BT_GETCMD:
                mBLEInteractor.getCmd();
                break;
        }
    }

    /**
     * Asks the timer service to clear its data, but only if a command was started since the last
     * MCU response; the intent is limited to this app's package.
     */
    private void clearStatusList() {
        if (isStartRecipeClicked || isStartSingleClicked) {
            Intent i = new Intent("com.obdabex.smartcooker.timer_service").setPackage(RCApplication.getAppContext().getPackageName());

            i.putExtra("flag_clear", true);

            RCApplication.getAppContext().startService(i);
        }

    }

    //首次配对
    private Handler mfristHandler = new Handler() {

        // Created with no looper argument, so messages run on the looper of the thread that built
        // this client, and that thread needs a Looper or construction throws.
        @Override
        public void handleMessage(Message msg) {
            Log.v(TAG, "mfristHandler   " + msg.what);
            switch (msg.what) {

                case HAD_SAVE:

                    // obj is the device given to onPair.
                    BluetoothDevice mDevice = (BluetoothDevice) msg.obj;
                    BluetoothLEParserStation mStation = BluetoothLEParserStation.getInstance();
                    // Marks a reconnect only when the paired device is the one picked during
                    // scanning.
                    if (mDevice.equals(mStation.getNowCookerDevice())) {
                        RCApplication.isReconnected = true;

                    }

                    //显示提示框
                    BluetoothCommunicator.showDialogFristPair();


                    // 1 * 1000 = 1000 ms later mUIHandler handles HAD_GET_HISTORYSTATUS and
                    // requests firmware info.
                    mUIHandler.sendEmptyMessageDelayed(HAD_GET_HISTORYSTATUS, 1 * 1000);



                    break;
                case HAD_INIT_BLE:
                    BluetoothLEParserStation station = BluetoothLEParserStation.getInstance();
                    // Relies on onDiscoverService having stored the CONTROL_02 characteristic in
                    // the station.
                    mBlueToothParser.setCharacteristicNotification(station.getMCUChar(), station.getMCUChar().getDescriptors(), true);
                    break;


                case HAD_CLOSE_DIALOG:

                    //关闭提示框

                    BluetoothCommunicator.closeDialogFristPair();
                    // 47 is the paired status, also set when the cooker reports pairing OK.
                    SettingsData.getInstance().setConnStatus(47);
                    BluetoothCommunicator.sendOnBTPair(true);
                    break;
                case HAD_RECONNECT:

                    // Acts only during a first pair: it reopens and rescans, and a discovered
                    // device then leads through onDiscoverDevice to a new connect.
                    if (RCApplication.isFristPair) {
                        mBlueToothParser.open();
                        mBlueToothParser.scan();
                    }

                    break;
                case HAD_CLOSECONNECT:

                    if (RCApplication.isFristPair) {
                        // 51 is the action code onDisconnect will report for this disconnect.
                        uiActionCode=51;
                        //关闭连接
                        mUIHandler.sendEmptyMessage(MSG_DISCONNECT);
                    }

                    break;
                default:
                    break;
            }

        }

    };
    //普通配对
    private Handler mUIHandler = new Handler(RCApplication.getAppContext().getMainLooper()) {
        // Bound to the main looper, so connects, disconnects and the firmware query run there
        // whichever thread sent them.
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_CONNECT:

                    String address = (String) msg.obj;
                    mBlueToothParser.connect(address);
                    break;
                case MSG_DISCONNECT:

                    mBlueToothParser.disconnect();
                    break;

                case HAD_GET_HISTORYSTATUS:

                    mBLEInteractor.getFirmwareInfo();


                    break;
                // Goes through onReConnect, which posts HAD_RECONNECT to mfristHandler after a
                // further 1000 ms.
                case HAD_RECONNECT:
                    if (RCApplication.isFristPair) {

                        obel.onReConnect();
                    }

                    break;

            }
            super.handleMessage(msg);
        }
    };

    /*
     * Bluetooth event list for interactive
     */
    private OnBluetoothEventListener obel = new OnBluetoothEventListener() {
        public void onOpen() {

            // Connection status codes written in this class: 41 closed, 42 opened, 43 scan
            // stopped, 44 scan started, 45 connecting, 46 disconnected, 47 paired, 48 pairing
            // failed.
            SettingsData.getInstance().setConnStatus(42);
            BluetoothCommunicator.sendOnBTOpen();

        }

        public void onStartScan() {


            SettingsData.getInstance().setConnStatus(44);

            BluetoothCommunicator.sendOnBTStartScan();
        }

        @Override
        public void onDiscoverDevice(BluetoothDevice device) {

            Log.v(TAG, "onDiscoverDevice");
            // The first device found ends the scan and becomes the current cooker device, later
            // used for its name on connect and for matching in HAD_SAVE and onCancelPair.
            mBlueToothParser.stopScan();

            BluetoothLEParserStation station = BluetoothLEParserStation.getInstance();
            station.setNowCookerDevice(device);
            Message msg = new Message();
            msg.what = MSG_CONNECT;
            msg.obj = device.getAddress();
            mUIHandler.sendMessage(msg);

        }

        public void onStopScan() {


            SettingsData.getInstance().setConnStatus(43);

            BluetoothCommunicator.sendOnBTStopScan();
        }

        @Override
        public void onPair(BluetoothDevice device) {
            Log.v(TAG, "onPair");
            // Set here and cleared by onPairOk or a pair-OK report; it gates HAD_RECONNECT,
            // HAD_CLOSECONNECT and the dialog close.
            RCApplication.isFristPair = true;
            Message mHadSave = new Message();
            mHadSave.obj = device;
            mHadSave.what = HAD_SAVE;
            mfristHandler.sendMessage(mHadSave);
        }

        @Override
        public void onCancelPair(BluetoothDevice device) {
            BluetoothLEParserStation station = BluetoothLEParserStation.getInstance();
            // A cancel for any other device is ignored.
            if (device.equals(station.getNowCookerDevice())) {
                SettingsData.getInstance().setConnStatus(48);
                BluetoothCommunicator.sendOnBTPair(false);
            }
        }

        /*
         * Called when connect to BLE device, for connection is
         * async, there is a delay before connected.
         */
        public void onConnect() {


            // Needs the device stored by onDiscoverDevice; onDiscoverService calls this only after
            // caching the characteristics.
            String name = BluetoothLEParserStation.getInstance().getNowCookerDevice().getName();
            BluetoothCommunicator.sendOnBTConnected(name);

            //实时连接状态广播
            Intent myIntent = new Intent("action_status");
            // EXTRA_COOKER_STATUS values sent by this class: 0 connected or idle, 1 disconnected,
            // 2 cooking.
            myIntent.putExtra("EXTRA_COOKER_STATUS", 0);
            Log.v("lss", "  SmartCookerUtils.STATUS_CONNECTED  ");
            RCApplication.getAppContext().sendBroadcast(myIntent);


        }

        public void onDiscoverService(List<BluetoothGattService> servicesList) {
            for (BluetoothGattService gattService : servicesList) {
                gattService.getType();

                List<BluetoothGattCharacteristic> gattCharacteristics =
                        gattService.getCharacteristics();
                for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {

                    // substring(4, 8) takes the four hex digits after the first four of the UUID
                    // string, e.g. "0000fff1-0000-..." gives "fff1", which Utils turns into an int
                    // to match the BluetoothConst flags.
                    String uuidStr = gattCharacteristic.getUuid().toString().substring(4, 8);
                    byte[] uuidChars = Utils.hexStringToDscBytes(uuidStr);
                    int uuid = Utils.bytesToInt(uuidChars);
                    Log.e(TAG, "---->uuid:" + uuid);
                    switch (uuid) {

                        case BluetoothConst.ACE_DEVICE_UUID_FLAG_MODELNUM:
                            BluetoothLEParserStation.getInstance().setModelNumChar(gattCharacteristic);
                            break;
                        case BluetoothConst.ACE_DEVICE_UUID_FLAG_FIRMWARE:
                            BluetoothLEParserStation.getInstance().setFirmwareChar(gattCharacteristic);
                            break;
                        case BluetoothConst.ACE_DEVICE_UUID_FLAG_SOFTWARE:
                            BluetoothLEParserStation.getInstance().setSoftWareChar(gattCharacteristic);
                            break;

                        case BluetoothConst.ACE_DEVICE_UUID_FLAG_TIME_01:
                            BluetoothLEParserStation.getInstance().setTimeChar(gattCharacteristic);
                            break;
                        case BluetoothConst.ACE_DEVICE_UUID_FLAG_TIME_02:
                            BluetoothLEParserStation.getInstance().setTimer1Char(gattCharacteristic);
                            break;
                        case BluetoothConst.ACE_DEVICE_UUID_FLAG_TIME_03:
                            BluetoothLEParserStation.getInstance().setTimer2Char(gattCharacteristic);
                            break;
                        case BluetoothConst.ACE_DEVICE_UUID_FLAG_TIME_04:
                            BluetoothLEParserStation.getInstance().setHourClockChar(gattCharacteristic);
                            break;
                        case BluetoothConst.ACE_DEVICE_UUID_FLAG_SCRIPT_01:
                            BluetoothLEParserStation.getInstance().setScriptChar(gattCharacteristic);
                            break;
                        case BluetoothConst.ACE_DEVICE_UUID_FLAG_HISTORY_01:
                            BluetoothLEParserStation.getInstance().setHistoryChar(gattCharacteristic);
                            // Only the history characteristic gets notifications enabled during
                            // discovery; the MCU one waits for HAD_INIT_BLE or a pair-OK report.
                            mBlueToothParser.setCharacteristicNotification(gattCharacteristic, gattCharacteristic.getDescriptors(), true);
                            break;
                        case BluetoothConst.ACE_DEVICE_UUID_FLAG_CONTROL_02:
                            BluetoothLEParserStation.getInstance().setMCUChar(gattCharacteristic);
                            break;
                        case BluetoothConst.ACE_DEVICE_UUID_FLAG_CONTROL_01:
                            BluetoothLEParserStation.getInstance().setBLEChar(gattCharacteristic);
                            break;
                        // Characteristics with any other short UUID are ignored.
                        default:
                    }

                }
            }
            // Connection is reported only after all services are mapped, so later calls can use
            // the cached characteristics.
            obel.onConnect();
        }

        public void onDisconnect() {

            SettingsData.getInstance().setConnStatus(46);
            // Reports the current uiActionCode, then broadcasts status 1 and stops the timer
            // service.
            BluetoothCommunicator.sendOnBTDisconnected(uiActionCode);

            //实时连接状态广播
            Intent myIntent = new Intent("action_status");
            myIntent.putExtra("EXTRA_COOKER_STATUS", 1);

            RCApplication.getAppContext().sendBroadcast(myIntent);

            Intent mIntent = new Intent("com.obdabex.smartcooker.timer_service").setPackage(RCApplication.getAppContext().getPackageName());
            RCApplication.getAppContext().stopService(mIntent);

        }

        public void onClose() {
            SettingsData.getInstance().setConnStatus(41);
            BluetoothCommunicator.sendOnBTClose();
        }

        /**
         * Called when get response from MCU
         */
        public void onGetCmd(byte[] cmd) {
            Intent i;
            DeviceStatus mCurrentDeviceStatus = null;
            // Status frames go to the timer service rather than the UI, unlike the same type in
            // cmdReportProcess; MCU responses go to the UI, and other types are ignored.
            switch (CmdParser.getInstance().cmdTypeParser(cmd)) {
                case CmdDictionaryConst.CT_STATUS_CMDTYPE:
                    i = new Intent("com.obdabex.smartcooker.timer_service").setPackage(RCApplication.getAppContext().getPackageName());

                    mCurrentDeviceStatus = DeviceStatusUtils.statusParse(parseBytesToScript(cmd));
                    // Keeps the raw frame as a space-separated hex string alongside the parsed
                    // status.
                    mCurrentDeviceStatus.errerData = Utils.bytesToSpaceHexString(cmd);
                    Log.v("lss", "=====> " + Utils.bytesToSpaceHexString(cmd) + "   :   " + cmd);
                    i.putExtra("device_status", mCurrentDeviceStatus);

                    RCApplication.getAppContext().startService(i);
                    break;
                case CmdDictionaryConst.CT_MCU_RESPONSE:
                    // The recipe flag is read before both flags are cleared.
                    mCurrentDeviceStatus = DeviceStatusUtils.parseMCUResponseToStatus(cmd, isStartRecipeClicked);
                    isStartRecipeClicked = false;
                    isStartSingleClicked = false;
                    mCurrentDeviceStatus.errerData = Utils.bytesToSpaceHexString(cmd);
                    BluetoothCommunicator.sendOnStatusGet(mCurrentDeviceStatus);
                    break;
            }
        }

        @Override
        public void onNotifySetOK() {
            // Once notifications are enabled, the history status is queried.
            mBLEInteractor.queryHistoryStatus();

        }

        @Override
        public void onCmdChangedReport(byte[] cmd) {
            cmdReportProcess(cmd);

        }

        @Override
        public void onGetSettings() {
            BluetoothCommunicator.sendOnSettingsGet(SettingsData.getInstance());

        }

        @Override
        public void onGetCookerInfo() {
            BluetoothCommunicator.sendOnCookerInfoGet(CookerInfo.getInstance());

        }

        @Override
        public void onConnecting() {

            SettingsData.getInstance().setConnStatus(45);
            BluetoothCommunicator.sendOnBTConnecting();
        }

        @Override
        public void onReConnect() {
            // Handled by mfristHandler's HAD_RECONNECT after 1000 ms; it does nothing unless
            // isFristPair is still true.
            mfristHandler.sendEmptyMessageDelayed(HAD_RECONNECT, 1000);
        }

        @Override
        public void onReCloseConnect() {
            // 2 × 1000 = 2000 ms later HAD_CLOSECONNECT disconnects with action code 51, again
            // only while isFristPair is true.
            mfristHandler.sendEmptyMessageDelayed(HAD_CLOSECONNECT, 1000*2);

        }

        @Override
        public void onKeepPair() {
            // The notification set-up is posted to run later on mfristHandler, while onPairOk runs
            // right away on the calling thread.
            mfristHandler.sendEmptyMessage(HAD_INIT_BLE);
            onPairOk();

        }

        @Override
        public void onPairOk() {
            if (RCApplication.isFristPair) {
                // Cleared before posting, so repeated calls post the dialog close only once; the
                // dialog is shown by HAD_SAVE.
                RCApplication.isFristPair = false;
                //发送消息关闭对话框
                mfristHandler.sendEmptyMessageDelayed(HAD_CLOSE_DIALOG, 100);
            }

        }

    };

    /**
     * Wraps the one frame in a list and parses it with the MCU dictionary under an empty script
     * name.
     */
    private CmdPredefinedScriptStruct parseBytesToScript(byte[] cmd) {
        CmdPredefinedScript cmdScriptParser = new CmdPredefinedScript(CmdDictionaryConst.DICTIONARY_MCU);
        ArrayList<byte[]> lists = new ArrayList<byte[]>();
        lists.add(cmd);
        return cmdScriptParser.buildScriptActionsFromBytes("", lists);

    }

    /**
     * Handles frames the cooker pushes on its own: status frames and MCU responses go to the UI
     * and update the cooking broadcast, and pair results set status 48 or 47.
     */
    private void cmdReportProcess(byte[] cmd) {
        BluetoothLEParserStation station = BluetoothLEParserStation.getInstance();
        Log.v(TAG, "cmdReportProcess  " + CmdParser.getInstance().cmdTypeParser(cmd));
        switch (CmdParser.getInstance().cmdTypeParser(cmd)) {
            case CmdDictionaryConst.CT_STATUS_CMDTYPE:
                DeviceStatus mCurrentDeviceStatus = DeviceStatusUtils.statusParse(parseBytesToScript(cmd));
                mCurrentDeviceStatus.errerData = Utils.bytesToSpaceHexString(cmd);
                BluetoothCommunicator.sendOnStatusGet(mCurrentDeviceStatus);
                Log.v(TAG, "  CmdDictionaryConst.CT_STATUS_CMDTYPE  ");

                sendBroadCastReport(mCurrentDeviceStatus);
                break;
            case CmdDictionaryConst.CT_MCU_RESPONSE:
                // Must run before the flags are cleared below, since it only acts while one of
                // them is set.
                clearStatusList();
                if (isStartSingleClicked) {
                    isStartSingleClicked = false;
                }
                mCurrentDeviceStatus = DeviceStatusUtils.parseMCUResponseToStatus(cmd, isStartRecipeClicked);
                isStartRecipeClicked = false;
                mCurrentDeviceStatus.errerData = Utils.bytesToSpaceHexString(cmd);
                BluetoothCommunicator.sendOnStatusGet(mCurrentDeviceStatus);
                Log.v("lss", "  CmdDictionaryConst.CT_MCU_RESPONSE  ");

                sendBroadCastReport(mCurrentDeviceStatus);


                break;
            case CmdDictionaryConst.CT_PAIRERROR_CMDTYPE:
                SettingsData.getInstance().setConnStatus(48);
                BluetoothCommunicator.sendOnBTPair(false);
                break;
            case CmdDictionaryConst.CT_PAIROK_CMDTYPE:


                // Closes the first-pair dialog at once, then enables MCU notifications and marks
                // the link as paired and reconnected.
                if (RCApplication.isFristPair) {

                    RCApplication.isFristPair = false;
                    mfristHandler.sendEmptyMessage(HAD_CLOSE_DIALOG);
                }
                mBlueToothParser.setCharacteristicNotification(station.getMCUChar(), station.getMCUChar().getDescriptors(), true);

                SettingsData.getInstance().setConnStatus(47);

                BluetoothCommunicator.sendOnBTPair(true);
                RCApplication.isReconnected = true;
                break;
        }
    }

    /**
     * Uses DeviceStatusUtils.isWorking to set the cooking flag in SettingsData, and broadcasts 2
     * when working, else 0.
     */
    private void sendBroadCastReport(DeviceStatus status) {
        Log.v("lss", "  sendBroadCastReport  " + DeviceStatusUtils.isWorking(status));
        if (DeviceStatusUtils.isWorking(status)) {
            SettingsData.getInstance().setCooking(true);
            //实时连接状态广播
            Intent myIntent = new Intent("action_status");
            myIntent.putExtra("EXTRA_COOKER_STATUS", 2);
            RCApplication.getAppContext().sendBroadcast(myIntent);
        } else {
            SettingsData.getInstance().setCooking(false);
            //实时连接状态广播
            Intent myIntent = new Intent("action_status");
            myIntent.putExtra("EXTRA_COOKER_STATUS", 0);
            RCApplication.getAppContext().sendBroadcast(myIntent);
        }
    }
}
