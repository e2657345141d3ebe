/*
 * Defines the content-provider contract for the cooker database: one root URI built from
 * AUTHORITY, and for each table a nested class holding its URI, its column names, its MIME types
 * and a default sort order. Each nested class implements BaseColumns, so each inherits the _ID
 * name that matches the _id key DBOpenHelper gives every table. The column strings must stay equal
 * to the names in DBOpenHelper's CREATE TABLE statements. VERSION is the schema version
 * DBOpenHelper passes to SQLiteOpenHelper.
 */
package com.obdabex.smartcooker.database;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Final with a private constructor, so it can't be instantiated and serves only as a namespace of
 * constants; each nested class follows the same pattern.
 */
public final class DB {

	private DB() {
	}

	public static final String AUTHORITY = "com.obdabex.smartcooker";
	/**
	 * DBOpenHelper reads this as the database version; raising it makes SQLiteOpenHelper call
	 * onUpgrade on an existing install, which drops and recreates every table except recipe, so
	 * their rows are lost.
	 */
	public static final int VERSION = 2;
	/**
	 * Content URIs are resolved by their authority, so changing AUTHORITY moves every table URI
	 * below at once, because each one is built by appending a path to this root.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://"
			+ AUTHORITY);

	// DIY
	public static final class DIYInfo implements BaseColumns {
		private DIYInfo() {
		}

		public static final Uri CONTENT_URI = Uri.withAppendedPath(
				DB.CONTENT_URI, "/diy");

		/**
		 * Each value is a column name of the diy table; serving, preparetime and cookingtime are
		 * int columns there, and the other columns are text.
		 */
		public static final String RECIPEID = "recipeid";
		public static final String DESCRIPTION = "description";
		public static final String DIRECTIONS = "directions";
		public static final String MATERIAL = "material";
		public static final String PREPARETIME = "preparetime";
		public static final String COOKINGTIME = "cookingtime";
		public static final String SERVING = "serving";

		/**
		 * The dir type describes a cursor of many rows and the item type a single row, following
		 * Android's vnd.android.cursor MIME convention.
		 */
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.pot.diy";
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.pot.diy";
		/**
		 * Sorts by the AUTOINCREMENT key, which only grows, so rows come back in the order they
		 * were inserted.
		 */
		public static final String DEFAULT_SORT_ORDER = "_id ASC";
	}

	// BannerInfo
	public static final class BannerInfo implements BaseColumns {
		private BannerInfo() {
		}

		public static final Uri CONTENT_URI = Uri.withAppendedPath(
				DB.CONTENT_URI, "/banner");

		public static final String PATH = "path";
		/**
		 * The constant is named ACCESS but the column is accessurl, so code should refer to the
		 * constant rather than spell the name out.
		 */
		public static final String ACCESS = "accessurl";

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.pot.banner";
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.pot.banner";
		public static final String DEFAULT_SORT_ORDER = "_id ASC";
	}
	
	public static final class DicUnit implements BaseColumns {
		private DicUnit() {
		}

		public static final Uri CONTENT_URI = Uri.withAppendedPath(
				DB.CONTENT_URI, "/dicunit");

		/**
		 * UNIT is a text column and ISUSED an int column of dicunit; other tables have their own
		 * isused columns, each separate from this one.
		 */
		public static final String UNIT = "unit";
		public static final String ISUSED = "isused";

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.pot.dicunit";
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.pot.dicunit";
		public static final String DEFAULT_SORT_ORDER = "_id ASC";
	}
	
	public static final class DicSubCat implements BaseColumns {
		private DicSubCat() {
		}

		public static final Uri CONTENT_URI = Uri.withAppendedPath(
				DB.CONTENT_URI, "/dicsubcat");

		/**
		 * The column is subcategoryid here, but Category.SUBCATEGORYID with the same constant name
		 * maps to a different column, subid.
		 */
		public static final String SUBCATEGORYID = "subcategoryid";
		public static final String ISUSED = "isused";

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.pot.dicsubcat";
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.pot.dicsubcat";
		public static final String DEFAULT_SORT_ORDER = "_id ASC";
	}
	
	public static final class DicCategory implements BaseColumns {
		private DicCategory() {
		}

		public static final Uri CONTENT_URI = Uri.withAppendedPath(
				DB.CONTENT_URI, "/diccategory");

		public static final String CATEGORYID = "categoryid";
		/**
		 * CATEGORYID is a text column of diccategory, while ISINPUT and ISUSED are int columns.
		 */
		public static final String ISINPUT = "isinput";
		public static final String ISUSED = "isused";

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.pot.diccategory";
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.pot.diccategory";
		public static final String DEFAULT_SORT_ORDER = "_id ASC";
	}
	
	public static final class CookingLog implements BaseColumns {
		private CookingLog() {
		}

		public static final Uri CONTENT_URI = Uri.withAppendedPath(
				DB.CONTENT_URI, "/cookinglog");

		/**
		 * DATE and TIME are stored as text columns, so sorting or comparing them works on strings,
		 * not on time values.
		 */
		public static final String DATE = "date";
		public static final String TIME = "time";
		public static final String RECIPEID = "recipeid";
		public static final String RECIPENAME = "recipename";
		public static final String CHEF = "chef";

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.pot.cookinglog";
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.pot.cookinglog";
		public static final String DEFAULT_SORT_ORDER = "_id ASC";
	}

	public static final class ShoppingList implements BaseColumns {
		private ShoppingList() {
		}

		public static final Uri CONTENT_URI = Uri.withAppendedPath(
				DB.CONTENT_URI, "/shoppinglist");

		/**
		 * MOUNT is a text column, so amounts are stored as strings; ISBOUGHT is the only int
		 * column of shoppinglist.
		 */
		public static final String DATE = "date";
		public static final String RECIPEID = "recipeid";
		public static final String ITEM = "item";
		public static final String MOUNT = "mount";
		public static final String UNIT = "unit";
		public static final String ISBOUGHT = "isbought";

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.pot.shoppinglist";
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.pot.shoppinglist";
		public static final String DEFAULT_SORT_ORDER = "_id ASC";
	}

	public static final class ShoppingPlan implements BaseColumns {
		private ShoppingPlan() {
		}

		public static final Uri CONTENT_URI = Uri.withAppendedPath(
				DB.CONTENT_URI, "/shoppingplan");

		/**
		 * ISOPEN is the only int column of shoppingplan; DATE, RECIPEID and MOUNT are text.
		 */
		public static final String DATE = "date";
		public static final String RECIPEID = "recipeid";
		public static final String MOUNT = "mount";
		public static final String ISOPEN = "isopen";

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.pot.shoppingplan";
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.pot.shoppingplan";
		public static final String DEFAULT_SORT_ORDER = "_id ASC";
	}
	
	public static final class Category implements BaseColumns {
		private Category() {
		}

		public static final Uri CONTENT_URI = Uri.withAppendedPath(
				DB.CONTENT_URI, "/category");

		/**
		 * Maps to the column named ID, not to a recipeid column as in shoppinglist, shoppingplan,
		 * cookinglog and diy.
		 */
		public static final String RECIPEID = "ID";
		public static final String CATEGORYID = "categoryid";
		/**
		 * Same constant name as DicSubCat.SUBCATEGORYID, but this one maps to the column subid.
		 */
		public static final String SUBCATEGORYID = "subid";

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.pot.category";
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.pot.category";
		public static final String DEFAULT_SORT_ORDER = "_id ASC";
	}

	public static final class Material implements BaseColumns {
		private Material() {
		}

		public static final Uri CONTENT_URI = Uri.withAppendedPath(
				DB.CONTENT_URI, "/material");

		/**
		 * Maps to the text column ID; ISSHOP is the int column of material, and ITEM, MOUNT and
		 * UNIT are text.
		 */
		public static final String RECIPEID = "ID";
		public static final String ITEM = "item";
		public static final String MOUNT = "mount";
		public static final String UNIT = "unit";
		public static final String ISSHOP = "isshop";

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.pot.material";
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.pot.material";
		public static final String DEFAULT_SORT_ORDER = "_id ASC";
	}
	
	public static final class Recipe implements BaseColumns {
		private Recipe() {
		}

		public static final Uri CONTENT_URI = Uri.withAppendedPath(
				DB.CONTENT_URI, "/recipe");

		/**
		 * The text column id, separate from the integer _id key that BaseColumns names.
		 */
		public static final String RECIPEID = "id";
		public static final String NAME = "name";
		public static final String MATERIAL = "material";
		public static final String HTML5FILENAME = "html5name";
		public static final String ICONFILENAME = "icon";
		public static final String ISDIY = "isdiy";
		public static final String ISFREE = "isfree";
		public static final String SCRIPTFILENAME = "script";

		/**
		 * ISFAVORITE, STAR and BK are int columns, CHEF is text.
		 */
		public static final String ISFAVORITE = "isfavorite";
		public static final String CHEF = "chef";
		public static final String STAR = "star";
		public static final String BK = "bk";

		/**
		 * All five of these are int columns; INDEX maps to the column idx.
		 */
		public static final String CATEGORY1 = "category1";
		public static final String CATEGORY2 = "category2";
		public static final String INDEX = "idx";
		public static final String MEALTYPE = "mealtype";
		public static final String OKFORMUSLIM = "okformuslim";

		public static final String INFOFILENAME = "infofilename";
		/**
		 * SN is the last column of the recipe table, and it alone carries COLLATE NOCASE, so only
		 * comparisons on sn ignore case.
		 */
		public static final String SN = "sn";

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.pot.userinfo";
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.pot.userinfo";
		public static final String DEFAULT_SORT_ORDER = "_id ASC";
	}
}
