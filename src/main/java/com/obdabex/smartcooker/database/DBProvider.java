/*
 * Exposes the app's SQLite tables to content resolvers, one URI path per table. A static
 * UriMatcher turns each incoming URI into a match code, and every operation switches on that code
 * to pick a table name before calling SQLiteDatabase through the DBOpenHelper built in onCreate.
 * Queries go through SQLiteQueryBuilder with a per-table projection map, may add a GROUP BY for
 * three tables, and fall back to an _id sort. Writes notify observers of the URI so cursors
 * returned by query can refresh. bulkInsert upserts rows by _id in one transaction through
 * doBulkInsert.
 */
package com.obdabex.smartcooker.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

/**
 * Content provider over the app's tables, one URI per table under the com.obdabex.smartcooker
 * authority.
 */
public class DBProvider extends ContentProvider {
	/**
	 * Log tag for the error messages written by doBulkInsert.
	 */
	private static final String TAG = DBProvider.class.getSimpleName();

	/**
	 * Each table gets its own block of 100 so that the match codes derived below stay distinct; a
	 * table's code is its base plus one, so the recipe code is 101 and the diy code is 1101.
	 */
	private static final int RECIPE_BASE = 100;
	private static final int MATERIAL_BASE = 200;
	private static final int CATEGORY_BASE = 300;
	private static final int SHOPPINGPLAN_BASE = 400;
	private static final int SHOPPINGLIST_BASE = 500;
	private static final int COOKINGLOG_BASE = 600;
	private static final int DICCATEGORY_BASE = 700;
	private static final int DICSUBCAT_BASE = 800;
	private static final int DICUNIT_BASE = 900;
	private static final int BANNER_BASE = 1000;
	private static final int DIY_BASE = 1100;

	/**
	 * Each name serves both as the URI path segment registered with the matcher and as the SQL
	 * table name passed to SQLiteDatabase, so renaming one changes both the URI and the table the
	 * provider touches.
	 */
	public static final String RECIPE_TABLE_NAME = "recipe";
	public static final String MATERIAL_TABLE_NAME = "material";
	public static final String CATEGORY_TABLE_NAME = "category";
	public static final String SHOPPINGPLAN_TABLE_NAME = "shoppingplan";
	public static final String SHOPPINGLIST_TABLE_NAME = "shoppinglist";
	public static final String COOKINGLOG_TABLE_NAME = "cookinglog";
	public static final String DICCATEGORY_TABLE_NAME = "diccategory";
	public static final String DICSUBCAT_TABLE_NAME = "dicsubcat";
	public static final String DICUNIT_TABLE_NAME = "dicunit";
	public static final String BANNERINFO_TABLE_NAME = "banner";
	public static final String DIY_TABLE_NAME = "diy";

	/**
	 * Applied by query whenever the caller passes a null or empty sortOrder, and also when the
	 * recipe branch clears sortOrder for a chef-only request.
	 */
	public static final String DEFAULT_SORT_ORDER = "_id ASC";

	/**
	 * Match codes returned by mUriMatcher.match; every switch in this class has one case per code
	 * it supports and throws for anything else.
	 */
	private static final int RECIPE = RECIPE_BASE + 1;
	private static final int MATERIAL = MATERIAL_BASE + 1;
	private static final int CATEGORY = CATEGORY_BASE + 1;
	private static final int SHOPPINGPLAN = SHOPPINGPLAN_BASE + 1;
	private static final int SHOPPINGLIST = SHOPPINGLIST_BASE + 1;
	private static final int COOKINGLOG = COOKINGLOG_BASE + 1;
	private static final int DICCATEGORY = DICCATEGORY_BASE + 1;
	private static final int DICSUBCAT = DICSUBCAT_BASE + 1;
	private static final int DICUNIT = DICUNIT_BASE + 1;
	private static final int BANNER = BANNER_BASE + 1;
	private static final int DIY = DIY_BASE + 1;

	/**
	 * Built with NO_MATCH, so a URI that was never registered yields -1 and lands in the default
	 * branch of each switch. Paths are registered exactly, with no wildcard segment, so a URI with
	 * an appended row id such as the one insert returns also yields -1.
	 */
	private static final UriMatcher mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {

		mUriMatcher.addURI(DB.AUTHORITY, RECIPE_TABLE_NAME, RECIPE);
		mUriMatcher.addURI(DB.AUTHORITY, MATERIAL_TABLE_NAME, MATERIAL);
		mUriMatcher.addURI(DB.AUTHORITY, CATEGORY_TABLE_NAME, CATEGORY);
		mUriMatcher.addURI(DB.AUTHORITY, SHOPPINGPLAN_TABLE_NAME, SHOPPINGPLAN);
		mUriMatcher.addURI(DB.AUTHORITY, SHOPPINGLIST_TABLE_NAME, SHOPPINGLIST);
		mUriMatcher.addURI(DB.AUTHORITY, COOKINGLOG_TABLE_NAME, COOKINGLOG);
		mUriMatcher.addURI(DB.AUTHORITY, DICCATEGORY_TABLE_NAME, DICCATEGORY);
		mUriMatcher.addURI(DB.AUTHORITY, DICSUBCAT_TABLE_NAME, DICSUBCAT);
		mUriMatcher.addURI(DB.AUTHORITY, DICUNIT_TABLE_NAME, DICUNIT);
		mUriMatcher.addURI(DB.AUTHORITY, BANNERINFO_TABLE_NAME, BANNER);
		mUriMatcher.addURI(DB.AUTHORITY, DIY_TABLE_NAME, DIY);
	}

	/**
	 * Projection maps handed to SQLiteQueryBuilder. With a map set, a requested column that is not
	 * a key makes the builder throw IllegalArgumentException, and a null projection selects every
	 * value in the map. All entries map a name to itself, so the maps only limit which columns can
	 * be asked for.
	 */
	private static HashMap<String, String> mRecipeProjectionMap;
	private static HashMap<String, String> mMaterialProjectionMap;
	private static HashMap<String, String> mCategoryProjectionMap;
	private static HashMap<String, String> mShoppingPlanProjectionMap;
	private static HashMap<String, String> mShoppingListProjectionMap;
	private static HashMap<String, String> mCookingLogProjectionMap;
	private static HashMap<String, String> mDicCategoryProjectionMap;
	private static HashMap<String, String> mDicSubCatProjectionMap;
	private static HashMap<String, String> mDicUnitProjectionMap;
	private static HashMap<String, String> mBannerInfoProjectionMap;
	private static HashMap<String, String> mDIYProjectionMap;

	static {

		// Recipe columns a caller may request; a column that exists in the table but is missing
		// here cannot be selected through query.
		mRecipeProjectionMap = new HashMap<String, String>();
		mRecipeProjectionMap.put("_id", "_id");
		mRecipeProjectionMap.put("sn", "sn");
		mRecipeProjectionMap.put("infofilename", "infofilename");
		mRecipeProjectionMap.put("name", "name");
		mRecipeProjectionMap.put("chef", "chef");
		mRecipeProjectionMap.put("id", "id");
		mRecipeProjectionMap.put("idx", "idx");
		mRecipeProjectionMap.put("icon", "icon");
		mRecipeProjectionMap.put("isdiy", "isdiy");
		mRecipeProjectionMap.put("isfree", "isfree");
		mRecipeProjectionMap.put("isfavorite", "isfavorite");
		mRecipeProjectionMap.put("okformuslim", "okformuslim");
		mRecipeProjectionMap.put("bk", "bk");
		mRecipeProjectionMap.put("category1", "category1");
		mRecipeProjectionMap.put("category2", "category2");
		mRecipeProjectionMap.put("star", "star");
		mRecipeProjectionMap.put("html5name", "html5name");
		mRecipeProjectionMap.put("material", "material");
		mRecipeProjectionMap.put("script", "script");

		mMaterialProjectionMap = new HashMap<String, String>();
		mMaterialProjectionMap.put("_id", "_id");
		// The material map has both _id and ID as separate keys, so the two are distinct columns
		// and a caller must use the exact case.
		mMaterialProjectionMap.put("ID", "ID");
		mMaterialProjectionMap.put("item", "item");
		mMaterialProjectionMap.put("mount", "mount");
		mMaterialProjectionMap.put("unit", "unit");
		mMaterialProjectionMap.put("isshop", "isshop");

		mCategoryProjectionMap = new HashMap<String, String>();
		mCategoryProjectionMap.put("_id", "_id");
		mCategoryProjectionMap.put("ID", "ID");
		mCategoryProjectionMap.put("categoryid",
				"categoryid");
		mCategoryProjectionMap.put("subid",
				"subid");

		mShoppingPlanProjectionMap = new HashMap<String, String>();
		mShoppingPlanProjectionMap.put("_id",
				"_id");
		mShoppingPlanProjectionMap.put("date",
				"date");
		mShoppingPlanProjectionMap.put("mount",
				"mount");
		mShoppingPlanProjectionMap.put("recipeid",
				"recipeid");
		mShoppingPlanProjectionMap.put("isopen",
				"isopen");

		mShoppingListProjectionMap = new HashMap<String, String>();
		mShoppingListProjectionMap.put("_id",
				"_id");
		mShoppingListProjectionMap.put("recipeid",
				"recipeid");
		mShoppingListProjectionMap.put("date",
				"date");
		mShoppingListProjectionMap.put("item",
				"item");
		mShoppingListProjectionMap.put("mount",
				"mount");
		mShoppingListProjectionMap.put("unit",
				"unit");
		mShoppingListProjectionMap.put("isbought",
				"isbought");

		mCookingLogProjectionMap = new HashMap<String, String>();
		mCookingLogProjectionMap.put("_id", "_id");
		mCookingLogProjectionMap.put("date", "date");
		mCookingLogProjectionMap.put("time", "time");
		mCookingLogProjectionMap.put("recipeid",
				"recipeid");
		mCookingLogProjectionMap.put("recipename",
				"recipename");
		mCookingLogProjectionMap.put("chef", "chef");

		mDicCategoryProjectionMap = new HashMap<String, String>();
		mDicCategoryProjectionMap.put("_id", "_id");
		mDicCategoryProjectionMap.put("categoryid", "categoryid");
		mDicCategoryProjectionMap.put("isinput", "isinput");
		mDicCategoryProjectionMap.put("isused", "isused");

		mDicSubCatProjectionMap = new HashMap<String, String>();
		mDicSubCatProjectionMap.put("_id", "_id");
		mDicSubCatProjectionMap.put("subcategoryid", "subcategoryid");
		mDicSubCatProjectionMap.put("isused", "isused");

		mDicUnitProjectionMap = new HashMap<String, String>();
		mDicUnitProjectionMap.put("_id", "_id");
		mDicUnitProjectionMap.put("unit", "unit");
		mDicUnitProjectionMap.put("isused", "isused");

		mBannerInfoProjectionMap = new HashMap<String, String>();
		mBannerInfoProjectionMap.put("_id", "_id");
		mBannerInfoProjectionMap.put("path", "path");
		mBannerInfoProjectionMap.put("accessurl", "accessurl");

		mDIYProjectionMap = new HashMap<String, String>();
		mDIYProjectionMap.put("_id", "_id");
		mDIYProjectionMap.put("recipeid", "recipeid");
		mDIYProjectionMap.put("description", "description");
		mDIYProjectionMap.put("directions", "directions");
		mDIYProjectionMap.put("serving", "serving");
		mDIYProjectionMap.put("preparetime", "preparetime");
		mDIYProjectionMap.put("cookingtime", "cookingtime");
		mDIYProjectionMap.put("material", "material");
	}

	/**
	 * Set in onCreate and shared by every operation; each call asks it for a readable or writable
	 * database rather than keeping one open here.
	 */
	private DBOpenHelper mOpenHelper;

	@Override
	public boolean onCreate() {
		// Only constructs the helper and reports success; no database is opened until the first
		// read or write asks for one.
		mOpenHelper = new DBOpenHelper(getContext());
		return true;
	}

	@Override
	public String getType(Uri url) {
		// Every registered URI gets a single-item MIME type of the form
		// vnd.android.cursor.item/vnd.pot.<table>; an unregistered URI throws
		// IllegalArgumentException rather than returning null.
		switch (mUriMatcher.match(url)) {
			case RECIPE:
				return "vnd.android.cursor.item/vnd.pot.recipe";
			case MATERIAL:
				return "vnd.android.cursor.item/vnd.pot.material";
			case CATEGORY:
				return "vnd.android.cursor.item/vnd.pot.category";
			case SHOPPINGPLAN:
				return "vnd.android.cursor.item/vnd.pot.shoppingplan";
			case SHOPPINGLIST:
				return "vnd.android.cursor.item/vnd.pot.shoppinglist";
			case COOKINGLOG:
				return "vnd.android.cursor.item/vnd.pot.cookinglog";
			case DICCATEGORY:
				return "vnd.android.cursor.item/vnd.pot.diccategory";
			case DICSUBCAT:
				return "vnd.android.cursor.item/vnd.pot.dicsubcat";
			case DICUNIT:
				return "vnd.android.cursor.item/vnd.pot.dicunit";
			case BANNER:
				return "vnd.android.cursor.item/vnd.pot.banner";
			case DIY:
				return "vnd.android.cursor.item/vnd.pot.diy";
			default:
				throw new IllegalArgumentException("Unknown URI " + url);
			}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Returns the new row's URI, or null when the insert did not produce a row; unknown URIs
		// throw SQLException here, while query and update throw IllegalArgumentException.
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		long rowID = 0;
		Uri newUri = null;

		switch (mUriMatcher.match(uri)) {
			case RECIPE:
				rowID = db.insert(RECIPE_TABLE_NAME, null, values);
				break;
			case MATERIAL:
				rowID = db.insert(MATERIAL_TABLE_NAME, null, values);
				break;
			case CATEGORY:
				rowID = db.insert(CATEGORY_TABLE_NAME, null, values);
				break;
			case SHOPPINGPLAN:
				rowID = db.insert(SHOPPINGPLAN_TABLE_NAME, null, values);
				break;
			case SHOPPINGLIST:
				rowID = db.insert(SHOPPINGLIST_TABLE_NAME, null, values);
				break;
			case COOKINGLOG:
				rowID = db.insert(COOKINGLOG_TABLE_NAME, null, values);
				break;
			case DICCATEGORY:
				rowID = db.insert(DICCATEGORY_TABLE_NAME, null, values);
				break;
			case DICSUBCAT:
				rowID = db.insert(DICSUBCAT_TABLE_NAME, null, values);
				break;
			case DICUNIT:
				rowID = db.insert(DICUNIT_TABLE_NAME, null, values);
				break;
			case BANNER:
				rowID = db.insert(BANNERINFO_TABLE_NAME, null, values);
				break;
			case DIY:
				rowID = db.insert(DIY_TABLE_NAME, null, values);
				break;
			default:
				throw new SQLException("Failed to insert row into " + uri);
			}
		if (rowID > 0) {
			newUri = ContentUris.withAppendedId(uri, rowID);
			// Notifies on the row URI; cursors registered on the table URI still hear it, because
			// setNotificationUri observes descendants too.
			getContext().getContentResolver().notifyChange(newUri, null);
		}
		return newUri;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// The switch only sets the table, the projection map and sometimes groupBy; the query
		// itself runs once after it, with the same selection, arguments and sort handling for all
		// tables.
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		String groupBy = null;
		String orderBy;

		switch (mUriMatcher.match(uri)) {
			case RECIPE:
				qb.setTables(RECIPE_TABLE_NAME);
				qb.setProjectionMap(mRecipeProjectionMap);
				// chef만 요청한 경우
				if (projection != null && projection[0].equalsIgnoreCase("chef")) {
					// Grouping by chef returns one row per distinct chef. Only the first requested
					// column is checked, case-insensitively. The caller's sort is dropped, so the
					// rows come back in _id order.
					groupBy = "chef";
					sortOrder = null;
				}

				break;
			case MATERIAL:
				qb.setTables(MATERIAL_TABLE_NAME);
				qb.setProjectionMap(mMaterialProjectionMap);
				break;
			case CATEGORY:
				qb.setTables(CATEGORY_TABLE_NAME);
				qb.setProjectionMap(mCategoryProjectionMap);
				if (projection != null) {
					// Any non-null projection groups category rows by ID, giving one row per ID
					// value; a null projection returns every row ungrouped.
					groupBy = "ID";
				}
				break;

			case SHOPPINGPLAN:
				qb.setTables(SHOPPINGPLAN_TABLE_NAME);
				qb.setProjectionMap(mShoppingPlanProjectionMap);
				break;
			case SHOPPINGLIST:
				qb.setTables(SHOPPINGLIST_TABLE_NAME);
				qb.setProjectionMap(mShoppingListProjectionMap);
				break;
			case COOKINGLOG:
				qb.setTables(COOKINGLOG_TABLE_NAME);
				qb.setProjectionMap(mCookingLogProjectionMap);
				if (projection != null) {
					// As with category, a non-null projection collapses cooking log rows to one
					// per date, while a null projection returns all of them.
					groupBy = "date";
				}
				break;
			case DICCATEGORY:
				qb.setTables(DICCATEGORY_TABLE_NAME);
				qb.setProjectionMap(mDicCategoryProjectionMap);
				break;
			case DICSUBCAT:
				qb.setTables(DICSUBCAT_TABLE_NAME);
				qb.setProjectionMap(mDicSubCatProjectionMap);
				break;
			case DICUNIT:
				qb.setTables(DICUNIT_TABLE_NAME);
				qb.setProjectionMap(mDicUnitProjectionMap);
				break;
			case BANNER:
				qb.setTables(BANNERINFO_TABLE_NAME);
				qb.setProjectionMap(mBannerInfoProjectionMap);
				break;
			case DIY:
				qb.setTables(DIY_TABLE_NAME);
				qb.setProjectionMap(mDIYProjectionMap);
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
			}
		// TextUtils.isEmpty treats both null and "" as empty, so either one selects the _id
		// ascending order.
		if (TextUtils.isEmpty(sortOrder)) {
			orderBy = DEFAULT_SORT_ORDER;
		} else {
			orderBy = sortOrder;
		}
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		// The HAVING argument is always null, and groupBy stays null for every table except
		// recipe, category and cookinglog.
		Cursor c = qb
				.query(db, projection, selection, selectionArgs, groupBy, null,
						orderBy);
		// Ties the cursor to the requested table URI; the notifyChange calls in insert, delete,
		// update and doBulkInsert are what make an open cursor see new data.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		// Returns the number of rows removed; a null where clause deletes every row in the table.
		// Unknown URIs throw SQLException.
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count = 0;

		switch (mUriMatcher.match(uri)) {
			case RECIPE:
				count = db.delete(RECIPE_TABLE_NAME, where, whereArgs);
				break;
			case MATERIAL:
				count = db.delete(MATERIAL_TABLE_NAME, where, whereArgs);
				break;
			case CATEGORY:
				count = db.delete(CATEGORY_TABLE_NAME, where, whereArgs);
				break;
			case SHOPPINGPLAN:
				count = db.delete(SHOPPINGPLAN_TABLE_NAME, where, whereArgs);
				break;
			case SHOPPINGLIST:
				count = db.delete(SHOPPINGLIST_TABLE_NAME, where, whereArgs);
				break;
			case COOKINGLOG:
				count = db.delete(COOKINGLOG_TABLE_NAME, where, whereArgs);
				break;
			case DICCATEGORY:
				count = db.delete(DICCATEGORY_TABLE_NAME, where, whereArgs);
				break;
			case DICSUBCAT:
				count = db.delete(DICSUBCAT_TABLE_NAME, where, whereArgs);
				break;
			case DICUNIT:
				count = db.delete(DICUNIT_TABLE_NAME, where, whereArgs);
				break;
			case BANNER:
				count = db.delete(BANNERINFO_TABLE_NAME, where, whereArgs);
				break;
			case DIY:
				count = db.delete(DIY_TABLE_NAME, where, whereArgs);
				break;
			default:
				throw new SQLException("Failed to insert row into " + uri);
			}
		// Observers are notified even when count is 0, so a delete that matched nothing still
		// triggers a refresh.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {
		// Returns the number of rows changed; as with delete, a null where clause applies the
		// values to every row of the table.
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count = 0;

		switch (mUriMatcher.match(uri)) {
			case RECIPE:
				count = db.update(RECIPE_TABLE_NAME, values, where, whereArgs);
				break;
			case MATERIAL:
				count = db.update(MATERIAL_TABLE_NAME, values, where, whereArgs);
				break;
			case CATEGORY:
				count = db.update(CATEGORY_TABLE_NAME, values, where, whereArgs);
				break;
			case SHOPPINGPLAN:
				count = db.update(SHOPPINGPLAN_TABLE_NAME, values, where, whereArgs);
				break;
			case SHOPPINGLIST:
				count = db.update(SHOPPINGLIST_TABLE_NAME, values, where, whereArgs);
				break;
			case COOKINGLOG:
				count = db.update(COOKINGLOG_TABLE_NAME, values, where, whereArgs);
				break;
			case DICCATEGORY:
				count = db.update(DICCATEGORY_TABLE_NAME, values, where, whereArgs);
				break;
			case DICSUBCAT:
				count = db.update(DICSUBCAT_TABLE_NAME, values, where, whereArgs);
				break;
			case DICUNIT:
				count = db.update(DICUNIT_TABLE_NAME, values, where, whereArgs);
				break;
			case BANNER:
				count = db.update(BANNERINFO_TABLE_NAME, values, where, whereArgs);
				break;
			case DIY:
				count = db.update(DIY_TABLE_NAME, values, where, whereArgs);
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
			}
		// Notification is unconditional here too, even when no row matched.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}


	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {

		// Only nine tables are accepted for bulk insert; banner and diy URIs are registered with
		// the matcher but reach the default branch and throw IllegalArgumentException.
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();

		String tableName;

		boolean clearImageOnUpdate = false;

		switch (mUriMatcher.match(uri)) {
			case RECIPE:
				tableName = RECIPE_TABLE_NAME;
				break;
			case MATERIAL:
				tableName = MATERIAL_TABLE_NAME;
				break;
			case CATEGORY:
				tableName = CATEGORY_TABLE_NAME;
				break;
			case SHOPPINGPLAN:
				tableName = SHOPPINGPLAN_TABLE_NAME;
				break;
			case SHOPPINGLIST:
				tableName = SHOPPINGLIST_TABLE_NAME;
				break;
			case COOKINGLOG:
				tableName = COOKINGLOG_TABLE_NAME;
				break;
			case DICCATEGORY:
				tableName = DICCATEGORY_TABLE_NAME;
				break;
			case DICSUBCAT:
				tableName = DICSUBCAT_TABLE_NAME;
				break;
			case DICUNIT:
				tableName = DICUNIT_TABLE_NAME;
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
			}
		// The table name chosen above is the only per-table difference; the update-or-insert logic
		// is shared in doBulkInsert.
		return doBulkInsert(db, uri, tableName, values, getContext(),
				clearImageOnUpdate);
	}

	/**
	 * Returns how many of the given values ended up stored, counting updates and inserts alike.
	 * For three values where the first updates an existing _id, the second is inserted and the
	 * third fails to insert with -1, the result is 2 and the two good rows are committed.
	 */
	private int doBulkInsert(SQLiteDatabase db, Uri uri,
			String tableName, ContentValues[] values, Context context,
			boolean clearImageOnUpdate) {

		// All rows share one transaction, so a batch costs a single commit. If any row throws,
		// setTransactionSuccessful is skipped and endTransaction rolls back the whole batch. The
		// exception is only logged, not rethrown, and the count returned is then 0.
		db.beginTransaction();

		// Counts only successful rows; a failed insert is logged and skipped without stopping the
		// loop.
		int updateOrInsertCnt = 0;

		try {

			for (ContentValues value : values) {

				// update the row with the same _id, insert it when none matched
				long cnt = db.update(tableName, value, "_id=?",
						new String[] { String.valueOf(value.getAsString("_id")) });

				// cnt is the number of rows the update changed; zero means no row had this _id, and
				// cnt then takes the insert's row id, -1 when the insert failed.
				// When the values carry no _id, String.valueOf gets a null String and passes the
				// text "null" as the argument, not SQL NULL.
				if (cnt <= 0) {
					cnt = db.insert(tableName, null, value);
				}

				// A negative cnt can only come from the insert branch, because update returns a
				// row count that is zero or more.
				if (cnt < 0) {
					if (value != null) {
						// makeUpdateCond reads _id from the same values, so the log shows which
						// key could not be stored.
						Log.e(TAG, "ERROR inserting " + makeUpdateCond(value) + " in table " + tableName);
					} else {
						Log.e(TAG, "ERROR inserting  in table " + tableName);
					}
				} else {
					updateOrInsertCnt++;
				}
			}

			// Reached whenever no exception was thrown, so the batch commits even if some rows
			// were logged as failed with -1.
			db.setTransactionSuccessful();

		} catch (Exception e) {
			Log.e(TAG, "ERROR inserting  in table " + tableName +" " + e.toString());
			e.printStackTrace();
			updateOrInsertCnt = 0;
		} finally {
			db.endTransaction();
		}

		// Runs after endTransaction on both paths, so observers are notified even when the batch
		// was rolled back.
		context.getContentResolver().notifyChange(uri, null);

		return updateOrInsertCnt;
	}

	/**
	 * Builds a text such as _id='12' purely for the error log in doBulkInsert; a missing _id gives
	 * _id='null'.
	 */
	private static String makeUpdateCond(ContentValues value) {
		return "_id" + "=" + "'"
				+ value.getAsString("_id") + "'";
	}
}
