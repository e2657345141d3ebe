package com.obdabex.smartcooker.utils;

import java.util.Locale;

/**
 * Small conversions shared by the screens: time text and temperature units.
 */
public class ObjectUtils {

	/** "HH:MM" with two digits each, e.g. (1, 5) gives "01:05". */
	public static String getCorrectFormatTime(int h, int m) {
		return String.format(Locale.US, "%02d:%02d", h, m);
	}

	/** Degrees Fahrenheit to whole degrees Celsius, rounded (248 gives 120). */
	public static int getFahrenheit2centigrade(float fahrenheit) {
		return Math.round((fahrenheit - 32f) * 5f / 9f);
	}

	/** Degrees Celsius to whole degrees Fahrenheit, rounded (120 gives 248). */
	public static int getCentigrade2fahrenheit(float centigrade) {
		return Math.round(centigrade * 9f / 5f + 32f);
	}

}
