package com.obdabex.smartcooker.view.bean;

/**
 * Holds the fields of a user-made recipe: id, description, directions, servings, preparation and
 * cooking times and a material string. The ints default to 0 and the id and material to null.
 * Description and directions start with the literal texts "description" and "directions" until
 * set.
 */
public class DIYbean {

	private String recipeid;
	/**
	 * These defaults are non-null, so code reading an unset bean gets these texts rather than
	 * null.
	 */
	private String description="description";
	private String directions="directions";
	private int serving;
	private int preparetime;
	private int cookingtime;
	
	
	private String material;

	public String getRecipeid() {
		return recipeid;
	}

	public void setRecipeid(String recipeid) {
		this.recipeid = recipeid;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDirections() {
		return directions;
	}

	public void setDirections(String directions) {
		this.directions = directions;
	}

	public int getServing() {
		return serving;
	}

	public void setServing(int serving) {
		this.serving = serving;
	}

	public int getPreparetime() {
		return preparetime;
	}

	public void setPreparetime(int preparetime) {
		this.preparetime = preparetime;
	}

	public int getCookingtime() {
		return cookingtime;
	}

	public void setCookingtime(int cookingtime) {
		this.cookingtime = cookingtime;
	}

	public String getMaterial() {
		return material;
	}

	public void setMaterial(String material) {
		this.material = material;
	}

	@Override
	public String toString() {
		return "DIYbean [recipeid=" + recipeid + ", description="
				+ description + ", directions=" + directions + ", serving="
				+ serving + ", preparetime=" + preparetime + ", cookingtime="
				+ cookingtime + ", material=" + material + "]";
	}


	
	
}
