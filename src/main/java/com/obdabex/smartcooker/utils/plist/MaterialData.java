package com.obdabex.smartcooker.utils.plist;

/**
 * One dict of a plist "shoppingList" or "Ingredient" array: amount, unit and materialName.
 */
public class MaterialData {

	private String materialName;
	private String unit;
	private String mount;

	public String getMaterialName() {
		return materialName;
	}

	public void setMaterialName(String materialName) {
		this.materialName = materialName;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getMount() {
		return mount;
	}

	public void setMount(String mount) {
		this.mount = mount;
	}

}
