/*
 * Base for command objects whose default conversions return the object itself and a one-byte zero
 * array.
 */
package com.obdabex.smartcooker.data.cmd;

public class CmdDataBase {
	protected CmdDataBase bytesToObject(byte[] cmd){
		return this;
	}

	protected byte[] objectToBytes(){
		byte[] cmd={0x00};
		return cmd;
	}
}
