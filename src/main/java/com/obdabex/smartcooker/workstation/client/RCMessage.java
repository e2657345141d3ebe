package com.obdabex.smartcooker.workstation.client;

/**
 * Message interface which is used to send command(:what) and body(:define on
 * client self).
 * 
 */
public class RCMessage {
	// Message id
	private int mMessageID = 0;
	// Message body
	private Object mBody = null;
	// meassger id when ui action
	private  int uiActionCode;

	public RCMessage(int messageID) {
		mMessageID = messageID;
	}

	/**
	 * Sets the action code to -1, the same value BluetoothClient uses when no action code applies.
	 */
	public RCMessage(int messageID, Object body) {
		mMessageID = messageID;
		mBody = body;
		uiActionCode=-1;

	}


	/**
	 * Only this constructor carries a caller-chosen action code; BluetoothCommunicator uses it
	 * only for the disconnect report.
	 */
	public RCMessage(int messageID, Object body,int actionCode) {
		mMessageID = messageID;
		mBody = body;
		uiActionCode=actionCode;

	}
	public int getUiActionCode() {
		return uiActionCode;
	}

	public void setUiActionCode(int uiActionCode) {
		this.uiActionCode = uiActionCode;
	}

	public void setBody(Object body) {
		mBody = body;
	}

	public Object getBody() {
		return mBody;
	}

	public void setMessageID(int messageID) {
		mMessageID = messageID;
	}

	public int getMessageID() {
		return mMessageID;
	}


}
