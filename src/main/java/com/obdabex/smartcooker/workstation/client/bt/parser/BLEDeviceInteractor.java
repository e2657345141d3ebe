/*
 * Turns app requests into BLE operations on the cooker: settings writes (clock format, two timers,
 * time sync), fixed query frames with a checksum at index 19, and multi-part cooking scripts built
 * from files or structs. Script parts are changed in place before sending: bottom temperature
 * becomes an AD value, each part is tagged with part count and index, and hold-pressure time is
 * stretched by altitude. CmdPredefinedScript then turns the parts into frames, calCheckCode fills
 * each frame's checksum, and the frame goes to a characteristic fetched from
 * BluetoothLEParserStation. Every write passes through sendCmd, which sends one at a time and
 * holds the rest in queuedWrites until sendNextCmd reports the pending write done; reads call
 * readCharacteristic directly and skip that queue.
 */
package com.obdabex.smartcooker.workstation.client.bt.parser;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Bundle;
import android.util.Log;

import com.obdabex.smartcooker.activity.BaseActivity;
import com.obdabex.smartcooker.activity.RCApplication;
import com.obdabex.smartcooker.data.cmd.CmdDictionaryConst;
import com.obdabex.smartcooker.data.cmd.CmdPredefinedScript;
import com.obdabex.smartcooker.data.cmd.CmdPredefinedScriptStruct;
import com.obdabex.smartcooker.data.cmd.CookerInfo;
import com.obdabex.smartcooker.data.cmd.SettingsData;
import com.obdabex.smartcooker.data.cmd.TemperatureHelper;
import com.obdabex.smartcooker.database.PreferencesUtils;
import com.obdabex.smartcooker.utils.ObjectUtils;
import com.obdabex.smartcooker.utils.TimerReadService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class BLEDeviceInteractor {
    private static final String TAG = "BLEDeviceInteractor";
    private BluetoothGatt mBluetoothGatt;

    /**
     * A new connection (or null on disconnect) drops queued frames and the pending flag, since
     * both belong to the previous GATT; with null, sendCmd and getCmd do nothing.
     */
    public synchronized void setBluetoothGatt(BluetoothGatt gatt) {
        mBluetoothGatt = gatt;
        isWriting = false;
        queuedWrites.clear();
    }

    /**
     * The platform takes one characteristic write at a time: frames sent while one is pending wait
     * here and go out one by one from sendNextCmd.
     */
    private final ArrayList<Object[]> queuedWrites = new ArrayList<Object[]>();
    /**
     * True from the moment a write is handed to the stack until sendNextCmd runs; if sendNextCmd
     * is never called, every later frame stays queued.
     */
    private boolean isWriting;

    //local time in seconds
    //time diff from 2001-01-01 00:00:00

    public void setLocalTime() {
        // The device clock is set from getGapSeconds; nothing is sent when the time characteristic
        // has not been found.
        BluetoothGattCharacteristic BLETimeChar = BluetoothLEParserStation.getInstance().getTimeChar();
        if(BLETimeChar != null) {
            sendCmd(BLETimeChar, Utils.intToBytes(getGapSeconds()));
        }
    }
    /**
     * Hour and minute are cast to single bytes, so values above 127 wrap; the same two-byte layout
     * is used by setTimer2.
     */
    public void setTimer1(Bundle bundle) {
        int hour = bundle.getInt("extra_selected_hour");
        int min = bundle.getInt("extra_selected_min");
        byte[] cmd =  new byte[2];
        cmd[0] = (byte)hour;
        cmd[1] = (byte)min;
        BluetoothGattCharacteristic BLETimer1Char = BluetoothLEParserStation.getInstance().getTimer1Char();
        if(BLETimer1Char != null) {
            sendCmd(BLETimer1Char, cmd);

            // Zero-padded display form, e.g. hour 7 and minute 5 give "07:05".
            String timerFrmStr = String.format("%1$02d", cmd[0]) + ":" + String.format("%1$02d", cmd[1]);
            // Preference and SettingsData are updated as soon as the frame is handed to sendCmd,
            // which may only have queued it, not after the device confirms.
            PreferencesUtils.putString(RCApplication.getAppContext(),
                    "preference_timer1", timerFrmStr);
            SettingsData.getInstance().timer1 = timerFrmStr;
        }
    }
    public void setTimer2(Bundle bundle) {
        int hour = bundle.getInt("extra_selected_hour");
        int min = bundle.getInt("extra_selected_min");
        byte[] cmd =  new byte[2];
        cmd[0] = (byte)hour;
        cmd[1] = (byte)min;
        BluetoothGattCharacteristic BLETimer2Char = BluetoothLEParserStation.getInstance().getTimer2Char();
        if(BLETimer2Char != null) {
            sendCmd(BLETimer2Char, cmd);

            String timerFrmStr = String.format("%1$02d", cmd[0]) + ":" + String.format("%1$02d", cmd[1]);
            PreferencesUtils.putString(RCApplication.getAppContext(),
                    "preference_timer2", timerFrmStr);
            SettingsData.getInstance().timer2 = timerFrmStr;
        }
    }
    /**
     * 24-hour mode is sent as 0 and 12-hour mode as 1; a null argument throws on unboxing.
     */
    public void setHourClock(Boolean is24Clock) {
        byte[] cmd =  new byte[1];
        cmd[0] = is24Clock ? (byte)0:(byte)1;
        BluetoothGattCharacteristic BLEClockChar = BluetoothLEParserStation.getInstance().getHourClockChar();
        if(BLEClockChar != null) {
            sendCmd(BLEClockChar, cmd);

            PreferencesUtils.putString(RCApplication.getAppContext(),
                    "preference_24hour", is24Clock ? "ON":"OFF");
            SettingsData.getInstance().is24Clock = is24Clock;
        }
    }

    /**
     * sendSingleCmd overwrites the last byte with the checksum, so the trailing zeros in these
     * fixed frames are placeholders.
     */
    public void querySupportSummary() {
        byte[] cmd = Utils.hexStringToCmdBytes("BC00208000000000000000000000000000000000");
        sendSingleCmd(cmd);
    }

    public void queryFactoryInfo() {
        byte[] cmd = Utils.hexStringToCmdBytes("BC00209200000000000000000000000000000000");
        sendSingleCmd(cmd);
    }

    /**
     * Fixed debug query frames, sent one per call by index through sendDebugInfo.
     */
    private String[] debugInfo = new String[] {
            "BC0020C100000000000000000000000000000000",
            "BC0020C200000000000000000000000000000000",
            "BC0020C500000000000000000000000000000000",
            "BC0020C600000000000000000000000000000000",
            "BC0020C800000000000000000000000000000000",
            "BC0020C900000000000000000000000000000000",
            "BC0020CA00000000000000000000000000000000",
            "BC0020CB00000000000000000000000000000000",
    };

    public int getDebugLength() {
        return debugInfo.length;
    }

    /**
     * Reset by clearDebugInfo; nothing in this class advances it, so callers step it up to
     * getDebugLength themselves.
     */
    public int debugInfo_i;
    /**
     * Indexes at or past the end are ignored; a negative index throws.
     */
    public void sendDebugInfo(int index) {
        if(index < debugInfo.length) {
            byte[] debugBytes = Utils.hexStringToCmdBytes(debugInfo[index]);
            sendSingleCmd(debugBytes);
        }
    }
    public void clearDebugInfo() {
        debugInfo_i = 0;
        CookerInfo.getInstance().debugInfo.clear();
    }

    //get settings info
    public void getSettingsInfo() {
        // Only the hour-clock characteristic is read here; the timers have their own readers
        // below.
        BluetoothGattCharacteristic BLEClockChar = BluetoothLEParserStation.getInstance().getHourClockChar();
        if(BLEClockChar != null) {
            getCmd(BLEClockChar);
        }
    }
    public void getTimer1Info() {
        BluetoothGattCharacteristic BLETimer1Char = BluetoothLEParserStation.getInstance().getTimer1Char();
        if(BLETimer1Char != null) {
            getCmd(BLETimer1Char);
        }
    }
    public void getTimer2Info() {
        BluetoothGattCharacteristic BLETimer2Char = BluetoothLEParserStation.getInstance().getTimer2Char();
        if(BLETimer2Char != null) {
            getCmd(BLETimer2Char);
        }
    }
    //query cooker info
    //query model number
    public void getModelNum() {
        BluetoothGattCharacteristic BLEModelNumChar = BluetoothLEParserStation.getInstance().getModelNumChar();
        if(BLEModelNumChar != null) {
            getCmd(BLEModelNumChar);
        }
    }
    //query firmware infor
    public void getFirmwareInfo() {
        BluetoothGattCharacteristic BLEFirmwareChar = BluetoothLEParserStation.getInstance().getFirmwareChar();
        if(BLEFirmwareChar != null) {
            getCmd(BLEFirmwareChar);
        }
    }
    //query Software Revision
    public void getSoftwareInfo() {
        BluetoothGattCharacteristic BLESoftwareChar = BluetoothLEParserStation.getInstance().getSoftWareChar();
        if(BLESoftwareChar != null) {
            getCmd(BLESoftwareChar);
        }
    }
    //query History
    public void queryHistoryStatus() {
        byte[] cmd = Utils.hexStringToCmdBytes("BC00200A00000000000000000000000000000000");

        // The stored last-used time (0 when never saved) is copied into the frame from index 4
        // onward before the checksum is added.
        int preLastUsedTime = PreferencesUtils.getInt(RCApplication.getAppContext(), "preference_lastusedtime", 0);
        byte[] preLastUsedTimeBytes = Utils.intToBytes(preLastUsedTime);
        System.arraycopy(preLastUsedTimeBytes, 0, cmd, 4, preLastUsedTimeBytes.length);

        sendSingleCmd(cmd);
    }

    /**
     * Runs on the struct in place, so passing the same struct twice converts the temperature
     * twice. A part that has bottom_temperature must also have check_code, or unboxing throws.
     */
    public void preProcess(CmdPredefinedScriptStruct scriptStruct) {
        for(CmdPredefinedScriptStruct.CmdPredefinedScriptStructPart scriptStructPart:scriptStruct.scriptParts) {
            if(scriptStructPart.scriptPartActions.containsKey("bottom_temperature")) {
                int btTemper = scriptStructPart.scriptPartActions.get("bottom_temperature");
                // check_code 2 marks the value as Fahrenheit: it is offset by 29 and converted to
                // Celsius before the AD step.
                if(scriptStructPart.scriptPartActions.get("check_code") == 2) {
                    //Fahrenheit
                    btTemper = ObjectUtils.getFahrenheit2centigrade(btTemper + 29);
                }
                // The Celsius value goes through TemperatureHelper as a string and is stored back
                // as the AD integer the device expects.
                scriptStructPart.scriptPartActions.put("bottom_temperature",
                        Integer.parseInt(TemperatureHelper.fromCToAD(String.valueOf(btTemper))));
            }

        }
    }

    public void preProcessMultiCmd(CmdPredefinedScriptStruct scriptStruct) {
        //upper bits: part count, low 4 bits: part index
        for(int i=0; i<scriptStruct.scriptParts.size(); i++) {
            // E.g. three parts give 0x30, 0x31, 0x32; the index stays inside the low 4 bits only
            // for up to 16 parts.
            int scriptStateMachine = scriptStruct.scriptParts.size()<<4 | i;
            scriptStruct.scriptParts.get(i).scriptPartActions.put(
                    "script_state_machine", scriptStateMachine);

        }
    }

    //send to workstation
    public void sendCmdFromStruct(CmdPredefinedScriptStruct scriptStruct) {
        //convert bottom temperature
        preProcess(scriptStruct);
        //preprocess multi cmd conditions
        preProcessMultiCmd(scriptStruct);
        Log.i(TAG, "sendScript:" + scriptStruct);
        CmdPredefinedScript ableCmdPredefinedScript = new CmdPredefinedScript(
                CmdDictionaryConst.DICTIONARY_BLE);
        // One frame per serialized line, each sent over the script characteristic with its own
        // checksum.
        ArrayList<byte[]> cmdScriptBytes = ableCmdPredefinedScript.buildCmdScriptBytesFromActions(scriptStruct);
        for(byte[] bytes: cmdScriptBytes) {
            sendScriptSingleCmd(bytes);
        }

        // The script name is kept both for TimerReadService and in preferences under script_name.
        TimerReadService.scriptFileName = scriptStruct.scriptName;
        PreferencesUtils.putString(RCApplication.getAppContext(),
                "script_name", scriptStruct.scriptName);
    }
    /**
     * Input is either a bare script file name or "name,timerId,x,hour,minute" (more than four
     * comma fields), e.g. "rice,1,0,7,30" books timer 1 for 07:30.
     */
    public void sendCmdFromStruct(String scriptStructS) {
        String[] scriptContents = scriptStructS.split(",");
        if(scriptContents != null) {
            boolean timerBasedActions = false;
            int timerId = -1;
            int timerTimeH = -1;
            int timerTimeM = -1;

            String scriptFileName = scriptStructS;

            if (scriptContents.length > 4) {
                timerBasedActions = true;
                scriptFileName = scriptContents[0];
                timerId = Integer.valueOf(scriptContents[1]);
                // The third field is parsed, so a non-number throws NumberFormatException, but its
                // value is not used.
                Integer.valueOf(scriptContents[2]);
                timerTimeH = Integer.valueOf(scriptContents[3]);
                timerTimeM = Integer.valueOf(scriptContents[4]);
            }

            CmdPredefinedScript abCmdPredefinedScript = new CmdPredefinedScript(
                    CmdDictionaryConst.DICTIONARY_BLE);
            ArrayList<byte[]> scriptLines = abCmdPredefinedScript.readScriptFile(scriptFileName);
            CmdPredefinedScriptStruct cmdPredefinedScriptStruct =
                    abCmdPredefinedScript.buildScriptActionsFromBytes(scriptFileName, scriptLines);
            // Booking values go into the first part only; a timer-based call on a script with no
            // parts throws on get(0).
            if (timerBasedActions) {
                CmdPredefinedScriptStruct.CmdPredefinedScriptStructPart
                        cmdPredefinedScriptStructPartWOT =
                        cmdPredefinedScriptStruct.scriptParts.get(0);
                cmdPredefinedScriptStructPartWOT.scriptPartActions.put("timer_id", timerId);
                cmdPredefinedScriptStructPartWOT.scriptPartActions.put("work_state", 1);
                cmdPredefinedScriptStructPartWOT.scriptPartActions.put("appointment_time_h",
                        timerTimeH);
                cmdPredefinedScriptStructPartWOT.scriptPartActions.put("appointment_time_m",
                        timerTimeM);

            }

            // Altitude scaling runs before temperature conversion; updateTime touches only
            // work_time_h and work_time_m, so the order against preProcess does not change the
            // result.
            if (!cmdPredefinedScriptStruct.scriptParts.isEmpty()) {
                updateTime(cmdPredefinedScriptStruct);
            }

            //convert bottom temperature
            preProcess(cmdPredefinedScriptStruct);

            //preprocess multi cmd conditions
            preProcessMultiCmd(cmdPredefinedScriptStruct);
            Log.i(TAG, "sendScript:" + cmdPredefinedScriptStruct);
            CmdPredefinedScript ableCmdPredefinedScript = new CmdPredefinedScript(
                    CmdDictionaryConst.DICTIONARY_BLE);
            ArrayList<byte[]> cmdScriptBytes = ableCmdPredefinedScript.buildCmdScriptBytesFromActions(cmdPredefinedScriptStruct);
            for (byte[] bytes : cmdScriptBytes) {
                sendScriptSingleCmd(bytes);
            }

            TimerReadService.scriptFileName = cmdPredefinedScriptStruct.scriptName;
            PreferencesUtils.putString(RCApplication.getAppContext(),
                    "script_name", cmdPredefinedScriptStruct.scriptName);

        }
    }

    /**
     * Lengthens only hold-pressure parts. Altitude comes from GPS when GPS is on, otherwise from
     * the manual elevation, and is applied only when elevation compensation is enabled.
     */
    private void updateTime(CmdPredefinedScriptStruct cmdPredefinedScriptStruct) {
        boolean isOpenHeight = BaseActivity.isOpenElevation;
        double heightGps = BaseActivity.altitude;
        boolean isOpenGps = BaseActivity.isOpenGps;
        int elevation = BaseActivity.elevation;

        double multiple = 1f;
        if(isOpenHeight) {
            int height = 0;
            if(isOpenGps) {
                height = (int) heightGps;
            } else {
                height = elevation;
            }
            if(height > 2000) {
                // Time grows 5% per 1000 m above 2000 m, e.g. 3000 m gives 1.05 and 2500 m gives
                // 1.025; 2000 m or below keeps 1.
                multiple = (height -2000)/1000f * 0.05 + 1;
            }
        }
        if(multiple != 1f) {
            int scriptPartsC = cmdPredefinedScriptStruct.scriptParts.size();
            for (int i=0; i< scriptPartsC; i++) {
                CmdPredefinedScriptStruct.CmdPredefinedScriptStructPart scriptStructPart = cmdPredefinedScriptStruct.scriptParts.get(i);
                // Hold-pressure parts must carry both work_time_h and work_time_m, or unboxing
                // throws.
                if(CmdDictionaryConst.SN_HOLD_PRESSURE.equals(scriptStructPart.scriptPartName)) {
                    int timeH = scriptStructPart.scriptPartActions.get("work_time_h");
                    int timeM = scriptStructPart.scriptPartActions.get("work_time_m");
                    int minute =  timeH * 60 + (timeM);
                    // E.g. 1 h 30 min at 3000 m: 90 × 1.05 = 94.5, truncated to 94, stored as 1 h
                    // 34 min.
                    minute = (int)(minute * multiple);
                    // A zero-length time stays at least one minute after scaling.
                    if(minute < 1) {
                        minute = 1;
                    }
                    timeH = minute/60;
                    timeM = minute%60;

                    scriptStructPart.scriptPartActions.put("work_time_h",timeH);
                    scriptStructPart.scriptPartActions.put("work_time_m",timeM);
                }
            }
        }
    }

    /**
     * Unlike sendCmdFromStruct, frames go to the general characteristic, no part count/index tag
     * is added, and the script name is not recorded.
     */
    public void sendCmdFromSingle(CmdPredefinedScriptStruct cmdPredefinedScriptStruct) {
        //convert bottom temperature
        preProcess(cmdPredefinedScriptStruct);

        Log.i(TAG, "sendScript:" + cmdPredefinedScriptStruct);
        CmdPredefinedScript ableCmdPredefinedScript = new CmdPredefinedScript(
                CmdDictionaryConst.DICTIONARY_BLE);
        ArrayList<byte[]> cmdScriptBytes = ableCmdPredefinedScript.buildCmdScriptBytesFromActions(cmdPredefinedScriptStruct);
        for(byte[] bytes: cmdScriptBytes) {
            sendSingleCmd(bytes);
        }

    }
    /**
     * Same parsing and booking rules as sendCmdFromStruct(String), but frames use the general
     * characteristic and the script name is not stored.
     */
    public void sendCmdFromSingle(String scriptStructS) {
        String[] scriptContents = scriptStructS.split(",");
        if(scriptContents != null) {
            boolean timerBasedActions = false;
            int timerId = -1;
            int timerTimeH = -1;
            int timerTimeM = -1;

            String scriptFileName = scriptStructS;

            if (scriptContents.length > 4) {
                timerBasedActions = true;
                scriptFileName = scriptContents[0];
                timerId = Integer.valueOf(scriptContents[1]);
                Integer.valueOf(scriptContents[2]);
                timerTimeH = Integer.valueOf(scriptContents[3]);
                timerTimeM = Integer.valueOf(scriptContents[4]);
            }

            CmdPredefinedScript abCmdPredefinedScript = new CmdPredefinedScript(
                    CmdDictionaryConst.DICTIONARY_BLE);
            ArrayList<byte[]> scriptLines = abCmdPredefinedScript.readScriptFile(scriptFileName);
            CmdPredefinedScriptStruct cmdPredefinedScriptStruct = abCmdPredefinedScript.buildScriptActionsFromBytes(scriptFileName, scriptLines);
            if (timerBasedActions) {
                CmdPredefinedScriptStruct.CmdPredefinedScriptStructPart cmdPredefinedScriptStructPartWOT =
                        cmdPredefinedScriptStruct.scriptParts.get(0);
                cmdPredefinedScriptStructPartWOT.scriptPartActions.put("timer_id", timerId);
                cmdPredefinedScriptStructPartWOT.scriptPartActions.put("work_state", 1);
                cmdPredefinedScriptStructPartWOT.scriptPartActions.put("appointment_time_h",
                        timerTimeH);
                cmdPredefinedScriptStructPartWOT.scriptPartActions.put("appointment_time_m",
                        timerTimeM);
            }

            //convert bottom temperature
            preProcess(cmdPredefinedScriptStruct);

            //preprocess multi cmd conditions
            preProcessMultiCmd(cmdPredefinedScriptStruct);
            Log.i(TAG, "sendScript:" + cmdPredefinedScriptStruct);
            CmdPredefinedScript ableCmdPredefinedScript = new CmdPredefinedScript(
                    CmdDictionaryConst.DICTIONARY_BLE);
            if (!cmdPredefinedScriptStruct.scriptParts.isEmpty()) {
                updateTime(cmdPredefinedScriptStruct);
            }

            ArrayList<byte[]> cmdScriptBytes = ableCmdPredefinedScript.buildCmdScriptBytesFromActions(cmdPredefinedScriptStruct);
            for (byte[] bytes : cmdScriptBytes) {
                sendSingleCmd(bytes);
            }
        }
    }
    /**
     * Sends the file's lines as read, with no temperature, tag or altitude processing, only the
     * checksum.
     */
    public void sendCmdFromFile(String file) {
        CmdPredefinedScript ableCmdPredefinedScript = new CmdPredefinedScript(
                CmdDictionaryConst.DICTIONARY_BLE);
        ArrayList<byte[]> cmdScriptBytes = ableCmdPredefinedScript.readScriptFile(file);
        for(byte[] bytes: cmdScriptBytes) {
            sendScriptSingleCmd(bytes);
        }
    }

    /**
     * Reads the MCU characteristic; the answer arrives later through the GATT read callback, not
     * as a return value.
     */
    public void getCmd() {
        BluetoothGattCharacteristic BLEMCUChar = BluetoothLEParserStation.getInstance().getMCUChar();
        if(BLEMCUChar != null) {
            getCmd(BLEMCUChar);
        }
    }
    /**
     * Seconds from 2001-01-01 00:00:00 in the device's default time zone to now; on a parse
     * failure the exception is swallowed and 0 is returned.
     */
    public int getGapSeconds() {
        int nGap = 0;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // DST_OFFSET is 3,600,000 ms while daylight saving is in effect and 0 otherwise, so
            // summer time moves the result forward one hour.
            int nTimeZone = Calendar.getInstance().get(Calendar.DST_OFFSET);
            Date dStdBegin = df.parse("2001-01-01 00:00:00");
            java.util.Date now = new Date();
            long nTimeDiff = (now.getTime() + nTimeZone) - dStdBegin.getTime();
            // Milliseconds to whole seconds, truncated; the int cast stays positive for roughly 68
            // years past the reference date.
            nGap = (int)(nTimeDiff / 1000);
        } catch (Exception e) {
        }
        return nGap;
    }
    public void sendSingleCmd(byte[] cmd) {

        // The checksum is written into cmd even when the characteristic is missing and nothing is
        // sent.
        BluetoothGattCharacteristic BLEChar = BluetoothLEParserStation.getInstance().getBLEChar();
        calCheckCode(cmd);
        if(BLEChar != null) {
            sendCmd(BLEChar, cmd);
        }
    }
    /**
     * Sums bytes 0 to length-2 with byte overflow, then negates. E.g. a sum of 0x15C keeps 0x5C,
     * and 0x5C ^ 0xFF + 1 gives 0xA4, so all bytes add to 0 mod 256. cmd needs at least 20 bytes
     * or the store throws.
     */
    public void calCheckCode(byte[] cmd) {
        // two's complement of the byte sum, stored at index 19
        byte checkCode=0;
        for(int i=0; i<cmd.length-1; i++) {
            checkCode += cmd[i];
        }
        checkCode = (byte)((checkCode^0xFF) + 1);
        cmd[19] = checkCode;
    }
    public void sendScriptSingleCmd(byte[] cmd) {

        // Script frames use their own characteristic; the checksum rule is the same as in
        // sendSingleCmd.
        BluetoothGattCharacteristic BLEScriptChar = BluetoothLEParserStation.getInstance().getScriptChar();
        calCheckCode(cmd);
        if(BLEScriptChar != null) {
            sendCmd(BLEScriptChar, cmd);
        }
    }

    /**
     * Notification is enabled on the same characteristic before each write. Nothing happens until
     * setBluetoothGatt has supplied a connection. While a write is pending the frame is queued.
     */
    public synchronized void sendCmd(BluetoothGattCharacteristic gattCharacteristic, byte[] value) {
        Log.i(TAG, "sendCmd");
        if (mBluetoothGatt != null) {
            // Queued frames keep their characteristic, so mixed targets leave in call order.
            if (isWriting) {
                queuedWrites.add(new Object[] { gattCharacteristic, value });
                return;
            }
            // Local notification is turned on for the target so the device's replies on it reach
            // the GATT callback.
            mBluetoothGatt.setCharacteristicNotification(gattCharacteristic, true);
            gattCharacteristic.setValue("send data->");
            gattCharacteristic.setValue(value);
            // Set first: the write callback may arrive before writeCharacteristic returns.
            isWriting = true;
            // A refused write clears the flag so the next call can write straight away.
            if (!mBluetoothGatt.writeCharacteristic(gattCharacteristic)) {
                isWriting = false;
            }
        }
    }

    /**
     * Called when the pending write has completed: sends the next queued frame.
     */
    public synchronized void sendNextCmd() {
        // Cleared before the next send so the dequeued frame goes out instead of being requeued;
        // the lock is reentrant, so calling sendCmd here is fine.
        isWriting = false;
        if (!queuedWrites.isEmpty()) {
            Object[] next = queuedWrites.remove(0);
            sendCmd((BluetoothGattCharacteristic) next[0], (byte[]) next[1]);
        }
    }
    /**
     * Reads are not queued and do not check isWriting.
     */
    public void getCmd(BluetoothGattCharacteristic gattCharacteristic) {

        if (mBluetoothGatt != null) {
            mBluetoothGatt.readCharacteristic(gattCharacteristic);
        }
    }
}
