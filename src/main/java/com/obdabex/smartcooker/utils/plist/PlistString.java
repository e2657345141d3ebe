package com.obdabex.smartcooker.utils.plist;

/**
 * A string leaf of the plist tree. Its type stays type_string, the PlistItem default.
 */
public class PlistString extends PlistItem {

	private String value;

	public PlistString() {
		setType(type_string);
	}

	public PlistString(String value) {
		this();
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
