package com.obdabex.smartcooker.utils.plist;

/**
 * One dict of the plist "directions" array: the step text and its picture file name.
 */
public class Directions {

	private String step;
	private String picture;

	public String getStep() {
		return step;
	}

	public void setStep(String step) {
		this.step = step;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

}
