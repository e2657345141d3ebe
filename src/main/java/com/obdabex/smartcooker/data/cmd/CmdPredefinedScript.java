/*
 * Turns predefined cooking scripts into command frames and back, and stores them as files. Each
 * script step is a map from dictionary group names to data ids. It is encoded by CmdParser into a
 * 20-byte frame, and the frames are concatenated into a file under "Script". Reading splits the
 * file back into 20-byte records. Each byte is decoded by the dictionary key at the same index,
 * and the step's script name is derived from its cmd_parameter and control_priority values.
 * Building bytes reverses this by choosing a builder from the step name, and each builder forces
 * those two entries into the step's map.
 */
package com.obdabex.smartcooker.data.cmd;

import com.obdabex.smartcooker.data.cmd.CmdDictionaryStruct.Data;
import com.obdabex.smartcooker.data.cmd.CmdDictionaryStruct.Group;
import com.obdabex.smartcooker.data.cmd.CmdDictionaryStruct.Key;
import com.obdabex.smartcooker.data.cmd.CmdPredefinedScriptStruct.CmdPredefinedScriptStructPart;
import com.obdabex.smartcooker.utils.FileHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.apache.http.util.ByteArrayBuffer;

public class CmdPredefinedScript {
	private static final String TAG = CmdPredefinedScript.class.getSimpleName();
	
	/**
	 * Matches the 20-byte frame that CmdParser builds, so each stored record is one command.
	 */
	public static final int ONE_SCRIPT_LENGTH = 20;
	
	private OnCmdEventListener mListener = null;
	
	/**
	 * Looked up by name once in the constructor, and shared by encoding and decoding so that byte
	 * positions agree.
	 */
	public CmdDictionaryStruct mDictionary = null;
	
	public CmdPredefinedScript(String dictionaryName) {
		mDictionary = CmdDictionaries.getInstance().getCmdDictionaryWithName(dictionaryName);
	}
	
	public void setOnCmdEventListener(OnCmdEventListener listener) {
		mListener = listener;
	}
	
	/**
	 * A listener must be set first, because onScriptSaved is called without a null check.
	 */
	public void saveScriptFile(String fileName, ArrayList<byte[]> bytes) {
		ByteArrayBuffer buffer = new ByteArrayBuffer(1000);
		
		for(byte[] tempBytes : bytes) {
			buffer.append(tempBytes, 0, tempBytes.length);
		}
		
		FileHelper.writeFile("Script", fileName, buffer.toByteArray());
		
		mListener.onScriptSaved(true);
	}
	
	public ArrayList<byte[]> readScriptFile(String fileName) {
		ArrayList<byte[]> result = new ArrayList<byte[]>();
		
		byte[] readBytes = FileHelper.readFile("Script", fileName);
		// Any remainder shorter than a full record is ignored; for example, 45 bytes give two
		// records and 5 bytes are dropped.
		int arraySize = readBytes.length / ONE_SCRIPT_LENGTH;
		
		for (int i = 0; i < arraySize; i++) {
			byte[] tempBytes =  Arrays.copyOfRange(readBytes, i*ONE_SCRIPT_LENGTH, ((i+1)*ONE_SCRIPT_LENGTH));
			result.add(tempBytes);
		}
		
		return result;
	}
	
	/**
	 * Each byte i is decoded with key i of the dictionary, so a record must not be longer than the
	 * key list.
	 */
	public CmdPredefinedScriptStruct buildScriptActionsFromBytes(String scriptName, ArrayList<byte[]> scriptBytes) {
		CmdPredefinedScriptStruct script = new CmdPredefinedScriptStruct();
		script.scriptName = scriptName;
		
		for(byte[] scriptPartBytes : scriptBytes) {
			CmdPredefinedScriptStructPart struct = script.new CmdPredefinedScriptStructPart();
			
			for (int i = 0; i < scriptPartBytes.length; i++) {
				// Masking with 0xFF and padding to 8 characters gives a fixed width, so group bit
				// positions index the same characters as when encoding. For example, the byte 0x2C
				// becomes "00101100".
				String byteStr = Integer.toBinaryString(scriptPartBytes[i]&0xFF);
				while (byteStr.length() < 8) {
					byteStr = "0" + byteStr;
				}
				
				Key key = mDictionary.getKeyList().get(i);
				
				for (Group group : key.groupList) {
					int start = group.start;
					int end = group.end;
					// end is inclusive, so start 2 and end 4 on "00101100" yield "101".
					String wantStr = byteStr.substring(start, end+1);
					Data wantData = group.findDataByValue(wantStr);
					
					// Groups that share a name across keys overwrite one another here, so the last
					// one decoded wins.
					struct.scriptPartActions.put(group.name, wantData.id);
				}
			}
			
			struct.scriptPartName = getScriptName(struct.scriptPartActions);
			script.scriptParts.add(struct);
		}
		
		return script;
	}

	/**
	 * Both lookups unbox directly. The map must contain cmd_parameter, and also control_priority
	 * when the command is heat; otherwise a NullPointerException is thrown. Unmatched values give
	 * SN_UNKNOWN.
	 */
	private String getScriptName(HashMap<String, Integer> actions) {
		String scriptName = CmdDictionaryConst.SN_UNKNOWN;
		switch (actions.get("cmd_parameter")) {
		case CmdDictionaryConst.DN_HEAT:
			switch (actions.get("control_priority")) {
			case CmdDictionaryConst.DN_TIME:
				scriptName = CmdDictionaryConst.SN_HEAT_FOR_PERIOD;
				break;
			case CmdDictionaryConst.DN_PRESSURE:
				scriptName = CmdDictionaryConst.SN_HEAT_TO_PRESSURE;
				break;
			case CmdDictionaryConst.DN_TEMPERATURE:
				scriptName = CmdDictionaryConst.SN_HEAT_TO_TEMPERATURE;
				break;
			default:
				break;
			}
			break;
		case CmdDictionaryConst.DN_STOP:
			scriptName = CmdDictionaryConst.SN_PAUSE;
			break;
		case CmdDictionaryConst.DN_KEEP_PRESSURE:
			scriptName = CmdDictionaryConst.SN_HOLD_PRESSURE;
			break;
		case CmdDictionaryConst.DN_KEEP_TEMP:
			scriptName = CmdDictionaryConst.SN_HOLD_TEMPERATURE;
			break;
		default:
			break;
		}
		
		return scriptName;
	}
	
	/**
	 * Dispatches on each step's stored name. Names with no matching builder fall through to
	 * encoding the map unchanged, and a null result from CmdParser is added to the list as it is.
	 */
	public ArrayList<byte[]> buildCmdScriptBytesFromActions(CmdPredefinedScriptStruct script) {
		ArrayList<CmdPredefinedScriptStructPart> actionList = script.scriptParts;
		ArrayList<byte[]> bytesList = new ArrayList<byte[]>();

		for(CmdPredefinedScriptStructPart action : actionList) {
			String scriptName = action.scriptPartName;
			HashMap<String, Integer> nameMap = action.scriptPartActions;

			if (scriptName.equals(CmdDictionaryConst.SN_HEAT_FOR_PERIOD)) {
				bytesList.add(buildHeatForAPeriodCmd(nameMap));
			} 
			else if(scriptName.equals(CmdDictionaryConst.SN_HEAT_TO_TEMPERATURE)) {
				bytesList.add(buildHeatForATemperatureCmd(nameMap));
			}
			else if(scriptName.equals(CmdDictionaryConst.SN_HEAT_TO_PRESSURE)) {
				bytesList.add(buildHeatForAPressureCmd(nameMap));
			}
			else if(scriptName.equals(CmdDictionaryConst.SN_PAUSE)) {
				bytesList.add(buildPauseCmd(nameMap));
			}
			else if(scriptName.equals(CmdDictionaryConst.SN_HOLD_PRESSURE)) {
				bytesList.add(buildHoldThePressureCmd(nameMap));
			}
			else if(scriptName.equals(CmdDictionaryConst.SN_HOLD_TEMPERATURE)) {
				bytesList.add(buildHoldTheTemperatureCmd(nameMap));
			}
			else {
				bytesList.add(buildCmd(nameMap));
			}
		}
		
		return bytesList;
	}
	
	/**
	 * The heat builders write into the step's own scriptPartActions, so the script object is
	 * altered in place by encoding.
	 */
	private byte[] buildHeatForAPeriodCmd(HashMap<String, Integer> nameMap) {
		nameMap.put("control_priority", CmdDictionaryConst.DN_TIME);
		return buildCmd(CmdDictionaryConst.DN_HEAT, nameMap);
	}
	
	private byte[] buildHeatForATemperatureCmd(HashMap<String, Integer> nameMap) {
		nameMap.put("control_priority", CmdDictionaryConst.DN_TEMPERATURE);
		return buildCmd(CmdDictionaryConst.DN_HEAT, nameMap);
	}
	
	private byte[] buildHeatForAPressureCmd(HashMap<String, Integer> nameMap) {
		nameMap.put("control_priority", CmdDictionaryConst.DN_PRESSURE);
		return buildCmd(CmdDictionaryConst.DN_HEAT, nameMap);
	}
	
	private byte[] buildPauseCmd(HashMap<String, Integer> nameMap) {
		return buildCmd(CmdDictionaryConst.DN_STOP, nameMap);
	}
	
	private byte[] buildHoldThePressureCmd(HashMap<String, Integer> nameMap) {
		return buildCmd(CmdDictionaryConst.DN_KEEP_PRESSURE, nameMap);
	}
	
	private byte[] buildHoldTheTemperatureCmd(HashMap<String, Integer> nameMap) {
		return buildCmd(CmdDictionaryConst.DN_KEEP_TEMP, nameMap);
	}
	
	/**
	 * Overwrites any cmd_parameter already present, so the builder's fixed command wins over the
	 * step's decoded value.
	 */
	private byte[] buildCmd(int cmdParam, HashMap<String, Integer> nameMap) {
		nameMap.put("cmd_parameter", cmdParam);
		return CmdParser.getInstance().buildCmdFromMapToByte(mDictionary, nameMap);
	}
	
	/**
	 * 通过Map到字节数组
	 * @param nameMap
	 */
	private byte[] buildCmd(HashMap<String, Integer> nameMap) {
		return CmdParser.getInstance().buildCmdFromMapToByte(mDictionary, nameMap);
	}
}
