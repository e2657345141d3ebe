package com.obdabex.smartcooker.utils;

import android.content.Context;
import android.util.Log;

/**
 * Logs any exception that no code caught, then hands it to the handler that was the default
 * before, which ends the process as usual.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";
	private static CrashHandler instance;

	private Thread.UncaughtExceptionHandler previous;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	/** Installs this handler as the default one. Calling it again changes nothing. */
	public void init(Context context) {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current != this) {
			previous = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "uncaught exception in thread " + thread.getName(), ex);
		// Android always has a previous handler. Without one (a plain JVM host) the thread just
		// ends, as it would with no handler installed, instead of taking the whole process down.
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}

}
