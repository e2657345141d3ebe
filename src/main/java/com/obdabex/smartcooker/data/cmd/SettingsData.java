/*
 * Holds clock and timer settings received from the device in one shared instance, and it can be
 * passed through a Parcel. The byte-array setters decode device replies and write the result
 * through to preferences: byte 0 of the clock reply selects a 24-hour clock when it is zero, and
 * each timer reply carries its hour and then its minute. connStatus and isCooking live only in
 * memory and are never saved to preferences.
 */
package com.obdabex.smartcooker.data.cmd;

import android.os.Parcel;
import android.os.Parcelable;

import com.obdabex.smartcooker.activity.RCApplication;
import com.obdabex.smartcooker.database.PreferencesUtils;

public class SettingsData implements Parcelable {

	public boolean is24Clock;

	public String timer1;

	public String timer2;

	public int connStatus = 41;

	public boolean isCooking = false;

	/**
	 * Created eagerly; getInstance always returns this object, while the public constructor and
	 * CREATOR make separate instances.
	 */
	private static SettingsData settingsData = new SettingsData();

	public static SettingsData getInstance() {
		return settingsData;
	}

	public void setHourClock(byte[] cmd) {
		// The stored preference is the text "ON" or "OFF", not a boolean.
		is24Clock = cmd[0] == 0 ? true : false;
		PreferencesUtils.putString(RCApplication.getAppContext(),
				"preference_24hour", is24Clock ? "ON" : "OFF");
	}

	/**
	 * 保存收到的timer1时间
	 * @param cmd
	 */
	public void setTimer1(byte[] cmd) {
		int hour = cmd[0];
		int min = cmd[1];
		// Hour 9 and minute 5 are stored as "09:05".
		timer1 = String.format("%1$02d", hour) + ":" + String.format("%1$02d", min);
		PreferencesUtils.putString(RCApplication.getAppContext(),
				"preference_timer1", timer1);
	}
	/**
	 * 保存收到的timer2时间
	 * @param cmd
	 */
	public void setTimer2(byte[] cmd) {
		int hour = cmd[0];
		int min = cmd[1];
		timer2 = String.format("%1$02d", hour) + ":"
				+ String.format("%1$02d", min);
		PreferencesUtils.putString(RCApplication.getAppContext(),
				"preference_timer2", timer2);
	}

	public void setConnStatus(int conn) {
		connStatus = conn;
	}

	public void setCooking(boolean isCooking) {
		this.isCooking = isCooking;
	}

	public SettingsData() {

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match createFromParcel. isCooking is not written, so a copy rebuilt
		// from the parcel has it false.
		dest.writeByte((byte) (is24Clock ? 0 : 1));
		dest.writeString(timer1);
		dest.writeString(timer2);
		dest.writeInt(connStatus);
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("SettingData------>");
		buffer.append(" connStatus = ").append(connStatus);
		buffer.append(" is24Clock = ").append(is24Clock);
		buffer.append(" timer1 = ").append(timer1);
		buffer.append(" timer2 = ").append(timer2);
		buffer.append("\n");
		return buffer.toString();
	}

	public static final Parcelable.Creator<SettingsData> CREATOR = new Creator<SettingsData>() {

		@Override
		public SettingsData createFromParcel(Parcel source) {
			SettingsData settings = new SettingsData();
			// writeToParcel writes 0 for a 24-hour clock
			settings.is24Clock = source.readByte() == 0 ? true : false;
			settings.timer1 = source.readString();
			settings.timer2 = source.readString();
			settings.connStatus = source.readInt();
			return settings;
		}

		@Override
		public SettingsData[] newArray(int size) {
			return new SettingsData[size];
		}

	};
}
