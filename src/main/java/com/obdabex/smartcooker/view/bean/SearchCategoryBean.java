/*
 * Pairs a text item with a checked flag that starts false; both are read and written through plain
 * get and set accessors.
 */
package com.obdabex.smartcooker.view.bean;

public class SearchCategoryBean {

	private boolean isCheck;
	private String item;
	public boolean isCheck() {
		return isCheck;
	}
	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
	public String getItem() {
		return item;
	}
	public void setItem(String item) {
		this.item = item;
	}
	
	
}
