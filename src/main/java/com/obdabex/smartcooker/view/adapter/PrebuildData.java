/*
 * Five parallel arrays describe the built-in recipes. The same index in each array gives one
 * recipe's detail picture name, display name, list picture name, category text and HTML page name.
 * POSITION is a string key constant.
 */
package com.obdabex.smartcooker.view.adapter;

public class PrebuildData {
	public static final String POSITION = "POS";

	public static final String[] ARR_RECIPE_DETAIL_PIC_NAME = {"recipe_11_0","recipe_12_0","recipe_13_0","recipe_14_0","recipe_15_0"};
	public static final String[] ARR_RECIPE_NAME = {"Onsen Tamago", "GABA Rice","Sous Vide Duck Breast","Ginger & Butternut Squash Soup","New England Clam Chowder"};
	public static final String[] ARR_RECIPE_PIC_NAME ={"recipe_11","recipe_12","recipe_13","recipe_14","recipe_15"};
	public static final String[] ARR_RECIPE_CATEGORY ={"Egg","Grain,Rice","Duck,Sous vide","Soup", "Soup"};

	public static final String[] ARR_RECIPE_HTML_NAME ={"recipe11","recipe12","recipe13","recipe14","recipe15"};
}
