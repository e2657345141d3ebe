/*
 * Mutable holder for one recipe's data: its id, name, material text, the names of its HTML5, icon
 * and script files, two int flags, a favorite flag, an author and a like count. Fields are only
 * set and read through plain accessors with no checks, so unset strings stay null and unset ints
 * stay 0. toString prints every field on one line.
 */
package com.obdabex.smartcooker.view.bean;

public class DIYrecipe {

	private String recipeid;
	private String name;
	private String material;
	private String html5filename;
	private String iconfilename;
	/**
	 * isdiy and isfree are ints rather than booleans, and their setters store any value exactly as
	 * given.
	 */
	private int isdiy;
	private int isfree;
	private String scriptfilename;
	
	private int isfavorite;//是否已经被收藏
	private String chef;//作者
	private int star;//点赞数量
	
	public String getRecipeid() {
		return recipeid;
	}
	public void setRecipeid(String recipeid) {
		this.recipeid = recipeid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getMaterial() {
		return material;
	}
	public void setMaterial(String material) {
		this.material = material;
	}
	public String getHtml5filename() {
		return html5filename;
	}
	public void setHtml5filename(String html5filename) {
		this.html5filename = html5filename;
	}
	public String getIconfilename() {
		return iconfilename;
	}
	public void setIconfilename(String iconfilename) {
		this.iconfilename = iconfilename;
	}
	public int getIsdiy() {
		return isdiy;
	}
	public void setIsdiy(int isdiy) {
		this.isdiy = isdiy;
	}
	public int getIsfree() {
		return isfree;
	}
	public void setIsfree(int isfree) {
		this.isfree = isfree;
	}
	public String getScriptfilename() {
		return scriptfilename;
	}
	public void setScriptfilename(String scriptfilename) {
		this.scriptfilename = scriptfilename;
	}
	/**
	 * Fields appear in declaration order, so isfavorite, chef and star come last, after
	 * scriptfilename.
	 */
	@Override
	public String toString() {
		return "DIYrecipe [recipeid=" + recipeid + ", name=" + name
				+ ", material=" + material + ", html5filename=" + html5filename
				+ ", iconfilename=" + iconfilename + ", isdiy=" + isdiy + 
				", isfree=" + isfree + ", scriptfilename=" + scriptfilename
				+ ", isfavorite=" + isfavorite + ", chef=" + chef+", star="+star+"]";
	}
	public int getIsfavorite() {
		return isfavorite;
	}
	public void setIsfavorite(int isfavorite) {
		this.isfavorite = isfavorite;
	}
	public String getChef() {
		return chef;
	}
	public void setChef(String chef) {
		this.chef = chef;
	}
	public int getStar() {
		return star;
	}
	public void setStar(int star) {
		this.star = star;
	}
	
	
}
