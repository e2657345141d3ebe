package com.obdabex.smartcooker.view.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Parcelable holding four ints for a command that holds pressure: message, duration, pressure
 * and temperature, with getters and setters. The fields are written to a Parcel in that order and
 * read back in the same order; CREATOR rebuilds an instance through the Parcel constructor.
 */
public class CmdHoldPressure implements Parcelable {
	private int mMessage;
	private int mDuration;
	private int mPressure;
	private int mTemperature;
	
	public int getmMessage() {
		return mMessage;
	}
	public void setmMessage(int m_message) {
		this.mMessage = m_message;
	}
	public int getmDuration() {
		return mDuration;
	}
	public void setmDuration(int m_duration) {
		this.mDuration = m_duration;
	}
	public int getmPressure() {
		return mPressure;
	}
	public void setmPressure(int m_pressure) {
		this.mPressure = m_pressure;
	}
	public int getmTemperature() {
		return mTemperature;
	}
	public void setmTemperature(int m_temperature) {
		this.mTemperature = m_temperature;
	}
	
	public CmdHoldPressure(){
		super();
	}
	public CmdHoldPressure(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * Android calls createFromParcel to rebuild an object; it relies on readFromParcel reading in
	 * the write order.
	 */
	public static final Parcelable.Creator<CmdHoldPressure> CREATOR = new Creator<CmdHoldPressure>() {
		public CmdHoldPressure createFromParcel(Parcel in) {
			return new CmdHoldPressure(in);
		}

		@Override
		public CmdHoldPressure[] newArray(int size) {
			return new CmdHoldPressure[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Read order must equal write order, message, duration, pressure, temperature. Since all four
	 * are ints, a mismatch gives no error, only wrong values.
	 */
	public void readFromParcel(Parcel in) {
		mMessage=in.readInt();
		mDuration=in.readInt();
		mPressure=in.readInt();
		mTemperature=in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mMessage);
		dest.writeInt(mDuration);
		dest.writeInt(mPressure);
		dest.writeInt(mTemperature);
	}
	
}
