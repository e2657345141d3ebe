/*
 * Holds the cooker's reported usage and factory data as one shared instance. Support-info frames
 * fill the first-use time, last-use time, total work time, use count and paired count. Times are
 * converted from device seconds into formatted dates, and most values are also saved to
 * preferences through the given Context. Debug frames accumulate as uppercase hex strings.
 */
package com.obdabex.smartcooker.data.cmd;

import android.content.Context;
import android.util.Log;

import com.obdabex.smartcooker.database.PreferencesUtils;
import com.obdabex.smartcooker.workstation.client.bt.parser.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class CookerInfo {
	
	public String model;
	public String MCUVer;
	public String BLEVer;
	public String timeFirstUse;
	public String timeLastUse;
	public String totalWork;
	public String totalTimesUsed;
	public int pairedCount;
	public String leaveFactory;
	
	public ArrayList<String> debugInfo = new ArrayList<String>();
	
	/**
	 * Created eagerly at class load, so every caller of getInstance updates the same fields.
	 */
	private static CookerInfo cookerInfo = new CookerInfo();
	
	/**
	 * Uses the default locale and time zone for both parsing the base date and formatting results.
	 */
	private SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	private long baseTimeMillis = 0;
	
	public static CookerInfo getInstance() {
		return cookerInfo;
	}
	
	/**
	 * Needs a frame of at least 20 bytes. The layout is: bytes 4-7 first use, 8-11 last use, 12-15
	 * total work in seconds, 16-17 the use count, and byte 19 the paired count.
	 */
	public CookerInfo setSupportInfo(byte[] cmd, Context context) {
		byte[] valueBytes = new byte[4];
		System.arraycopy(cmd, 4, valueBytes, 0, 4);
		int timeFirst = Utils.bytesToInt(valueBytes);
		timeFirstUse = calcToSystemTime(timeFirst);
		PreferencesUtils.putString(context, "preference_first_time", timeFirstUse);
		Log.v("lss","timeFirst " + timeFirst + "");
		valueBytes = new byte[4];
		System.arraycopy(cmd, 8, valueBytes, 0, 4);
		int timeLast = Utils.bytesToInt(valueBytes);
		timeLastUse = calcToSystemTime(timeLast);
		PreferencesUtils.putString(context, "preference_last_time", timeLastUse);
		Log.v("lss","timeLast " + timeLast + "");

		valueBytes = new byte[4];
		System.arraycopy(cmd, 12, valueBytes, 0, 4);
		int total_work = Utils.bytesToInt(valueBytes);
		totalWork = formatDuration(total_work);
		PreferencesUtils.putString(context, "preference_total_work", totalWork);
		
		valueBytes = new byte[4];
		// Only two bytes are copied into the four-byte buffer, so the remaining two stay zero.
		System.arraycopy(cmd, 16, valueBytes, 0, 2);
		int totalTimes = Utils.bytesToInt(valueBytes);
		totalTimesUsed = String.valueOf(totalTimes);
		PreferencesUtils.putString(context, "preference_total_times", totalTimesUsed);
		
		// The byte is sign-extended, so 0xFF gives -1 rather than 255.
		pairedCount = cmd[19];
		return this;
	}
	
	/**
	 * leaveFactory is always updated from bytes 16-19, but it is stored in preferences only when
	 * the raw value is positive.
	 */
	public CookerInfo setLeaveFactoryInfo(byte[] cmd, Context context) {
		byte[] valueBytes = new byte[4];
		System.arraycopy(cmd, 16, valueBytes, 0, 4);
		int factoryTime = Utils.bytesToInt(valueBytes);
		Log.v("lss","timeFirst " + factoryTime + "");
		
		Log.v("lss"," System.currentTimeMillis() " + System.currentTimeMillis()+"");
		
		leaveFactory = calcToSystemTime(factoryTime);
		if(factoryTime > 0) {
			PreferencesUtils.putString(context, "preference_leave_factory", leaveFactory);
		}
		return this;
	}
	
	public CookerInfo addDebugInfo(byte[] cmd) {
		// The list is never cleared here, so entries grow for as long as the shared instance
		// lives.
		debugInfo.add(Utils.bytesToHexString(cmd).toUpperCase(Locale.getDefault()));
		return this;
	}
	
	/**
	 * Device times are seconds since 2001/01/01 00:00:00 in the default time zone, parsed once and
	 * cached in baseTimeMillis. 86400 gives "2001/01/02 00:00:00", and a negative value gives a date before
	 * 2001.
	 */
	private String calcToSystemTime(long time) {
		if (baseTimeMillis <= 0) {
			try {
				baseTimeMillis = df.parse("2001/01/01 00:00:00").getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// time is a long, so 1000 * time cannot overflow for any int input.
		long timeMillis = (1000 * time) + baseTimeMillis;
		return df.format(new Date(timeMillis));
	}
	
	/**
	 * Formats seconds with a leading space. 90061 gives " 1 day 01:01:01", while 3725 gives "
	 * 01:02:05". Values below one day never show a day count, and hour and minute stay zero when
	 * time is below their thresholds.
	 */
	private String formatDuration(int time) {
		int day, hour = 0, minute = 0, second;
		String result = "";
		
		String format = " %d day %02d:%02d:%02d";
		String noday_format = " %02d:%02d:%02d";
		
		if (time>=86400) {
			second = time % 60;
			minute = (time - second) / 60 % 60;
			hour = (time - second - minute * 60) / 3600 % 24;
			day = (time - second - minute * 60 - hour * 3600) / (60 * 60 * 24);
			
			result=String.format(format, day,hour,minute,second); 
			
			return result;
		} else if (time>=3600) {
			second = time % 60;
			minute = (time - second) / 60 % 60;
			hour = (time - second - minute * 60) / 3600 % 24;
		} else if(time>=60){
			second = time % 60;
			minute = (time - second) / 60 % 60;
		} else {
			second = time % 60;
		}
		
		result=String.format(noday_format, hour,minute,second); 
		return result;//00:00:00
	}
}
