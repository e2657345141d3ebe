package com.obdabex.smartcooker.utils.logger;

import android.util.Log;

/**
 * Forwards to android.util.Log. A null message is logged as "null" instead of throwing.
 */
public class WrapperLog {

	public static void v(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

}
