package com.obdabex.smartcooker.view.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Parcelable holding four ints, the message, LED, duration and level of one heating-period
 * command, with getters and setters. The four values go into a Parcel in that order and come back
 * out in the same order.
 */
public class CmdHeatPeriod implements Parcelable {
	private int mMessage;
	private int mLED;
	private int mDuration;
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
	public int getmDuration() {
		return mDuration;
	}
	public void setmDuration(int m_duration) {
		this.mDuration = m_duration;
	}
	public int getmLevel() {
		return mLevel;
	}
	public void setmLevel(int m_level) {
		this.mLevel = m_level;
	}
	
	public CmdHeatPeriod(){
		super();
	}
	public CmdHeatPeriod(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * Rebuilds instances through the Parcel constructor, which calls readFromParcel; newArray only
	 * allocates an array of nulls.
	 */
	public static final Parcelable.Creator<CmdHeatPeriod> CREATOR = new Creator<CmdHeatPeriod>() {
		public CmdHeatPeriod createFromParcel(Parcel in) {
			return new CmdHeatPeriod(in);
		}

		@Override
		public CmdHeatPeriod[] newArray(int size) {
			return new CmdHeatPeriod[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order of the four reads must match writeToParcel exactly; ints carry no field names, so
	 * reordering one side silently scrambles the values.
	 */
	public void readFromParcel(Parcel in) {
		mMessage=in.readInt();
		mLED=in.readInt();
		mDuration=in.readInt();
		mLevel=in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mMessage);
		dest.writeInt(mLED);
		dest.writeInt(mDuration);
		dest.writeInt(mLevel);
	}
	
}
