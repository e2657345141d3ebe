/*
 * Converts between a command dictionary and the cooker's byte frames. buildCmdFromMapToByte walks
 * the dictionary's keys in order and builds one 8-character binary string per key. Each group
 * value comes from getStrValue, padded to the group's bit range. Every part is then parsed into
 * one byte of a 20-byte frame. cmdTypeParser goes the other way: it classifies an incoming frame
 * by its header and selector bytes.
 */
package com.obdabex.smartcooker.data.cmd;

import android.util.Log;

import com.obdabex.smartcooker.data.cmd.CmdDictionaryStruct.Data;
import com.obdabex.smartcooker.data.cmd.CmdDictionaryStruct.Group;
import com.obdabex.smartcooker.data.cmd.CmdDictionaryStruct.Key;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CmdParser {
	private static final String TAG = CmdParser.class.getSimpleName();
	private static final String STRCMD_DELIMITER = ",";
	private static final String STRCMD_DEFAULT = "00000000";
	
	/**
	 * Created lazily by getInstance on the first call and shared afterwards; the parser holds no
	 * per-call state.
	 */
	private static CmdParser instance = null;
	
	public static CmdParser getInstance() {
		if (null == instance) {
			instance = new CmdParser();
		}
		return instance;
	}

	/**
	 * Returns a 20-byte frame with byte i built from key i of the dictionary, or null when a named
	 * group or value cannot be resolved or when any step throws.
	 */
	public byte[] buildCmdFromMapToByte(CmdDictionaryStruct dictionary, HashMap<String, Integer> nameMap) {
		try {
			// Frames are fixed at 20 bytes; bytes past the last key stay zero, and a dictionary
			// with more than 20 keys makes bs[i] throw, which the catch turns into a null result.
			byte[] bs = new byte[20];

			String strCmd = "";
			ArrayList<Key> keyList = dictionary.getKeyList();
			for (Key key : keyList) {
				if (!key.single_data) {
					// Multi-group keys start from eight zero bits, so any group absent from
					// nameMap contributes zeros.
					String strCmdPartBinary = STRCMD_DEFAULT;
					char[] chsCmdPartBinary = strCmdPartBinary.toCharArray();
					
					for (Group group : key.groupList) {
						if(nameMap.containsKey(group.name)) {//命令参数包含key对应的组，组装
							String value = getStrValue(dictionary, group.name, nameMap.get(group.name));//值是二进制string
							if(value == null) {
								Log.e(TAG, "Build cmd from map to byte failed!");
								return null;
							}
							else {
								int start = group.start;
								int end = group.end;
								// Bit positions are inclusive and counted from the leftmost
								// character, so start 2 and end 4 give a 3-bit field.
								int dataCmdLength = end - start + 1;
								// An id missing from the dictionary comes back in unpadded binary,
								// so it is padded with zeros to the field's width.
								while (value.length() < dataCmdLength) {
									value = "0" + value;
								}
								char[] chsValue = value.toCharArray();
								// Only the first dataCmdLength characters are copied, so a value
								// longer than its field keeps its high-order characters and loses
								// the rest; for example, "1101" in a 2-bit field writes "11".
								for (int i = 0; i < dataCmdLength; i++) {
									chsCmdPartBinary[start+i] = chsValue[i];
								}
							}
						}
					}
					strCmdPartBinary = String.valueOf(chsCmdPartBinary);
					
					strCmd += strCmdPartBinary + STRCMD_DELIMITER;
				}
				else {
					// Single-data keys are described by their first group alone, whose value fills
					// the whole byte.
					Group group = key.groupList.get(0);
					if(nameMap.containsKey(group.name.trim())) {//命令参数包含key对应的组，SINGLE+GROUP,不存在则GROUP
						String strCmdPartBinary = getStrValue(dictionary, group.name, nameMap.get(group.name));
						if(strCmdPartBinary == null) {
							Log.e(TAG, "Build cmd from map to byte failed!");
							return null;
						}
						else if(!isBinary(strCmdPartBinary)) {
							// A decimal string such as "12" becomes "00001100" so that every part
							// can be parsed as base 2 below.
							strCmdPartBinary = numericStringToBinaryString(strCmdPartBinary, 8);
						}
						strCmd += strCmdPartBinary + STRCMD_DELIMITER;
					} else {//SINGLE+GROUP,无数据，取GROUP第一个数据为默认值
						if(isGroupHasSingleData(group)) {//有唯一数据
							// With no value in nameMap, the group's first data entry supplies the
							// byte.
							String strCmdPartBinary = group.dataList.get(0).value;
							strCmd += strCmdPartBinary + STRCMD_DELIMITER;
						} else {//no default
							String strCmdPartBinary = group.dataList.get(0).value;
							strCmd += strCmdPartBinary + STRCMD_DELIMITER;
						}
					}
				}
			}
			
			// The trailing delimiter produces no empty last element, because split drops trailing
			// empty strings.
			String[] strCmdPartsBinary = strCmd.split(STRCMD_DELIMITER);
			for (int i = 0; i < strCmdPartsBinary.length; i++) {
				String strCmdPart = strCmdPartsBinary[i];
				if(strCmdPart != null) {
					int intCmdPart = Integer.parseInt(strCmdPart, 2);
					// The cast keeps the low 8 bits, so "11111111" parses to 255 and is stored as
					// the byte -1.
					byte byteCmdPart = (byte)intCmdPart;
					bs[i] = byteCmdPart;
				}
			}
			
			return bs;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * Returns the dictionary's binary string for dataID in the named group. An id with no entry
	 * falls back to its plain binary form, for example 5 gives "101". It returns null only when
	 * groupName is null or the group is unknown.
	 */
	public String getStrValue(CmdDictionaryStruct dictionary, String groupName, int dataID) {
		String value = null;

		if (groupName == null) {
			Log.e(TAG, "Can't getValue with the name of null!");
		}
		else if(!dictionary.getGroupMap().containsKey(groupName)) {
			Log.e(TAG, "There is no group with the name of " + groupName +"!");
		}
		else {
			Group group = dictionary.getGroupMap().get(groupName);
			if (!group.dataMap.containsKey(dataID)) {//二进制值，-》二进制字符串
				value = Integer.toBinaryString(dataID);
			}
			else {
				Data data = group.dataMap.get(dataID);
				value = data.value;//二进制字串
			}
		}

		return value;
	}
	
	//是否有唯一数据
	public boolean isGroupHasSingleData(Group group) {
		boolean result = false;
		
		if(group.dataList.size() == 1) {//数据只有一个，为唯一数据
			return true;
		}
		else if(group.dataList.size() < 1) {
			Log.e(TAG, "The group with name : " + group.name + " has no data");
		}
		
		return result;
	}
	
	/**
	 * The pattern allows zero digits, so an empty string counts as numeric.
	 */
	public boolean isNumeric(String str) {
		Pattern pattern = Pattern.compile("[0-9]*");//数字0-9
		Matcher isNum = pattern.matcher(str);
		if(!isNum.matches()) {
			return false;
		}
		return true;
	}
	
	/**
	 * The empty string also passes as binary.
	 */
	public boolean isBinary(String str) {
		Pattern pattern = Pattern.compile("[0-1]*");//二进制，只含1或者0
		Matcher isNum = pattern.matcher(str);
		if(!isNum.matches()) {
			return false;
		}
		return true;
	}
	
	/**
	 * Left-pads the binary form to length, so "5" with 8 gives "00000101". Longer results are not
	 * trimmed, and a negative number gives all 32 bits. A non-numeric string throws
	 * NumberFormatException.
	 */
	public String numericStringToBinaryString(String str, int length) {
		int tempInt = Integer.valueOf(str);
		String wantStr = Integer.toBinaryString(tempInt);
		
		while(wantStr.length() < length) {
			wantStr = "0" + wantStr;
		}
		
		return wantStr;
	}

	
	/**
	 * Returns 0 for any frame it does not recognise. The first byte picks the frame family, and
	 * byte 3 or byte 2 narrows it down.
	 */
	public int cmdTypeParser(byte[] cmd) {
		int cmdType = 0;
		
		if(cmd[0] == (byte)0xBC) {
			switch (cmd[3]) {
			case CmdDictionaryConst.DN_PAIR_ERROR:
				cmdType = CmdDictionaryConst.CT_PAIRERROR_CMDTYPE;
				break;
			default:
				cmdType = CmdDictionaryConst.CT_PAIROK_CMDTYPE;
				break;
			}
		}
		else if(cmd[0] == (byte)0xAA) {
			switch (cmd[2]) {
			case 0x40:
				switch (cmd[3]) {
				case 0x01:
				case 0x02:
					cmdType = CmdDictionaryConst.CT_STATUS_CMDTYPE;
					break;
				case (byte)0x92:
					cmdType = CmdDictionaryConst.CT_FACTORY_INFO;
					break;
				case (byte)0x80:
					cmdType = CmdDictionaryConst.CT_SUPPORT_INFO;
					break;
				default: {
					// cmd[3] is sign-extended to an int, but masking with 0xf0 keeps only its high
					// nibble, so any byte from 0xC0 to 0xCF matches.
					if((cmd[3]&0xf0) == 0xC0) {
						cmdType = CmdDictionaryConst.CT_DEBUG_LOGGING;
					}
					break;
				}
				}
				break;
			case 0x22:
				cmdType = CmdDictionaryConst.CT_MCU_RESPONSE;
				break;
			default:
				break;
			}
		}
		else {
			cmdType = 0;
		}
		
		return cmdType;
	}
}
