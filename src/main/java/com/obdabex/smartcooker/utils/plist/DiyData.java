/*
 * Holds one recipe read from a plist: plain text fields set one by one, plus lists of shopping
 * items, ingredients, category strings and cooking steps. List fields can be replaced whole
 * through their setters, or grown one entry at a time through add methods that create the list on
 * first use. The add methods for materials, ingredients and directions also build a parallel
 * '#'-joined text buffer of each entry. The list setters leave those buffers untouched, so a
 * buffer reflects only entries that went through add.
 */
package com.obdabex.smartcooker.utils.plist;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Javabean object
 */
public class DiyData {

	/**
	 * Fields are filled by PlistItem.parse from the plist keys of the same names.
	 */
	private String id;
	private String version;
	private String html5filename;
	private String name;
	private String picfilename;
	private String scriptfilename;
	private String description;
	private String cookingtime;
	private String servings;
	private String preparetime;
	private String author;
	private String copyright;
	private String deviceid;

	/**
	 * Grown by addMaterialList and replaced by setMaterialList; stays null until one of them is
	 * called.
	 */
	private ArrayList<MaterialData> materialList;// shoppingList
	/**
	 * Flat text of every material added: three '#'-separated fields per entry, with entries also
	 * joined by '#'; null until the first add.
	 */
	private StringBuffer materialBuffer;// shoppingList
	private ArrayList<MaterialData> ingredientList;// Ingredient
	/**
	 * Same three-field layout as materialBuffer, built by addIngredientList.
	 */
	private StringBuffer ingredientBuffer;// Ingredient
	private ArrayList<String> cuisineList;// Cuisine
	private ArrayList<String> mealTypessList;// Meal Types
	private ArrayList<String> cookingTechniquesList;// Cooking Techniques
	/**
	 * Plain string list for the Ingredients category, separate from ingredientList, which holds
	 * MaterialData rows.
	 */
	private ArrayList<String> ingredientsList;// Ingredients
	private ArrayList<String> dietaryTypeList;// Dietary Types
	private ArrayList<Directions> directionsList;// directions
	/**
	 * Two '#'-separated fields per step, with entries joined by '#'; null until the first
	 * addDirectionsList.
	 */
	private StringBuffer directionsBuffer;// directions

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getHtml5filename() {
		return html5filename;
	}

	public void setHtml5filename(String html5filename) {
		this.html5filename = html5filename;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPicfilename() {
		return picfilename;
	}

	public void setPicfilename(String picfilename) {
		this.picfilename = picfilename;
	}

	public String getScriptfilename() {
		return scriptfilename;
	}

	public void setScriptfilename(String scriptfilename) {
		this.scriptfilename = scriptfilename;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCookingtime() {
		return cookingtime;
	}

	public void setCookingtime(String cookingtime) {
		this.cookingtime = cookingtime;
	}

	public String getServings() {
		return servings;
	}

	public void setServings(String servings) {
		this.servings = servings;
	}

	public String getPreparetime() {
		return preparetime;
	}

	public void setPreparetime(String preparetime) {
		this.preparetime = preparetime;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getCopyright() {
		return copyright;
	}

	public void setCopyright(String copyright) {
		this.copyright = copyright;
	}

	public String getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public ArrayList<MaterialData> getMaterialList() {
		return materialList;
	}

	/**
	 * Appends material to the list, and its amount, unit and name to materialBuffer in that order.
	 * A missing or empty field still writes its separators, so each entry always adds exactly
	 * three fields: adding 5/g/salt and then 1/(none)/egg yields "5#g#salt#1##egg". material must
	 * not be null, because its getters are called directly.
	 */
	public void addMaterialList(MaterialData material) {
		if (materialList == null) {
			materialList = new ArrayList<MaterialData>();
		}
		// A null buffer marks the first entry, which gets no leading separator; every later entry
		// is preceded by one.
		if (materialBuffer == null) {
			materialBuffer = new StringBuffer();
		} else {
			materialBuffer.append("#");
		}
		if (TextUtils.isEmpty(material.getMount())) {
			materialBuffer.append("");
		} else {
			materialBuffer.append(material.getMount());
		}
		materialBuffer.append("#");
		if (TextUtils.isEmpty(material.getUnit())) {
			materialBuffer.append("");
		} else {
			materialBuffer.append(material.getUnit());
		}
		materialBuffer.append("#");
		if (TextUtils.isEmpty(material.getMaterialName())) {
			materialBuffer.append("");
		} else {
			materialBuffer.append(material.getMaterialName());
		}

		materialList.add(material);
	}

	public ArrayList<MaterialData> getIngredientList() {
		return ingredientList;
	}

	/**
	 * Same layout as addMaterialList, written to ingredientBuffer as amount, unit and name for
	 * each entry; ingredients must not be null.
	 */
	public void addIngredientList(MaterialData ingredients) {
		if (ingredientList == null) {
			ingredientList = new ArrayList<MaterialData>();
		}
		if (ingredientBuffer == null) {
			ingredientBuffer = new StringBuffer();
		} else {
			ingredientBuffer.append("#");
		}
		if (TextUtils.isEmpty(ingredients.getMount())) {
			ingredientBuffer.append("");
		} else {
			ingredientBuffer.append(ingredients.getMount());
		}
		ingredientBuffer.append("#");
		if (TextUtils.isEmpty(ingredients.getUnit())) {
			ingredientBuffer.append("");
		} else {
			ingredientBuffer.append(ingredients.getUnit());
		}
		ingredientBuffer.append("#");
		if (TextUtils.isEmpty(ingredients.getMaterialName())) {
			ingredientBuffer.append("");
		} else {
			ingredientBuffer.append(ingredients.getMaterialName());
		}

		ingredientList.add(ingredients);
	}

	public ArrayList<String> getCuisineList() {
		return cuisineList;
	}

	/**
	 * Creates the list on the first call; duplicate values are kept.
	 */
	public void addCuisineList(String cuisine) {
		if (cuisineList == null) {
			cuisineList = new ArrayList<String>();
		}
		cuisineList.add(cuisine);
	}

	public ArrayList<String> getMealTypessList() {
		return mealTypessList;
	}

	public void addMealTypess(String meal) {
		if (mealTypessList == null) {
			mealTypessList = new ArrayList<String>();
		}
		mealTypessList.add(meal);
	}

	public ArrayList<String> getCookingTechniquesList() {
		return cookingTechniquesList;
	}

	public void addCookingTechniquesList(String cook) {
		if (cookingTechniquesList == null) {
			cookingTechniquesList = new ArrayList<String>();
		}
		cookingTechniquesList.add(cook);
	}

	public ArrayList<String> getIngredientsList() {
		return ingredientsList;
	}

	public void addIngredientsList(String ingredients) {
		if (ingredientsList == null) {
			ingredientsList = new ArrayList<String>();
		}
		ingredientsList.add(ingredients);
	}

	public ArrayList<String> getDietaryTypeList() {
		return dietaryTypeList;
	}

	/**
	 * This setter is the only way dietaryTypeList gets filled, since it has no add method.
	 */
	public void setDietaryTypeList(ArrayList<String> dietaryTypeList) {
		this.dietaryTypeList = dietaryTypeList;
	}

	public ArrayList<Directions> getDirectionsList() {
		return directionsList;
	}

	/**
	 * Appends the step and then the picture, so each step adds two fields: ("Boil", "a.png")
	 * followed by ("Serve", empty) gives "Boil#a.png#Serve#". direction must not be null.
	 */
	public void addDirectionsList(Directions direction) {
		if (directionsList == null) {
			directionsList = new ArrayList<Directions>();
		}
		if (directionsBuffer == null) {
			directionsBuffer = new StringBuffer();
		} else {
			directionsBuffer.append("#");
		}
		if (TextUtils.isEmpty(direction.getStep())) {
			directionsBuffer.append("");
		} else {
			directionsBuffer.append(direction.getStep());
		}
		directionsBuffer.append("#");
		if (TextUtils.isEmpty(direction.getPicture())) {
			directionsBuffer.append("");
		} else {
			directionsBuffer.append(direction.getPicture());
		}

		directionsList.add(direction);
	}

	/**
	 * Replaces only the list; materialBuffer keeps whatever earlier adds wrote.
	 */
	public void setMaterialList(ArrayList<MaterialData> materialList) {
		this.materialList = materialList;
	}

	public void setIngredientList(ArrayList<MaterialData> ingredientList) {
		this.ingredientList = ingredientList;
	}

	public void setCuisineList(ArrayList<String> cuisineList) {
		this.cuisineList = cuisineList;
	}

	public void setMealTypessList(ArrayList<String> mealTypessList) {
		this.mealTypessList = mealTypessList;
	}

	public void setCookingTechniquesList(
			ArrayList<String> cookingTechniquesList) {
		this.cookingTechniquesList = cookingTechniquesList;
	}

	public void setIngredientsList(ArrayList<String> ingredientsList) {
		this.ingredientsList = ingredientsList;
	}

	public void setDirectionsList(ArrayList<Directions> directionsList) {
		this.directionsList = directionsList;
	}

	/**
	 * Returns the live buffer, or null if no material was ever added, so anything appended by a
	 * caller changes this object.
	 */
	public StringBuffer getMaterialBuffer() {
		return materialBuffer;
	}

	public StringBuffer getIngredientBuffer() {
		return ingredientBuffer;
	}

	public StringBuffer getDirectionsBuffer() {
		return directionsBuffer;
	}

}
