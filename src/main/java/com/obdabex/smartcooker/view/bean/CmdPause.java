package com.obdabex.smartcooker.view.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Parcelable pause command with an int message, an int LED value and a String duration. They are
 * written to a Parcel in that order and read back in the same order.
 */
public class CmdPause implements Parcelable{
	private int mMessage;
	private int mLED;
	private String mDuration;
	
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
	public String getmDuration() {
		return mDuration;
	}
	public void setmDuration(String m_duration) {
		this.mDuration = m_duration;
	}
	
	public CmdPause(){
		super();
	}
	
	/**
	 * Rebuilds a pause command from a Parcel; CREATOR calls this.
	 */
	public CmdPause(Parcel in) {
		readFromParcel(in);
	}

	public static final Parcelable.Creator<CmdPause> CREATOR = new Creator<CmdPause>() {
		public CmdPause createFromParcel(Parcel in) {
			return new CmdPause(in);
		}

		@Override
		public CmdPause[] newArray(int size) {
			return new CmdPause[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The duration is read as a String, not an int, matching writeString below; a null duration
	 * written out is read back as null.
	 */
	public void readFromParcel(Parcel in) {
		mMessage=in.readInt();
		mLED=in.readInt();
		mDuration=in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mMessage);
		dest.writeInt(mLED);
		dest.writeString(mDuration);
	}
	
	
}
