package com.obdabex.smartcooker.view.bean;

/**
 * One row of a shopping plan: an ingredient of a recipe (uuid = recipe id) for a plan date, its
 * amount as text and whether it was bought.
 */
public class Materiabean {

	private String uuid;
	private String date;
	private String item;
	private String mount;
	private String unit;
	private boolean bought;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public String getMount() {
		return mount;
	}

	public void setMount(String mount) {
		this.mount = mount;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public boolean isBought() {
		return bought;
	}

	public void setBought(boolean bought) {
		this.bought = bought;
	}

	@Override
	public String toString() {
		return "Materiabean [uuid=" + uuid + ", date=" + date + ", item=" + item + ", mount=" + mount
				+ ", unit=" + unit + ", bought=" + bought + "]";
	}
}
