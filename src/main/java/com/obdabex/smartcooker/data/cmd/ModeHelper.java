/*
 * Maps a command number and a texture mode to preset work times, and maps a mode to a texture
 * code. Both results come back as small maps whose keys match the script action maps, such as
 * "work_time_h" and "work_time_m" read by calRemainingTime. A command outside 1 to 10 and 12 gives
 * 0 hours and 0 minutes, and so does an unknown mode for every command except 10.
 */
package com.obdabex.smartcooker.data.cmd;

import java.util.HashMap;

public class ModeHelper {
	public static final int MODE_NORMAL = 0;
	public static final int MODE_LESS = 1;
	public static final int MODE_MORE = 2;

	/**
	 * Times come back as whole hours plus minutes; command 1 in MODE_MORE gives 1 h 0 min, which
	 * calRemainingTime formats as "01:00".
	 */
	public static HashMap<String, Integer> getTimeFromMode(int cmdName, int mode) {
		int hour = 0;
		int min = 0;
		switch (cmdName) {
		case 1:
			if (mode == MODE_NORMAL) {
				hour = 0;
				min = 40;
			} else if (mode == MODE_LESS) {
				hour = 0;
				min = 20;
			} else if (mode == MODE_MORE) {
				hour = 1;
				min = 0;
			}
			break;
		case 2:
			if (mode == MODE_NORMAL) {
				hour = 0;
				min = 20;
			} else if (mode == MODE_LESS) {
				hour = 0;
				min = 15;
			} else if (mode == MODE_MORE) {
				hour = 0;
				min = 30;
			}
			break;
		case 3:
			if (mode == MODE_NORMAL) {
				hour = 0;
				min = 10;
			} else if (mode == MODE_LESS) {
				hour = 0;
				min = 3;
			} else if (mode == MODE_MORE) {
				hour = 0;
				min = 15;
			}
			break;
		case 4:
			if (mode == MODE_NORMAL) {
				hour = 8;
				min = 0;
			} else if (mode == MODE_LESS) {
				hour = 24;
				min = 0;
			} else if (mode == MODE_MORE) {
				// Command 4 in MODE_MORE returns 0 h 0 min, and calRemainingTime shows a zero work
				// time as N/A.
				hour = 0;
				min = 0;
			}
			break;
		case 5:
			// Commands 5 and 12 give the same time in all three modes.
			if (mode == MODE_NORMAL) {
				hour = 4;
				min = 0;
			} else if (mode == MODE_LESS) {
				hour = 4;
				min = 0;
			} else if (mode == MODE_MORE) {
				hour = 4;
				min = 0;
			}
			break;
		case 6:
			if (mode == MODE_NORMAL) {
				hour = 0;
				min = 15;
			} else if (mode == MODE_LESS) {
				hour = 0;
				min = 5;
			} else if (mode == MODE_MORE) {
				hour = 0;
				min = 30;
			}
			break;
		case 7:
			if (mode == MODE_NORMAL) {
				hour = 0;
				min = 30;
			} else if (mode == MODE_LESS) {
				hour = 0;
				min = 25;
			} else if (mode == MODE_MORE) {
				hour = 0;
				min = 40;
			}
			break;
		case 8:
			if (mode == MODE_NORMAL) {
				hour = 0;
				min = 35;
			} else if (mode == MODE_LESS) {
				hour = 0;
				min = 20;
			} else if (mode == MODE_MORE) {
				hour = 0;
				min = 45;
			}
			break;
		case 9:
			if (mode == MODE_NORMAL) {
				hour = 0;
				min = 30;
			} else if (mode == MODE_LESS) {
				hour = 0;
				min = 20;
			} else if (mode == MODE_MORE) {
				hour = 0;
				min = 40;
			}
			break;
		case 10:
			// 与模式无关
			hour = 0;
			min = 30;
			break;
		case 12:
			if (mode == MODE_NORMAL) {
				hour = 10;
				min = 0;
			} else if (mode == MODE_LESS) {
				hour = 10;
				min = 0;
			} else if (mode == MODE_MORE) {
				hour = 10;
				min = 0;
			}
			break;
		}
		HashMap<String, Integer> result = new HashMap<String, Integer>();
		result.put("work_time_h", hour);
		result.put("work_time_m", min);
		return result;
	}

	/**
	 * The texture codes do not follow the mode numbers: MODE_LESS gives 3 and MODE_MORE gives 2.
	 * Any other mode returns an empty map.
	 */
	public static HashMap<String, Integer> setMode(int mode) {
		HashMap<String, Integer> result = new HashMap<String, Integer>();
		switch (mode) {
		case MODE_NORMAL:
			result.put("texture", 1);
			break;
		case MODE_LESS:
			result.put("texture", 3);
			break;
		case MODE_MORE:
			result.put("texture", 2);
			break;
		}
		return result;
	}
}
