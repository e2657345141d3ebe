/*
 * Hands messages to one statically registered IUIParser. With none registered, or after
 * unregistering, work drops the message silently.
 */
package com.obdabex.smartcooker.workstation.client.ui;

import android.os.Message;

import com.obdabex.smartcooker.workstation.client.ARCClient;

public class UIClient extends ARCClient {

	private static final String TAG = UIClient.class.getSimpleName();
	
	/**
	 * The field is static, so one parser serves all UIClient instances, and a new registration
	 * replaces the old one.
	 */
	private static IUIParser mUIParser = null;
	
	public static void registUIParser(IUIParser UIParser) {
		mUIParser = UIParser;
	}
	
	public static void unregistUIParser() {
		mUIParser = null;
	}

	@Override
	public void work(Message msg) {
		if(mUIParser!=null)
			mUIParser.doWork(msg);
	}

}
