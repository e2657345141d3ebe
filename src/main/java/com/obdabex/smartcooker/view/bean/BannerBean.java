/*
 * A Parcelable pair of strings, an image URL and an access URL, written to and read from a Parcel
 * in that order.
 */
package com.obdabex.smartcooker.view.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BannerBean implements Parcelable {

	private String imageUrl;
	private String accessUrl;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getAccessUrl() {
		return accessUrl;
	}

	public void setAccessUrl(String accessUrl) {
		this.accessUrl = accessUrl;
	}

	public BannerBean() {
		super();
	}

	/**
	 * Builds the bean straight from a Parcel; CREATOR uses this path when unparcelling.
	 */
	public BannerBean(Parcel in) {
		readFromParcel(in);
	}

	public static final Parcelable.Creator<BannerBean> CREATOR = new Creator<BannerBean>() {
		public BannerBean createFromParcel(Parcel in) {
			return new BannerBean(in);
		}

		@Override
		public BannerBean[] newArray(int size) {
			return new BannerBean[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads must follow the write order in writeToParcel, image URL then access URL, or the two
	 * values come back swapped.
	 */
	public void readFromParcel(Parcel in) {
		imageUrl = in.readString();
		accessUrl = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(imageUrl);
		dest.writeString(accessUrl);
	}

}
