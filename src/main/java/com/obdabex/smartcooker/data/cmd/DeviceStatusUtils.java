/*
 * Turns device replies into DeviceStatus snapshots and keeps a history of them in preferences as a
 * JSON array. statusParse reads the action map of the first script part, unpacks the step byte
 * into "current/total" text and works out the remaining time. For a recipe, the remaining time
 * adds the times of later steps read from the script file named by
 * TimerReadService.scriptFileName, cached in TimerReadService.bytesListMap. The step helpers skip
 * a step text that is empty or equals the invalid_value string; recipeSingleDoneAction advances it
 * in place, and isRecipeDone compares its two halves.
 */
package com.obdabex.smartcooker.data.cmd;

import android.util.Log;

import com.obdabex.smartcooker.R;
import com.obdabex.smartcooker.activity.RCApplication;
import com.obdabex.smartcooker.database.PreferencesUtils;
import com.obdabex.smartcooker.utils.FileHelper;
import com.obdabex.smartcooker.utils.TimerReadService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceStatusUtils {
	private static final String TAG = "DeviceStatusUtils";

	/**
	 * Appends one snapshot to the JSON array kept under "device_status", so the stored array grows
	 * by one entry per call. If the saved text fails to parse, this snapshot is dropped and the
	 * stored value stays as it was. TimerReadService calls it for each sample it records.
	 */
	public static void saveDeviceStatus(DeviceStatus status) {
		String status_saved = PreferencesUtils.getString(
				RCApplication.getAppContext(),
				"device_status");
		JSONArray jsonArray;
		try {

			// Only null starts a fresh array; any other stored text, even an empty one, goes to
			// the parser.
			if (status_saved != null) {
				jsonArray = new JSONArray(status_saved);
			} else {
				jsonArray = new JSONArray();
			}
			JSONObject jsonObject = new JSONObject();
			// These keys must match the ones loadDeviceStatus reads; errerCode is not among them.
			jsonObject.put("current_time", status.currentTime);
			jsonObject.put("workmode", status.workMode);
			jsonObject.put("remain_time", status.remainTime);
			jsonObject.put("temperature", status.temperature);
			jsonObject.put("pressure", status.pressure);
			jsonObject.put("heatingLevel", status.heatingLevel);
			jsonObject.put("currentStep", status.currentStep);
			jsonArray.put(jsonObject);
			PreferencesUtils.putString(RCApplication.getAppContext(),
					"device_status",
					jsonArray.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The snapshots saved by saveDeviceStatus, oldest first. Parsing stops at the first bad entry.
	 */
	public static ArrayList<DeviceStatus> loadDeviceStatus() {
		// Entries parsed before a failure stay in the returned list.
		ArrayList<DeviceStatus> list = new ArrayList<DeviceStatus>();
		String status_saved = PreferencesUtils.getString(RCApplication.getAppContext(), "device_status");
		if (status_saved == null || status_saved.isEmpty()) {
			return list;
		}
		try {
			JSONArray jsonArray = new JSONArray(status_saved);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject o = jsonArray.getJSONObject(i);
				// currentStep is read with optString, so an entry without it loads with an empty
				// step; every other key is required.
				list.add(new DeviceStatus(o.getString("current_time"), o.getInt("workmode"),
						o.getString("remain_time"), o.getInt("temperature"), o.getInt("pressure"),
						o.getInt("heatingLevel"), o.optString("currentStep", "")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Fills only workMode, temperature and currentStep from a raw MCU reply. currentStep stays the
	 * invalid_value string unless a recipe start was clicked and the status counts as working, in
	 * which case it becomes "1/N", with N the number of entries in the script file. isWorking runs
	 * while currentStep is still invalid_value, so here only workMode 2 makes it true.
	 */
	public static DeviceStatus parseMCUResponseToStatus(byte[] cmd, boolean isStartRecipeClicked) {
		DeviceStatus status = new DeviceStatus();
		CmdMCUResponse response = (CmdMCUResponse) new CmdMCUResponse()
				.bytesToObject(cmd);

		status.workMode = response.workMode;
		// bottomTemp goes to TemperatureHelper.fromADToC as text, and the text it returns is
		// parsed as an int.
		status.temperature = Integer.parseInt(TemperatureHelper
			.fromADToC(String.valueOf(response.bottomTemp)));
		status.currentStep = RCApplication.getAppContext().getString(
				R.string.invalid_value);
		if (isStartRecipeClicked && isWorking(status)) {
			ArrayList<byte[]> bytesList = getBytesListFromFile(TimerReadService.scriptFileName);
			status.currentStep = "1/" + bytesList.size();
		}
		return status;
	}

	/**
	 * currentTime is stamped from the local clock as HH:mm:ss even when script is null or has no
	 * parts or actions; in those cases every other field keeps its default.
	 */
	public static DeviceStatus statusParse(CmdPredefinedScriptStruct script) {
		DeviceStatus status = new DeviceStatus();
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
		status.currentTime = dateFormat.format(new Date());

		if (script == null || script.scriptParts.isEmpty()) {
			return status;
		}
		HashMap<String, Integer> statusMap = script.scriptParts.get(0).scriptPartActions;
		if (statusMap.isEmpty()) {
			return status;
		}
		// Every key read below must be present in the map, because a missing key gives null and
		// unboxing null to int throws.
		status.workMode = statusMap.get("work_state");
		status.remainTime = calRemainingTime(script);
		Log.v("lss","remainTime  "+status.remainTime);
		status.temperature = Integer.parseInt(TemperatureHelper
				.fromADToC(statusMap.get("bottom_temperature").toString()));
		status.pressure = statusMap.get("pressure_rate");
		status.heatingLevel = statusMap.get("heat_state");
		status.errerCode = statusMap.get("error_mode");

		// 高4位为总步数，低4位为当前步骤序号（从0开始）
		byte scriptState = statusMap.get("script_state_machine").byteValue();
		// Example: 0x32 gives total 3, zero-based index 2, shown as "3/3".
		int cmdTotal = (scriptState & 0xF0) >> 4;
		int cmdCurrent = (scriptState & 0x0F) + 1;

		Log.i(TAG, "statusParse status:" + status.toString());
		// A zero total in the high nibble gives an empty step text, which isRecipeWorking and
		// isRecipeDone both treat as no recipe.
		if (cmdTotal != 0) {
			status.currentStep = cmdCurrent + "/" + cmdTotal;
		} else {
			status.currentStep = "";
		}

		Log.i(TAG, "cmdTotalparse status:" + status.toString());
		return status;
	}

	/**
	 * With step "2/3" and workMode 0 this returns true through isRecipeWorking; with "3/3" and
	 * workMode 0 it returns false.
	 */
	public static boolean isWorking(DeviceStatus status) {
		if (status != null
				&& (status.workMode == 2
						|| isRecipeWorking(status))) {
			return true;
		}
		return false;
	}

	public static boolean isRecipeWorking(DeviceStatus status) {
		if (status != null
				&& !status.currentStep.equals("")
				&& !status.currentStep.equals(RCApplication.getAppContext()
						.getString(R.string.invalid_value))) {
			// The halves are compared as numbers, so "2/3" counts as a recipe in progress in any
			// mode, while "3/3" does so only in workMode 2.
			if (Integer.parseInt(status.currentStep.split("/")[0]) != Integer
					.parseInt(status.currentStep.split("/")[1])
					|| status.workMode == 2) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Only acts when workMode is 0 and a step text is present; it replaces currentStep, turning
	 * "1/3" into "2/3".
	 */
	public static void recipeSingleDoneAction(DeviceStatus status) {
		if (status != null
				&& !status.currentStep.equals("")
				&& !status.currentStep.equals(RCApplication.getAppContext()
						.getString(R.string.invalid_value))) {
			if (status.workMode == 0) {
				String cmdTotal = status.currentStep.split("/")[1];
				String cmdCurrent = status.currentStep.split("/")[0];
				status.currentStep = (Integer.parseInt(cmdCurrent) + 1) + "/"
						+ cmdTotal;
				Log.i(TAG, "recipeSingleDoneAction status:" + status.toString());
			}
		}
	}

	/**
	 * Done means the two halves are equal, as in "3/3", and workMode is 0.
	 */
	public static boolean isRecipeDone(DeviceStatus status) {
		if (status != null
				&& !status.currentStep.equals("")
				&& !status.currentStep.equals(RCApplication.getAppContext()
						.getString(R.string.invalid_value))
				&& Integer.parseInt(status.currentStep.split("/")[0]) == Integer
						.parseInt(status.currentStep.split("/")[1])
				&& status.workMode == 0) {
			return true;
		}
		return false;
	}
//计算剩余时间
//	当工作模式无脚本时：剩余时间=设置的工作时间
//	当工作模式有脚本时：
//	若当前步骤为最后一条自定义指令，剩余时间=设置的工作时间；
//	其它情况，剩余时间=设置的工作时间+后面所有步骤的工作时间的总和。
	private static String calRemainingTime(CmdPredefinedScriptStruct script) {
		String remainingTime;
		HashMap<String, Integer> statusMap = script.scriptParts.get(0).scriptPartActions;
		int cmdParam=statusMap.get("cmd_parameter");
		int workTimeMins = statusMap.get("work_time_h") * 60 + statusMap.get("work_time_m");//当前指令设置的工作时间
		Log.v("lss","workTimeMins  "+workTimeMins);
		if(workTimeMins==0){//当前指令的工作时间为00:00时，则剩余时间显示默认值N/A
			remainingTime="N/A";
		}else {
			// A cmd_parameter from 1 to 13, or an empty script name, formats only this step's own
			// time: 90 minutes gives "01:30".
			if ((cmdParam >= 1 && cmdParam <= 13) || TimerReadService.scriptFileName.equals("")){
				//当前指令为自定义指令
				//或者无脚本（对应的脚本文件名无）时
				remainingTime = String.format("%1$02d", (workTimeMins / 60)) + ":" + String.format("%1$02d",
						(workTimeMins %60));
			}else {
				// For example, a 10-minute step followed by a 30-minute step of type 0x41 and a
				// 20-minute step of another type gives 10 + 30 + 25 = 65, shown as "01:05".
				int leftScriptMins = calScriptRemainingTime(TimerReadService.scriptFileName, script);//当前指令后面的步骤的剩余时间。
				leftScriptMins += workTimeMins;
				if (leftScriptMins<=0){
					remainingTime = "N/A";
				}else{
					remainingTime = String.format("%1$02d", (leftScriptMins/ 60)) + ":" + String.format("%1$02d",
							(leftScriptMins % 60));
				}
			}
		}
		return remainingTime;
	}

	//计算脚本中当前步骤之后每一步的工作时间总和，若已是最后一步，返回0，若读不到脚本数据返回-1.
	private static int calScriptRemainingTime(String fileName,CmdPredefinedScriptStruct script) {
		int remainingMins=0;
		// The cache lookup uses TimerReadService.scriptFileName, not the fileName parameter.
		ArrayList<byte[]> bytesList = getBytesListFromFile(TimerReadService.scriptFileName);
		if (bytesList==null){
			return -1;
		}
		HashMap<String, Integer> statusMap = script.scriptParts.get(0).scriptPartActions;
		byte scriptState = statusMap.get("script_state_machine").byteValue();
		int cmdTotal = (scriptState & 0xF0) >> 4;
		int cmdCurrent = scriptState & 0x0F;
		// cmdCurrent is zero-based here, while statusParse adds one; with total 3 and index 2 this
		// is the last step, so nothing is added.
		if (cmdCurrent==cmdTotal-1){
			return 0;
		}else {
			// The list of file entries bounds the loop, not cmdTotal, so every entry after the
			// current index is summed.
			for (int i=cmdCurrent+1;i<bytesList.size();i++){
				// Each entry holds its hour at byte 9, its minute at byte 10 and its step type at
				// byte 4, read as signed Java bytes.
				int hour=bytesList.get(i)[9];
				int minute=bytesList.get(i)[10];
				if (bytesList.get(i)[4]==0x41){
					remainingMins+=hour*60+minute;
				}else {//其它步骤每步另加5分钟
					remainingMins+=hour*60+minute+5;
				}
			}
		}
		return remainingMins;
	}

	/**
	 * The cache holds at most one script: a miss clears it before storing the list just read, so
	 * changing the script name rereads the file.
	 */
	private static ArrayList<byte[]> getBytesListFromFile(String fileName) {
		ArrayList<byte[]> bytesList;
		//map中存的是脚本文件名对应的字节数据
		if (TimerReadService.bytesListMap.containsKey(fileName)) {
			//如果Map中有存脚本文件名对应的数据，则从Map中读
			bytesList = TimerReadService.bytesListMap.get(fileName);
		} else {
			//没有则从文件中读取该脚本文件名对应的字节数据
			bytesList = readScriptFile(fileName);
			//将map中数据清空，并将新读的脚本文件中存入map中
			TimerReadService.bytesListMap.clear();
			TimerReadService.bytesListMap.put(fileName, bytesList);
		}
		return bytesList;
	}

	/**
	 * 读脚本文件中按20字节取数据
	 * @param fileName
	 * @return ArrayList<byte[]>
	 */
	public static ArrayList<byte[]> readScriptFile(String fileName) {
		ArrayList<byte[]> result = new ArrayList<byte[]>();
		byte[] readBytes = FileHelper.readFile("Script", fileName);
		// The integer division drops trailing bytes that do not fill a whole entry, and a file
		// shorter than one entry gives an empty list.
		int arraySize = readBytes.length / CmdPredefinedScript.ONE_SCRIPT_LENGTH;
		for (int i = 0; i < arraySize; i++) {
			byte[] tempBytes = Arrays.copyOfRange(readBytes, i * CmdPredefinedScript.ONE_SCRIPT_LENGTH, ((i + 1) * CmdPredefinedScript.ONE_SCRIPT_LENGTH));
			result.add(tempBytes);
		}
		return result;
	}

}
