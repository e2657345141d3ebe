/*
 * Dict node of a parsed plist tree, mapping each key to a child item in a HashMap that is created
 * on the first add.
 */
package com.obdabex.smartcooker.utils.plist;

import java.util.HashMap;

public class PlistDict extends PlistItem {

	private HashMap<String, PlistItem> value;

	public PlistDict() {
		setType(type_dict);
	}

	public HashMap<String, PlistItem> getValue() {
		return value;
	}

	public void setValue(HashMap<String, PlistItem> value) {
		this.value = value;
	}

	public PlistItem getValue(String key) {
		if (value == null)
			return null;
		return value.get(key);
	}

	/**
	 * Ignores a null key or item; a repeated key replaces the earlier child.
	 */
	public void addValue(String key, PlistItem item) {
		if (key != null && item != null) {
			if (value == null)
				value = new HashMap<String, PlistItem>();
			value.put(key, item);
		}
	}

}
