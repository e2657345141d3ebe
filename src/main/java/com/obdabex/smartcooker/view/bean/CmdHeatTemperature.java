package com.obdabex.smartcooker.view.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Parcelable holding four ints for a heating command with a temperature target: message, LED,
 * temperature and level, with getters and setters. The same order is used for writing and reading,
 * so a parcelled object comes back with each field in place.
 */
public class CmdHeatTemperature implements Parcelable {
	private int mMessage;
	private int mLED;
	private int mTemperature;
	private int mLevel;
	
	public int getmMessage() {
		return mMessage;
	}
	public void setmMessage(int m_message) {
		this.mMessage = m_message;
	}
	public int getmLED() {
		return mLED;
	}
	public void setmLED(int m_led) {
		this.mLED = m_led;
	}
	public int getmTemperature() {
		return mTemperature;
	}
	public void setmTemperature(int m_temperature) {
		this.mTemperature = m_temperature;
	}
	public int getmLevel() {
		return mLevel;
	}
	public void setmLevel(int m_level) {
		this.mLevel = m_level;
	}
	
	public CmdHeatTemperature(){
		super();
	}
	public CmdHeatTemperature(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * createFromParcel goes through the Parcel constructor and readFromParcel; newArray returns an
	 * array of nulls of the given size.
	 */
	public static final Parcelable.Creator<CmdHeatTemperature> CREATOR = new Creator<CmdHeatTemperature>() {
		public CmdHeatTemperature createFromParcel(Parcel in) {
			return new CmdHeatTemperature(in);
		}

		@Override
		public CmdHeatTemperature[] newArray(int size) {
			return new CmdHeatTemperature[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Must mirror writeToParcel field for field: message, LED, temperature, level. The Parcel is
	 * positional, so a mismatch shifts every later value.
	 */
	public void readFromParcel(Parcel in) {
		mMessage=in.readInt();
		mLED=in.readInt();
		mTemperature=in.readInt();
		mLevel=in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mMessage);
		dest.writeInt(mLED);
		dest.writeInt(mTemperature);
		dest.writeInt(mLevel);
	}
	
}
