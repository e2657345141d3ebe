/*
 * Creates and upgrades the SQLite file cookbook.db, whose tables and columns DB describes.
 * onCreate runs for a new file and builds all eleven tables. onUpgrade runs when the stored
 * version differs from DB.VERSION and rebuilds every table except recipe, so those ten come back
 * empty while recipe keeps its rows and its existing columns. Each createX method issues one
 * CREATE TABLE statement, and createRecipe, createBannerInfo and createDiy also log theirs.
 */
package com.obdabex.smartcooker.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBOpenHelper extends SQLiteOpenHelper {
	private static final String TAG = DBOpenHelper.class.getSimpleName();

	private static final int DATABASE_VERSION = DB.VERSION;
	private static final String DATABASE_NAME = "cookbook.db";

	/**
	 * No CursorFactory is passed, so default cursors are used; SQLiteOpenHelper opens or creates
	 * the file on the first getReadableDatabase or getWritableDatabase call.
	 */
	public DBOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// No table declares a foreign key, so the order of these calls is free; every table gets
		// an _id INTEGER PRIMARY KEY AUTOINCREMENT key matching BaseColumns._ID.
		createRecipe(db);
		createMaterial(db);
		createCategory(db);
		createShoppingPlan(db);
		createShoppingList(db);
		createCookingLog(db);
		createDicCategory(db);
		createDicSubCat(db);
		createDicUnit(db);
		createBannerInfo(db);
		createDiy(db);
	}

	private void createRecipe(SQLiteDatabase db) {
		// Changes here reach only fresh installs: onUpgrade keeps the existing recipe table, so a
		// column added to this statement would be missing on upgraded devices.
		String sql = "create table recipe ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, id text, name text, material text, "
				+ "html5name text, icon text, isdiy int, isfree int, script text, isfavorite int, "
				+ "chef text, star int, bk int, category1 int, category2 int, idx int, mealtype int, "
				+ "okformuslim int, infofilename text, sn text COLLATE NOCASE)";
		db.execSQL(sql);
		Log.i(TAG, sql);
	}

	private void createMaterial(SQLiteDatabase db) {
		// COLLATE NOCASE binds to the column it follows, here isshop, as in every other statement
		// where it ends the column list.
		String sql = "create table material (_id INTEGER PRIMARY KEY AUTOINCREMENT, ID text, item text, mount text, unit text, isshop int COLLATE NOCASE)";
		db.execSQL(sql);
	}

	private void createCategory(SQLiteDatabase db) {
		String sql = "create table category (_id INTEGER PRIMARY KEY AUTOINCREMENT, ID text, categoryid text, subid text COLLATE NOCASE)";
		db.execSQL(sql);
	}

	private void createShoppingPlan(SQLiteDatabase db) {
		String sql = "create table shoppingplan (_id INTEGER PRIMARY KEY AUTOINCREMENT, date text, recipeid text, mount text, isopen int  COLLATE NOCASE)";
		db.execSQL(sql);
	}

	private void createShoppingList(SQLiteDatabase db) {
		String sql = "create table shoppinglist (_id INTEGER PRIMARY KEY AUTOINCREMENT, date text, recipeid text, item text, mount text, unit text, isbought int COLLATE NOCASE)";
		db.execSQL(sql);
	}

	private void createCookingLog(SQLiteDatabase db) {
		String sql = "create table cookinglog (_id INTEGER PRIMARY KEY AUTOINCREMENT, date text, time text, recipeid text, recipename text, chef text  COLLATE NOCASE)";
		db.execSQL(sql);
	}

	private void createDicCategory(SQLiteDatabase db) {
		String sql = "create table diccategory (_id INTEGER PRIMARY KEY AUTOINCREMENT, categoryid text, isinput int, isused int  COLLATE NOCASE)";
		db.execSQL(sql);
	}

	private void createDicSubCat(SQLiteDatabase db) {
		String sql = "create table dicsubcat (_id INTEGER PRIMARY KEY AUTOINCREMENT, subcategoryid text, isused int  COLLATE NOCASE)";
		db.execSQL(sql);
	}

	private void createDicUnit(SQLiteDatabase db) {
		String sql = "create table dicunit (_id INTEGER PRIMARY KEY AUTOINCREMENT, unit text, isused int  COLLATE NOCASE)";
		db.execSQL(sql);
	}

	private void createBannerInfo(SQLiteDatabase db) {
		String sql = "create table banner (_id INTEGER PRIMARY KEY AUTOINCREMENT, path text, accessurl text  COLLATE NOCASE)";
		db.execSQL(sql);
		Log.i(TAG, sql);
	}

	private void createDiy(SQLiteDatabase db) {
		String sql = "create table diy (_id INTEGER PRIMARY KEY AUTOINCREMENT, recipeid text, description text, directions text, serving int, "
				+ "preparetime int, cookingtime int, material text  COLLATE NOCASE)";
		db.execSQL(sql);
		Log.i(TAG, sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i(TAG, "onUpgrade");
		// SQLiteOpenHelper calls this inside a transaction, so if any CREATE fails, the drops are
		// rolled back along with it.
		if (oldVersion != newVersion) {
			// Drops come first because the CREATE TABLE statements lack IF NOT EXISTS and would
			// fail on tables that still exist; all rows in these ten tables are lost.
			dropTablesButRecipe(db);
			createTablesButRecipe(db);
		}
	}

	// Recreates every table except recipe, which is kept across upgrades
	private void createTablesButRecipe(SQLiteDatabase db) {
		// Mirrors onCreate without createRecipe; a table added to onCreate also needs a drop and a
		// create here, or upgraded installs would not have it.
		createMaterial(db);
		createCategory(db);
		createShoppingPlan(db);
		createShoppingList(db);
		createCookingLog(db);
		createDicCategory(db);
		createDicSubCat(db);
		createDicUnit(db);
		createBannerInfo(db);
		createDiy(db);
	}

	/**
	 * Must list the same tables as createTablesButRecipe; IF EXISTS lets the upgrade run even when
	 * a table is absent.
	 */
	private void dropTablesButRecipe(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS material");
		db.execSQL("DROP TABLE IF EXISTS category");
		db.execSQL("DROP TABLE IF EXISTS shoppingplan");
		db.execSQL("DROP TABLE IF EXISTS shoppinglist");
		db.execSQL("DROP TABLE IF EXISTS cookinglog");
		db.execSQL("DROP TABLE IF EXISTS diccategory");
		db.execSQL("DROP TABLE IF EXISTS dicsubcat");
		db.execSQL("DROP TABLE IF EXISTS dicunit");
		db.execSQL("DROP TABLE IF EXISTS banner");
		db.execSQL("DROP TABLE IF EXISTS diy");
	}
}
