package com.obdabex.smartcooker.view.bean;

/**
 * A label and its current value, one row of the command editor.
 */
public class PairBean {

	private final String key;
	private String value;

	public PairBean(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
