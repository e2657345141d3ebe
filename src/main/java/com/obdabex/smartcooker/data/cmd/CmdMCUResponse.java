/*
 * Decodes an MCU response frame: the high four bits of byte 5 become workMode, and byte 6, placed
 * alone in an otherwise zero four-byte buffer, is converted by Utils.bytesToInt into bottomTemp.
 */
package com.obdabex.smartcooker.data.cmd;

import com.obdabex.smartcooker.workstation.client.bt.parser.Utils;

public class CmdMCUResponse extends CmdDataBase {
	public int workMode;
	//cmd[5]//高4位
	public int bottomTemp;
	//cmd[6]
	@Override
	public CmdDataBase bytesToObject(byte[] cmd) {
		//高4位
		workMode = (cmd[5]>>4)&0x0f;
		byte[] temp = new byte[4];
		temp[0] = cmd[6];
		bottomTemp = Utils.bytesToInt(temp);
		return this;
	}
}
