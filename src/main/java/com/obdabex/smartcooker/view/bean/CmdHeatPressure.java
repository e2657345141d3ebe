package com.obdabex.smartcooker.view.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Parcelable holding four ints for a heating command with a pressure target: message, LED,
 * pressure and level, with getters and setters. writeToParcel and readFromParcel use that same
 * order, and CREATOR rebuilds an instance through the Parcel constructor.
 */
public class CmdHeatPressure implements Parcelable {
	private int mMessage;
	private int mLED;
	private int mPressure;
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
	public int getmPressure() {
		return mPressure;
	}
	public void setmPressure(int m_pressure) {
		this.mPressure = m_pressure;
	}
	public int getmLevel() {
		return mLevel;
	}
	public void setmLevel(int m_level) {
		this.mLevel = m_level;
	}
	
	public CmdHeatPressure(){
		super();
	}
	public CmdHeatPressure(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * Used by Android to rebuild objects from a Parcel; createFromParcel delegates to
	 * readFromParcel through the constructor.
	 */
	public static final Parcelable.Creator<CmdHeatPressure> CREATOR = new Creator<CmdHeatPressure>() {
		public CmdHeatPressure createFromParcel(Parcel in) {
			return new CmdHeatPressure(in);
		}

		@Override
		public CmdHeatPressure[] newArray(int size) {
			return new CmdHeatPressure[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads must stay in the write order, message, LED, pressure, level; swapping any two ints
	 * here would assign values to the wrong fields without error.
	 */
	public void readFromParcel(Parcel in) {
		mMessage=in.readInt();
		mLED=in.readInt();
		mPressure=in.readInt();
		mLevel=in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mMessage);
		dest.writeInt(mLED);
		dest.writeInt(mPressure);
		dest.writeInt(mLevel);
	}
	
}
