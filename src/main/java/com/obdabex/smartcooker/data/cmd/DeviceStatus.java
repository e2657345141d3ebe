/*
 * A Parcelable snapshot of the cooker's live state, holding mode, times, heating level,
 * temperature, pressure, step and error details. writeToParcel and the CREATOR read the fields in
 * the same fixed order, so the two must change together.
 */
package com.obdabex.smartcooker.data.cmd;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceStatus implements Parcelable {
	public int workMode;
	public String currentTime;
	public String remainTime;
	public int heatingLevel;
	public int temperature;
	public String currentStep;
	public String errerData;
	public int pressure;
	public int errerCode;

	/**
	 * remainTime starts as "N/A" and currentStep as empty, and the other references stay null.
	 */
	public DeviceStatus() {
		remainTime = "N/A";
		currentStep = "";
	}

	/**
	 * errerCode and errerData are not set here, so they keep 0 and null.
	 */
	public DeviceStatus(String currentTime, int workMode, String remainTime,
			int temperature, int pressure, int heatingLevel, String currentStep) {
		this.currentTime = currentTime;
		this.workMode = workMode;
		this.remainTime = remainTime;
		this.temperature = temperature;
		this.pressure = pressure;
		this.heatingLevel = heatingLevel;
		this.currentStep = currentStep;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(currentTime);
		dest.writeInt(workMode);
		dest.writeString(remainTime);
		dest.writeInt(temperature);
		dest.writeInt(pressure);
		dest.writeInt(heatingLevel);
		dest.writeString(currentStep);
		dest.writeString(errerData);
		dest.writeInt(errerCode);
	}

	public static final Parcelable.Creator<DeviceStatus> CREATOR = new Parcelable.Creator<DeviceStatus>() {

		@Override
		public DeviceStatus createFromParcel(Parcel source) {
			// Starts from the no-argument defaults, which the parcel values then overwrite.
			DeviceStatus status = new DeviceStatus();
			status.currentTime = source.readString();
			status.workMode = source.readInt();
			status.remainTime = source.readString();
			status.temperature = source.readInt();
			status.pressure = source.readInt();
			status.heatingLevel = source.readInt();
			status.currentStep = source.readString();
			status.errerData = source.readString();
			status.errerCode = source.readInt();
			return status;
		}

		@Override
		public DeviceStatus[] newArray(int size) {
			return new DeviceStatus[size];
		}
	};

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("DeviceStatus------>");
		buffer.append(" currentTime = " + currentTime);
		buffer.append(" workMode = " + workMode);
		buffer.append(" remainTime = " + remainTime);
		buffer.append(" temperature = " + temperature);
		buffer.append(" pressure = " + pressure);
		buffer.append(" heatingLevel = " + heatingLevel);
		buffer.append(" currentStep = " + currentStep);
		buffer.append(" errerCode = " + errerCode);
		buffer.append(" errerData = " + errerData + "\n");
		return buffer.toString();
	}
}
