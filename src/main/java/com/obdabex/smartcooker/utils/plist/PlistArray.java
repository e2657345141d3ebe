/*
 * Array node of a parsed plist tree. It keeps child arrays, strings and dicts in three separate
 * lists, each created on its first add. The indexed getters return null instead of throwing when
 * the index is negative or too large, or when the list is missing. childType records the kind of
 * the child added last, and PlistItem.toAdd uses it to choose which single list to walk.
 */
package com.obdabex.smartcooker.utils.plist;

import java.util.ArrayList;

public class PlistArray extends PlistItem {

	private ArrayList<PlistArray> arrayList;
	private ArrayList<String> stringList;
	private ArrayList<PlistDict> dictList;
	/**
	 * Starts at 0, the type_string code, so an array with no children reports string children; an
	 * array with mixed children reports only the kind added last.
	 */
	private int childType;

	public PlistArray() {
		setType(type_array);
	}

	public PlistArray getPlitArray(int number) {
		PlistArray array = null;
		if (number >= 0 && arrayList != null && number < arrayList.size()) {
			array = arrayList.get(number);
		}
		return array;
	}

	/**
	 * A null array is ignored and leaves childType as it was; the same holds in addString and
	 * addDict.
	 */
	public void addArray(PlistArray array) {
		if (array != null) {
			if (arrayList == null) {
				arrayList = new ArrayList<PlistArray>();
			}
			arrayList.add(array);
			childType = type_array;
		}
	}

	public String getPlitString(int number) {
		String string = null;
		if (number >= 0 && stringList != null && number < stringList.size()) {
			string = stringList.get(number);
		}
		return string;
	}

	public void addString(String string) {
		if (string != null) {
			if (stringList == null) {
				stringList = new ArrayList<String>();
			}
			stringList.add(string);
			childType = type_string;
		}
	}

	public PlistDict getPlitDict(int number) {
		PlistDict dict = null;
		if (number >= 0 && dictList != null && number < dictList.size()) {
			dict = dictList.get(number);
		}
		return dict;
	}

	public void addDict(PlistDict dict) {
		if (dict != null) {
			if (dictList == null) {
				dictList = new ArrayList<PlistDict>();
			}
			dictList.add(dict);
			childType = type_dict;
		}
	}

	public int getChildType() {
		return childType;
	}

	public ArrayList<PlistArray> getArrayList() {
		return arrayList;
	}

	public void setArrayList(ArrayList<PlistArray> arrayList) {
		this.arrayList = arrayList;
	}

	public ArrayList<String> getStringList() {
		return stringList;
	}

	public void setStringList(ArrayList<String> stringList) {
		this.stringList = stringList;
	}

	public ArrayList<PlistDict> getDictList() {
		return dictList;
	}

	public void setDictList(ArrayList<PlistDict> dictList) {
		this.dictList = dictList;
	}

}
