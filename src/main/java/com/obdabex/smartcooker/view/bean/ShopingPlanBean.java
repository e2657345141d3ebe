/*
 * Groups a date with two '#'-separated strings, recipe ids and their matching numbers, kept in
 * step. It also holds split array views of those values, an open flag and a slide view reference.
 */
package com.obdabex.smartcooker.view.bean;

import android.text.TextUtils;

import com.obdabex.smartcooker.view.ShoppingSlideView;

import java.util.Arrays;

public class ShopingPlanBean {

	private String date;
	private String recipeidStr;
	private String[] recipeidArray;
	private String numberStr;
	private String[] numberArray;
	private boolean isOpen;
	private ShoppingSlideView mShoppingSlideView;
	
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public boolean isOpen() {
		return isOpen;
	}
	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}
	
	public String getRecipeidStr() {
		return recipeidStr;
	}
	public String getNumberStr() {
		return numberStr;
	}

	public String[] getRecipeidArray() {
		return recipeidArray;
	}
	public String[] getNumberArray() {
		return numberArray;
	}
	
	/**
	 * Replaces both arrays by splitting the given strings on '#', so "12#34" gives ["12", "34"].
	 * The joined string fields are left untouched, and nothing changes if either argument is null
	 * or empty.
	 */
	public void addItemForList(String recipeid,String number) {
		if (!TextUtils.isEmpty(recipeid) && !TextUtils.isEmpty(number)) {
			recipeidArray = recipeid.split("#");
			numberArray = number.split("#");
		}
	}
	/**
	 * Appends only when both values are non-empty, so the two strings keep the same number of
	 * entries; for example, adding ("5","1") and then ("7","2") gives "5#7" and "1#2".
	 */
	public void addItemString(String recipeid,String number) {
		if (!TextUtils.isEmpty(recipeid) && !TextUtils.isEmpty(number)) {
			if (TextUtils.isEmpty(recipeidStr)) {
				recipeidStr = recipeid;
			}else {
				recipeidStr += "#" + recipeid;
			}
			if (TextUtils.isEmpty(numberStr)) {
				numberStr = number;
			}else {
				numberStr += "#" + number;
			}
		}
	}
	
	public ShoppingSlideView getmShoppingSlideView() {
		return mShoppingSlideView;
	}
	public void setmShoppingSlideView(ShoppingSlideView mShoppingSlideView) {
		this.mShoppingSlideView = mShoppingSlideView;
	}
	@Override
	public String toString() {
		return "ShopingPlanBean [date=" + date + ", recipeidStr="
				+ recipeidStr + ", recipeidArray=" + Arrays.toString(recipeidArray)
				+ ", numberStr=" + numberStr + ", numberArray="
				+ Arrays.toString(numberArray) + ", isOpen=" + isOpen + "]";
	}
	
	
}
