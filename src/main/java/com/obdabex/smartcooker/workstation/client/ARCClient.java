package com.obdabex.smartcooker.workstation.client;

import android.os.Message;

/**
 * Client interface which defined message works for related client's command.
 */
public abstract class ARCClient {
	// Message work
	public abstract void work(Message msg);
}
