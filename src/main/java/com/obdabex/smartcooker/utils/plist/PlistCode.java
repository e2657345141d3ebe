/*
 * Exact, case-sensitive key names that PlistItem matches against plist keys, grouped by how deep
 * they sit in the recipe plist.
 */
package com.obdabex.smartcooker.utils.plist;

/**
 * Diy Plist info tag
 */
public class PlistCode {

	// the first level tag
	public static final String KEY_VERSION = "version";
	/**
	 * First-level keys whose string values parseString copies into DiyData's text fields.
	 */
	public static final String KEY_HTML5FILENAME = "html5FileName";
	public static final String KEY_NAME = "name";
	public static final String KEY_PICFILENAME = "picFileName";
	public static final String KEY_SCRIPTFILENAME = "scriptFileName";
	public static final String KEY_CATEGORIES = "categories";
	public static final String KEY_DESCRIPTION = "description";
	public static final String KEY_COOKINGTIME = "cookingTime";
	public static final String KEY_SERVINGS = "servings";
	public static final String KEY_PREPARETIME = "prepareTime";
	public static final String KEY_AUTHOR = "author";
	public static final String KEY_COPYRIGHT = "copyright";
	public static final String KEY_DEVICEID = "deviceid";
	// second level tag
	public static final String KEY_MATERIAL = "shoppingList";
	/**
	 * shoppingList, Ingredient and directions name arrays of dicts, which parseDict handles; the
	 * five category keys name arrays of strings, which parseArray handles. The spaces in "Meal
	 * Types" and the similar keys are part of the key.
	 */
	public static final String KEY_INGREDIENT = "Ingredient";
	public static final String KEY_CUISINE = "Cuisine";
	public static final String KEY_MEAL_TYPES = "Meal Types";
	public static final String KEY_COOKING_TECHNIQUES = "Cooking Techniques";
	public static final String KEY_INGREDIENTS = "Ingredients";
	public static final String KEY_DIETARY_TYPES = "Dietary Types";
	public static final String KEY_DIRECTIONS = "directions";
	// the three level tag
	public static final String KEY_MATERIALNAME = "materialName";
	/**
	 * Keys inside each shopping or ingredient dict; the amount value is stored through
	 * MaterialData.setMount.
	 */
	public static final String KEY_UNIT = "unit";
	public static final String KEY_MOUNT = "amount";
	public static final String CUISINE_TAG = "cuisine";
	public static final String MEALTYPE_TAG = "meal";
	public static final String COOKINGTECHNIQUES_TAG = "cooking";
	public static final String INGREDIENTS_TAG = "ingredients";
	public static final String DIETARYTYPES_TAG = "dietaryTypes";
	/**
	 * Keys inside each directions dict.
	 */
	public static final String KEY_STEP = "step";
	public static final String KEY_PICTURE = "picture";
}
