/*
 * Receives every message UIClient gets while it is registered.
 */
package com.obdabex.smartcooker.workstation.client.ui;

import android.os.Message;

public interface IUIParser {

	public void doWork(Message msg);
}
