package com.obdabex.smartcooker.data.cmd;

/**
 * Converts between degrees Celsius and the cooker's bottom-temperature sensor units (AD), which
 * travel in one frame byte. The sensor reads 1.5 units per degree from 0 °C, so 0-255 covers
 * 0-170 °C (the DIY steps go up to 140 °C). Both directions round to the nearest whole value, so
 * fromADToC(fromCToAD(c)) gives c back for every c in 0-170.
 */
public class TemperatureHelper {

	private static final int AD_MAX = 255;

	/**
	 * Decimal °C text to decimal AD text, clamped to one byte (0-255).
	 */
	public static String fromCToAD(String celsius) {
		int c = Integer.parseInt(celsius.trim());
		int ad = c <= 0 ? 0 : (c * 3 + 1) / 2;
		return String.valueOf(Math.min(ad, AD_MAX));
	}

	/**
	 * Decimal AD text (one byte; a signed value is read as unsigned) to decimal °C text.
	 */
	public static String fromADToC(String ad) {
		int value = Integer.parseInt(ad.trim()) & 0xFF;
		return String.valueOf((value * 2 + 1) / 3);
	}
}
