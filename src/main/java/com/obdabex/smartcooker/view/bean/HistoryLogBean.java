/*
 * Holds one cooking-log entry as plain strings: recipe id, name, chef, category, icon path and
 * time, none of them parsed or checked, so each is null until set. It also keeps a direct
 * reference to the HistorySlideView row showing the entry, so code holding the bean can reach that
 * row.
 */
package com.obdabex.smartcooker.view.bean;

import com.obdabex.smartcooker.view.HistorySlideView;

/**
 * One entry of the cooking log: the recipe cooked and when ("yyyy-MM-dd kk:mm:ss"), plus the
 * swipe row that shows it in My History.
 */
public class HistoryLogBean {

	private String recipeId;
	private String name;
	private String chef;
	private String category;
	private String iconpath;
	private String time;
	/**
	 * Null until setSlideView is called.
	 */
	private HistorySlideView slideView;

	public String getRecipeId() {
		return recipeId;
	}

	public void setRecipeId(String recipeId) {
		this.recipeId = recipeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getChef() {
		return chef;
	}

	public void setChef(String chef) {
		this.chef = chef;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getIconpath() {
		return iconpath;
	}

	public void setIconpath(String iconpath) {
		this.iconpath = iconpath;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public HistorySlideView getSlideView() {
		return slideView;
	}

	public void setSlideView(HistorySlideView slideView) {
		this.slideView = slideView;
	}
}
