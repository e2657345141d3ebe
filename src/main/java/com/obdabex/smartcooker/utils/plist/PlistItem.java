/*
 * Base node of the plist tree, carrying its type code and parent, plus the walk that copies a
 * parsed recipe tree into a DiyData. parse creates a new DiyData and descends with toAdd, which
 * tracks the key under which each array was found. Arrays of strings go to parseArray, arrays of
 * dicts go to parseDict one dict at a time, and string entries of any dict at any depth go to
 * parseString. Those three dispatch on the key names in PlistCode and fill mDiyData, which
 * getmDiyData returns afterward.
 */
package com.obdabex.smartcooker.utils.plist;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Plist info
 */
public class PlistItem {

	public static final int type_string = 0;
	public static final int type_dict = 1;
	public static final int type_array = 2;

	private PlistItem parent;
	private int type;
	/**
	 * Result of the last parse call on this object; null until then.
	 */
	private DiyData mDiyData;

	public DiyData getmDiyData() {
		return mDiyData;
	}

	public void setmDiyData(DiyData mDiyData) {
		this.mDiyData = mDiyData;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public PlistItem getParent() {
		return parent;
	}

	public void setParent(PlistItem parent) {
		this.parent = parent;
	}

	/**
	 * Parsing Plist files
	 */
	public void parse(PlistItem item) {
		// Each call starts from an empty DiyData, so the results of an earlier parse are dropped.
		mDiyData = new DiyData();
		// The root has no key, so parentkey starts as null.
		toAdd(item, null);
	}

	private void toAdd(PlistItem item, String parentkey) {
		switch (item.getType()) {
		case PlistItem.type_array:
			PlistArray array = (PlistArray) item;
			// Only the list named by childType is walked; for example, an array whose last child
			// was a dict is read through its dicts alone.
			switch (array.getChildType()) {
			case PlistItem.type_string:
				parseArray(parentkey, array);
				break;
			case PlistItem.type_dict:
				if (array.getDictList() != null) {
					if (!array.getDictList().isEmpty()) {
						int size = array.getDictList().size();
						for (int i = 0; i < size; i++) {
							// Every dict in the array is parsed with the same parent key, so the
							// dicts under shoppingList each add one material, in array order.
							parseDict(parentkey, array.getPlitDict(i));
						}
					}
				}
				break;
			case PlistItem.type_array:
				if (array.getArrayList() != null) {
					if (!array.getArrayList().isEmpty()) {
						int size = array.getArrayList().size();
						for (int i = 0; i < size; i++) {
							// Nested arrays have no key of their own, so they reuse the outer key.
							toAdd(array.getPlitArray(i), parentkey);
						}
					}
				}
				break;
			}
			break;
		case PlistItem.type_dict:
			PlistDict dict = (PlistDict) item;
			HashMap<String, PlistItem> map = dict.getValue();
			if (map != null) {
				// Entries come in HashMap iteration order, not in file order.
				Iterator<Map.Entry<String, PlistItem>> iter = map.entrySet()
						.iterator();
				while (iter.hasNext()) {
					Map.Entry<String, PlistItem> entry = iter.next();
					String key = entry.getKey();
					PlistItem val = entry.getValue();
					switch (val.getType()) {
					case PlistItem.type_array:
						toAdd(val, key);
						break;
					case PlistItem.type_dict:
						toAdd(val, key);
						break;
					case PlistItem.type_string:
						PlistString string = (PlistString) val;
						// String entries are matched by their own key at any depth, so a name
						// inside a nested dict also sets DiyData's name; unknown keys are ignored.
						parseString(key, string.getValue());
						break;
					}
				}
			}
			break;
		}
	}

	/**
	 * Stores a string value by its key
	 */
	private void parseString(String key, String val) {
		// key must not be null; keys stored through PlistDict.addValue never are.
		if (key.equals(PlistCode.KEY_VERSION)) {
			mDiyData.setVersion(val);
		} else if (key.equals(PlistCode.KEY_HTML5FILENAME)) {
			mDiyData.setHtml5filename(val);
		} else if (key.equals(PlistCode.KEY_NAME)) {
			mDiyData.setName(val);
		} else if (key.equals(PlistCode.KEY_PICFILENAME)) {
			mDiyData.setPicfilename(val);
		} else if (key.equals(PlistCode.KEY_SCRIPTFILENAME)) {
			mDiyData.setScriptfilename(val);
		} else if (key.equals(PlistCode.KEY_DESCRIPTION)) {
			mDiyData.setDescription(val);
		} else if (key.equals(PlistCode.KEY_COOKINGTIME)) {
			mDiyData.setCookingtime(val);
		} else if (key.equals(PlistCode.KEY_SERVINGS)) {
			mDiyData.setServings(val);
		} else if (key.equals(PlistCode.KEY_PREPARETIME)) {
			mDiyData.setPreparetime(val);
		} else if (key.equals(PlistCode.KEY_AUTHOR)) {
			mDiyData.setAuthor(val);
		} else if (key.equals(PlistCode.KEY_COPYRIGHT)) {
			mDiyData.setCopyright(val);
		} else if (key.equals(PlistCode.KEY_DEVICEID)) {
			mDiyData.setDeviceid(val);
		}
	}

	/**
	 * Stores an array of strings by its key
	 */
	private void parseArray(String key, PlistArray array) {
		// A null or empty list leaves the DiyData field unchanged. key is the enclosing dict key
		// and must not be null.
		if (array.getStringList() != null) {
			if (!array.getStringList().isEmpty()) {
				if (key.equals(PlistCode.KEY_CUISINE)) {
					// The DiyData field is set to this same list object, not a copy, so later
					// changes to either one are shared.
					mDiyData.setCuisineList(array.getStringList());
				} else if (key.equals(PlistCode.KEY_MEAL_TYPES)) {
					mDiyData.setMealTypessList(array.getStringList());
				} else if (key.equals(PlistCode.KEY_COOKING_TECHNIQUES)) {
					mDiyData.setCookingTechniquesList(array.getStringList());
				} else if (key.equals(PlistCode.KEY_INGREDIENTS)) {
					mDiyData.setIngredientsList(array.getStringList());
				} else if (key.equals(PlistCode.KEY_DIETARY_TYPES)) {
					mDiyData.setDietaryTypeList(array.getStringList());

				}
			}
		}
	}

	/**
	 * Adds one dict entry to the list named by the parent key
	 */
	private void parseDict(String parentKey, PlistDict dict) {
		HashMap<String, PlistItem> map = dict.getValue();
		if (map != null) {
			// parentKey must not be null, so the dicts must sit in an array under a dict key. For
			// example, the shoppingList entry {materialName: salt, unit: g, amount: 5} becomes a
			// MaterialData with salt, g and 5, and appends "5#g#salt" to the material buffer.
			if (parentKey.equals(PlistCode.KEY_MATERIAL)) {
				MaterialData data = new MaterialData();
				String materialName = null, unit = null, mount = null;
				// Each value is cast to PlistString, so these keys must hold strings. A missing
				// key leaves its field null, which the buffer records as an empty field.
				Object objName = map.get(PlistCode.KEY_MATERIALNAME);
				Object objUnit = map.get(PlistCode.KEY_UNIT);
				Object objMount = map.get(PlistCode.KEY_MOUNT);
				if (objName != null) {
					materialName = ((PlistString) objName).getValue();
				}
				if (objUnit != null) {
					unit = ((PlistString) objUnit).getValue();
				}
				if (objMount != null) {
					mount = ((PlistString) objMount).getValue();
				}
				data.setMaterialName(materialName);
				data.setUnit(unit);
				data.setMount(mount);
				mDiyData.addMaterialList(data);
			} else if (parentKey.equals(PlistCode.KEY_INGREDIENT)) {
				MaterialData data = new MaterialData();
				String materialName = null, unit = null, mount = null;
				Object objName = map.get(PlistCode.KEY_MATERIALNAME);
				Object objUnit = map.get(PlistCode.KEY_UNIT);
				Object objMount = map.get(PlistCode.KEY_MOUNT);
				if (objName != null) {
					materialName = ((PlistString) objName).getValue();
				}
				if (objUnit != null) {
					unit = ((PlistString) objUnit).getValue();
				}
				if (objMount != null) {
					mount = ((PlistString) objMount).getValue();
				}
				data.setMaterialName(materialName);
				data.setUnit(unit);
				data.setMount(mount);
				mDiyData.addIngredientList(data);
			} else if (parentKey.equals(PlistCode.KEY_DIRECTIONS)) {
				Directions data = new Directions();
				// Unlike materials, a missing step or picture defaults to an empty string rather
				// than null.
				String step = "", picture = "";
				PlistString objStep = (PlistString) map.get(PlistCode.KEY_STEP);
				PlistString objPicture = (PlistString) map
						.get(PlistCode.KEY_PICTURE);
				if (objStep != null) {
					step = objStep.getValue();
				}
				if (objPicture != null) {
					picture = objPicture.getValue();
				}
				// Logs each step and picture at verbose level under the tag lss.
				Log.v("lss", "step " + step);
				Log.v("lss", "picture " + picture);
				data.setStep(step);
				data.setPicture(picture);
				mDiyData.addDirectionsList(data);
			}
		}
	}

}
