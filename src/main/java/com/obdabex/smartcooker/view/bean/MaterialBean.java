package com.obdabex.smartcooker.view.bean;

import java.io.Serializable;

/**
 * One ingredient or shopping item of a DIY recipe. The count is text, as typed and shown.
 * Serializable, because the material editor receives and returns it in intents.
 */
public class MaterialBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String count;
	private String unit;
	private String ingredient;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getIngredient() {
		return ingredient;
	}

	public void setIngredient(String ingredient) {
		this.ingredient = ingredient;
	}
}
