package com.obdabex.smartcooker.view.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Parcelable holding four ints for a command that holds temperature: message, duration, heating
 * level and temperature, with getters and setters. In the Parcel, temperature comes before heating
 * level, unlike the field declaration order. The read and write methods use that same order, so
 * values come back correctly.
 */
public class CmdHoldTemperature implements Parcelable {
	private int mMessage;
	private int mDuration;
	private int mHeatingLevel;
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
	public int getmHeatingLevel() {
		return mHeatingLevel;
	}
	public void setmHeatingLevel(int m_HeatingLevel) {
		this.mHeatingLevel = m_HeatingLevel;
	}
	public int getmTemperature() {
		return mTemperature;
	}
	public void setmTemperature(int m_temperature) {
		this.mTemperature = m_temperature;
	}
	
	public CmdHoldTemperature(){
		super();
	}
	public CmdHoldTemperature(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * Rebuilds instances through the Parcel constructor; newArray only sizes an empty array.
	 */
	public static final Parcelable.Creator<CmdHoldTemperature> CREATOR = new Creator<CmdHoldTemperature>() {
		public CmdHoldTemperature createFromParcel(Parcel in) {
			return new CmdHoldTemperature(in);
		}

		@Override
		public CmdHoldTemperature[] newArray(int size) {
			return new CmdHoldTemperature[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Temperature is read before heating level to match writeToParcel, not the declaration order.
	 * Both methods must change together if this order changes.
	 */
	public void readFromParcel(Parcel in) {
		mMessage=in.readInt();
		mDuration=in.readInt();
		mTemperature=in.readInt();
		mHeatingLevel=in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mMessage);
		dest.writeInt(mDuration);
		dest.writeInt(mTemperature);
		dest.writeInt(mHeatingLevel);
	}
	
}
