package com.obdabex.smartcooker.view.bean;

import android.graphics.Bitmap;

/**
 * Holds one direction's name with an optional Bitmap; plain getters and setters with no checks.
 */
public class DIYDirections {
	private String directionsName;
	private Bitmap bitmap;
	
	public String getDirectionsName() {
		return directionsName;
	}
	public void setDirectionsName(String directionsName) {
		this.directionsName = directionsName;
	}
	public Bitmap getBitmap() {
		return bitmap;
	}
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	
}
