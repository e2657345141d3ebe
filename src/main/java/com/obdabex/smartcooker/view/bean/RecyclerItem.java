package com.obdabex.smartcooker.view.bean;

/**
 * One recipe of a shopping plan in the recipe strip: id, name, picture and the "x2" count badge.
 */
public class RecyclerItem {

	private String id;
	private String name;
	private String number;
	private String imagePath;
	private boolean diy;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setDiy(boolean diy) {
		this.diy = diy;
	}
}
