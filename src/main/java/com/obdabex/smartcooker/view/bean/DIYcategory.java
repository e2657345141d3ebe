/*
 * Groups a recipe id and a category id with that category's sub-category ids. Only the list can be
 * read back, and it starts empty rather than null.
 */
package com.obdabex.smartcooker.view.bean;

import java.util.ArrayList;

/**
 * One category of a recipe with the sub-category ids chosen in it.
 */
public class DIYcategory {

	private String recipeid;
	private String categoryid;
	private ArrayList<String> subcategoryidList = new ArrayList<String>();

	public void setRecipeid(String recipeid) {
		this.recipeid = recipeid;
	}

	public void setCategoryid(String categoryid) {
		this.categoryid = categoryid;
	}

	public ArrayList<String> getSubcategoryidList() {
		return subcategoryidList;
	}

	public void setSubcategoryidList(ArrayList<String> subcategoryidList) {
		this.subcategoryidList = subcategoryidList;
	}
}
