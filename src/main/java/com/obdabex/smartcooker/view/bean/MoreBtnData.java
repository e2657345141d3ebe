package com.obdabex.smartcooker.view.bean;

/**
 * One button of the "more" menu: its label and drawable id.
 */
public class MoreBtnData {

	private final String name;
	private final int imageID;

	public MoreBtnData(String name, int imageID) {
		this.name = name;
		this.imageID = imageID;
	}

	public String getName() {
		return name;
	}

	public int getImageID() {
		return imageID;
	}
}
