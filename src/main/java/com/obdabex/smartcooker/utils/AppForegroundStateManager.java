package com.obdabex.smartcooker.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Counts the visible activities (BaseActivity reports onStart and onStop) and tells the listeners
 * when the app comes to the foreground (0 to 1 visible) or leaves it. Leaving is reported only
 * after no activity has been visible for a short delay, so moving between screens reports nothing.
 */
public class AppForegroundStateManager {

	public enum AppForegroundState {
		IN_FOREGROUND, NOT_IN_FOREGROUND
	}

	public interface OnAppForegroundStateChangeListener {
		void onAppForegroundStateChange(AppForegroundState newState);
	}

	private static final long NOT_VISIBLE_DELAY = 1000;

	private static AppForegroundStateManager sInstance;

	private final List<OnAppForegroundStateChangeListener> mListeners = new ArrayList<OnAppForegroundStateChangeListener>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private int mVisibleCount;
	private AppForegroundState mState = AppForegroundState.NOT_IN_FOREGROUND;

	private final Runnable mNotVisibleCheck = new Runnable() {
		@Override
		public void run() {
			if (mVisibleCount == 0) {
				setState(AppForegroundState.NOT_IN_FOREGROUND);
			}
		}
	};

	public static synchronized AppForegroundStateManager getInstance() {
		if (sInstance == null) {
			sInstance = new AppForegroundStateManager();
		}
		return sInstance;
	}

	public void addListener(OnAppForegroundStateChangeListener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void onActivityVisible(Activity activity) {
		mVisibleCount++;
		mHandler.removeCallbacks(mNotVisibleCheck);
		setState(AppForegroundState.IN_FOREGROUND);
	}

	public void onActivityNotVisible(Activity activity) {
		if (mVisibleCount > 0) {
			mVisibleCount--;
		}
		if (mVisibleCount == 0) {
			mHandler.removeCallbacks(mNotVisibleCheck);
			mHandler.postDelayed(mNotVisibleCheck, NOT_VISIBLE_DELAY);
		}
	}

	private void setState(AppForegroundState newState) {
		if (newState == mState) {
			return;
		}
		mState = newState;
		for (OnAppForegroundStateChangeListener listener : new ArrayList<OnAppForegroundStateChangeListener>(mListeners)) {
			listener.onAppForegroundStateChange(newState);
		}
	}
}
