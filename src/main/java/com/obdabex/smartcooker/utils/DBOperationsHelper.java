/*
 * Reads and writes the app's recipe, category, shopping plan, shopping list, DIY detail, banner
 * and cooking log tables, mostly through the ContentResolver, turning cursor rows into beans and
 * beans into ContentValues. It also copies script files between storage locations. init(Context)
 * must run once before the data methods, because it supplies the resolver and the context they
 * use. Most methods catch exceptions, print them and return false, null or an empty result; a few
 * let them reach the caller. getRecipeList attaches each recipe's joined category text, which
 * getRecommendedRecipeList matches against and getCookingLogBody copies into log entries. Two
 * shopping plan methods skip the resolver and use a lazily built DBOpenHelper on the shoppingplan
 * table.
 */
package com.obdabex.smartcooker.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.obdabex.smartcooker.database.DB;
import com.obdabex.smartcooker.database.DBOpenHelper;
import com.obdabex.smartcooker.view.bean.BannerBean;
import com.obdabex.smartcooker.view.bean.DIYbean;
import com.obdabex.smartcooker.view.bean.DIYcategory;
import com.obdabex.smartcooker.view.bean.DIYrecipe;
import com.obdabex.smartcooker.view.bean.HistoryLogBean;
import com.obdabex.smartcooker.view.bean.Materiabean;
import com.obdabex.smartcooker.view.bean.RecipesBean;
import com.obdabex.smartcooker.view.bean.ShopingPlanBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class DBOperationsHelper {
	private static final String TAG = "DBOperationsHelper";

	private static String DB_PATH = "/data/data/com.obdabex.smartcooker/databases/";
	/**
	 * Single shared instance, built on the first getInstance call; the lock plus the second null
	 * check stop two threads that both saw null from building two objects.
	 */
	private static DBOperationsHelper instance = null;
	/**
	 * Set by init. Each resolver-based method dereferences mContentResolver, so calling one before
	 * init fails; methods with a try print the error and return their default, the rest throw.
	 */
	private Context mContext = null;
	ContentResolver mContentResolver = null;
	/**
	 * Created lazily by updateShopPlanByOpen or getShopingPlanList from whichever Context they
	 * receive, then reused by both. It gives direct SQLiteDatabase access that goes around the
	 * ContentResolver.
	 */
	private DBOpenHelper mOpenHelper;
	/**
	 * Private so instances come only from getInstance.
	 */
	private DBOperationsHelper() {

	}

	public static DBOperationsHelper getInstance() {
		if (instance == null) {
			synchronized (DBOperationsHelper.class) {
				if (instance == null) {
					instance = new DBOperationsHelper();
				}
			}
		}
		return instance;
	}

	/**
	 * Call once before the data methods. A later call replaces the stored context and resolver
	 * with those of the new context.
	 */
	public void init(Context context) {
		mContext = context;
		mContentResolver = mContext.getContentResolver();
		// Rebuilt from the running package name, replacing the static default.
		DB_PATH = "/data/data/" + mContext.getPackageName() + "/databases/";
	}

	// Copies a script file into a folder on the sdcard for sharing
	public void copyScriptForShare(String filepath, String id, String filename) {

		// A missing source file is skipped silently: nothing is created and nothing is reported to
		// the caller.
		File file = new File(filepath);
		if (file.exists()) {
			InputStream myInput = null;
			OutputStream myOutput = null;
			try {
				myInput = new FileInputStream(file);

				String outFolder = FileHelper.getSdcardPath() + "/" + id;
				File foldername = new File(outFolder);
				// mkdir makes only the last folder level. If it cannot, opening the output below
				// throws FileNotFoundException, which is printed and ends the copy.
				if (!foldername.isDirectory()) {
					foldername.mkdir();
				}

				// An existing file with this name is truncated and overwritten when
				// FileOutputStream opens it.
				String outFileName = outFolder + "/" + filename;

				// Open the destination file as the output stream
				myOutput = new FileOutputStream(outFileName);

				// transfer bytes from the inputfile to the outputfile
				byte[] buffer = new byte[1024];
				int length;
				// read returns -1 at the end of input, which ends the loop. Each write uses only
				// the bytes actually read, so a short final read of, say, 300 bytes writes no
				// stale buffer contents.
				while ((length = myInput.read(buffer)) > 0) {
					myOutput.write(buffer, 0, length);
				}

				myOutput.flush();
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (IOException e2) {
				e2.printStackTrace();
			} finally {
				// Close the streams, also after a failed open, read or write
				SDCardFileUtils.closeQuietly(myOutput);
				SDCardFileUtils.closeQuietly(myInput);
			}
		}
	}

	/**
	 * Copies the file at srcPath to destPath. Any existing destination is deleted first so the
	 * copy replaces it.
	 */
	public static void copyScript2WorkFolder(String srcPath, String destPath) {

		// As in copyScriptForShare, a missing source does nothing.
		File file = new File(srcPath);
		if (file.exists()) {
			InputStream myInput = null;
			OutputStream myOutput = null;
			try {
				myInput = new FileInputStream(file);

				File scriptname = new File(destPath);
				// The delete happens only after the input has opened, so a failure opening srcPath
				// leaves the old destination in place.
				if (scriptname.exists()) {
					scriptname.delete();
				}

				// Open the destination file as the output stream
				myOutput = new FileOutputStream(scriptname);

				// transfer bytes from the inputfile to the outputfile
				byte[] buffer = new byte[1024];
				int length;
				while ((length = myInput.read(buffer)) > 0) {
					myOutput.write(buffer, 0, length);
				}

				myOutput.flush();
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (IOException e2) {
				e2.printStackTrace();
			} finally {
				// Close the streams, also after a failed open, read or write
				SDCardFileUtils.closeQuietly(myOutput);
				SDCardFileUtils.closeQuietly(myInput);
			}
		}
	}

	/**
	 * Joins the subid of each category row with this ID using ", ", in cursor order; rows with
	 * subid 3 and 7 give "3, 7". No rows, a null cursor or a failed query leave the initial empty
	 * string.
	 */
	public String getCategoryByRecipeID(String ID) {
		String category = "";

		String where = "ID = ?";
		String[] whereArgs = new String[] { ID };
		Cursor mCursor = null;
		try {
			mCursor = mContentResolver.query(DB.Category.CONTENT_URI, null,
					where, whereArgs, null);

			if (mCursor != null && mCursor.getCount() != 0) {
				mCursor.moveToFirst();
				int count = mCursor.getCount();
				for (int i = 0; i < count; i++) {
					String subcategory = mCursor.getString(mCursor
							.getColumnIndex("subid"));
					// The first value starts the text, so there is no leading separator.
					if (i == 0) {
						category = subcategory;
					} else {
						category = category + ", " + subcategory;
					}
					mCursor.moveToNext();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}

		return category;
	}

	/**
	 * Runs the caller's selection text as is, with no bound arguments, and collects the ID column
	 * of each row. A projection passed in must include ID; null returns every column. A failure
	 * part way through returns the ids read so far.
	 */
	public ArrayList<String> getRecipeIdListFromCategory(String selection,
			String[] projection) {

		ArrayList<String> mIdList = new ArrayList<String>();
		Cursor mCursor = null;
		try {
			mCursor = mContentResolver.query(DB.Category.CONTENT_URI,
					projection, selection, null, null);

			if (mCursor != null && mCursor.getCount() != 0) {
				mCursor.moveToFirst();
				int count = mCursor.getCount();
				for (int i = 0; i < count; i++) {
					String id = mCursor.getString(mCursor
							.getColumnIndex("ID"));
					mIdList.add(id);
					mCursor.moveToNext();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}

		return mIdList;
	}

	/**
	 * Loads recipe rows that match the raw selection (null means all), sorted by name ascending.
	 * Each row costs one extra category query through getCategoryByRecipeID, so N recipes make N+1
	 * queries. An empty list comes back when there are no rows or the query fails.
	 */
	public ArrayList<RecipesBean> getRecipeList(String selection) {
		Cursor mCursor = null;
		ArrayList<RecipesBean> mRecipesList = new ArrayList<RecipesBean>();
		try {
			mCursor = mContentResolver.query(DB.Recipe.CONTENT_URI, null,
					selection, null, "name ASC");
			if (mCursor != null && mCursor.getCount() != 0) {
				mCursor.moveToFirst();
				int count = mCursor.getCount();
				for (int i = 0; i < count; i++) {
					RecipesBean RecipeInfo = new RecipesBean();
					String htmlpath = mCursor.getString(mCursor
							.getColumnIndex("html5name"));
					String iconpath = mCursor.getString(mCursor
							.getColumnIndex("icon"));
					String name = mCursor.getString(mCursor
							.getColumnIndex("name"));
					String recipeID = mCursor.getString(mCursor
							.getColumnIndex("id"));

					String scriptPath = mCursor.getString(mCursor
							.getColumnIndex("script"));
					int star = mCursor.getInt(mCursor
							.getColumnIndex("star"));

					// Fills in category text in the getCategoryByRecipeID form, for example "3,
					// 7", which getRecommendedRecipeList matches against.
					String category = getCategoryByRecipeID(recipeID);

					int isdiy = mCursor.getInt(mCursor
							.getColumnIndex("isdiy"));

					int isfavorite = mCursor.getInt(mCursor
							.getColumnIndex("isfavorite"));

					RecipeInfo.setHtmlpath(htmlpath);
					RecipeInfo.setIconpath(iconpath);
					RecipeInfo.setName(name);
					RecipeInfo.setRecipeId(recipeID);
					RecipeInfo.setCategory(category);
					RecipeInfo.setScriptPath(scriptPath);
					RecipeInfo.setIsdiy(isdiy);
					RecipeInfo.setIsfavorite(isfavorite);
					RecipeInfo.setStar(star);

					mRecipesList.add(RecipeInfo);
					mCursor.moveToNext();

				}

			}

		} catch (Exception e) {

			e.printStackTrace();

		} finally {

			if (mCursor != null) {
				mCursor.close();
			}

		}

		return mRecipesList;
	}

	/**
	 * Lighter variant of getRecipeList: same raw where text, no ordering, and only script, name
	 * and id are filled. Category, icon and the flags keep the bean's defaults.
	 */
	public ArrayList<RecipesBean> getDIYRecipeList(String where) {
		Cursor mCursor = null;
		ArrayList<RecipesBean> mDIYRecipesList = new ArrayList<RecipesBean>();

		try {
			mCursor = mContentResolver.query(DB.Recipe.CONTENT_URI, null,
					where, null, null);
			if (mCursor != null && mCursor.getCount() != 0) {
				mCursor.moveToFirst();
				for (int i = 0; i < mCursor.getCount(); i++) {
					RecipesBean RecipeInfo = new RecipesBean();

					String scriptPath = mCursor.getString(mCursor
							.getColumnIndex("script"));

					String name = mCursor.getString(mCursor
							.getColumnIndex("name"));
					String ID = mCursor.getString(mCursor
							.getColumnIndex("id"));
					RecipeInfo.setScriptPath(scriptPath);
					RecipeInfo.setName(name);
					RecipeInfo.setRecipeId(ID);
					mDIYRecipesList.add(RecipeInfo);
					mCursor.moveToNext();
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}

		return mDIYRecipesList;
	}

	/**
	 * Inserts a bare DIY recipe row with isdiy 1 and a script name built from the id; id "42"
	 * gives "42.script". It returns true whenever insert does not throw, and unlike the
	 * seven-argument overload it makes no existing-row check.
	 */
	public boolean insert_diy_recipe(String Name, String ID) {
		boolean flg = false;
		try {
			ContentValues cValue = new ContentValues();
			cValue.put("isdiy", 1);
			cValue.put("name", Name);
			cValue.put("script", ID + ".script");
			cValue.put("id", ID);

			mContentResolver.insert(DB.Recipe.CONTENT_URI, cValue);

			flg = true;
		} catch (Exception e) {
			e.printStackTrace();

		} finally {

		}
		return flg;
	}

	/**
	 * Reads the first recipe row with this id into a DIYrecipe, or returns null when none matches
	 * or the query fails. Unlike getRecipeList, it reads material, isfree and chef and attaches no
	 * category.
	 */
	public DIYrecipe get_diy_recipe(String ID) {
		Cursor mCursor = null;
		String where = "id = ?";
		String[] whereArgs = new String[] { ID };

		DIYrecipe recipe = null;
		Log.v("lss", "  get_diy_recipe   " + ID);
		try {
			mCursor = mContentResolver.query(DB.Recipe.CONTENT_URI, null,
					where, whereArgs, null);
			if (mCursor != null && mCursor.getCount() != 0) {
				mCursor.moveToFirst();

				recipe = new DIYrecipe();

				recipe.setRecipeid(mCursor.getString(mCursor
						.getColumnIndex("id")));
				recipe.setName(mCursor.getString(mCursor.getColumnIndex("name")));
				recipe.setMaterial(mCursor.getString(mCursor.getColumnIndex("material")));
				recipe.setHtml5filename(mCursor.getString(mCursor.getColumnIndex("html5name")));
				recipe.setIconfilename(mCursor.getString(mCursor.getColumnIndex("icon")));
				recipe.setIsdiy(mCursor.getInt(mCursor.getColumnIndex("isdiy")));
				recipe.setIsfree(mCursor.getInt(mCursor.getColumnIndex("isfree")));
				recipe.setScriptfilename(mCursor.getString(mCursor.getColumnIndex("script")));
				recipe.setIsfavorite(mCursor.getInt(mCursor.getColumnIndex("isfavorite")));
				recipe.setChef(mCursor.getString(mCursor.getColumnIndex("chef")));
				recipe.setStar(mCursor.getInt(mCursor.getColumnIndex("star")));
				Log.v("lss", "     " + recipe.toString());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}

		return recipe;
	}

	/**
	 * Adds one plan row per call without looking for an existing recipeid and date pair, so two
	 * calls leave two rows. update_shopingplan changes rows in place instead.
	 */
	public boolean insert_shopingplan(String id, String date, String mount,
			int isopen) {
		Log.v(TAG, "insert_shopingplan  " + id + "|" + date + "|" + mount + "|"
				+ isopen);
		boolean flg = false;
		try {
			ContentValues cValue = new ContentValues();
			cValue.put("recipeid", id);
			cValue.put("date", date);
			cValue.put("mount", mount);
			cValue.put("isopen", isopen);
			mContentResolver.insert(DB.ShoppingPlan.CONTENT_URI, cValue);

			flg = true;
		} catch (Exception e) {
			e.printStackTrace();

		} finally {

		}
		return flg;
	}

	/**
	 * Three delete scopes. An empty date removes every plan row whatever id is. An empty id with a
	 * date removes all rows of that date. Both set removes only that recipe's rows on that date;
	 * ("", "D") deletes every row dated D.
	 */
	public boolean delete_shopingplan(String id, String date) {
		boolean flg = false;
		String where = null;
		String[] whereArgs = null;

		if (TextUtils.isEmpty(id)) {
			where = "date = ?";
			whereArgs = new String[] { date };
		} else {
			where = "recipeid = ? and date = ?";
			whereArgs = new String[] { id, date };
		}
		try {

			// This date test comes after the where clause is built, so it overrides the id branch.
			if (TextUtils.isEmpty(date)) {
				mContentResolver.delete(DB.ShoppingPlan.CONTENT_URI, null, null);
			} else {
				mContentResolver.delete(DB.ShoppingPlan.CONTENT_URI, where,
						whereArgs);
			}

			flg = true;
		} catch (Exception e) {
			e.printStackTrace();

		}
		return flg;
	}

	/**
	 * Upserts one shopping list line keyed on date, recipeid (the bean's uuid), item and unit. A
	 * match gets the new mount and bought flag; otherwise a row is inserted. The flag is stored as
	 * 1 or 0.
	 */
	public boolean insert_shopingList(Materiabean item) {
		boolean flg = false;
		Cursor mCursor = null;
		try {
			Log.v(TAG, "insert_shopingList  " + item.toString());
			ContentValues cValue = new ContentValues();
			cValue.put("recipeid", item.getUuid());
			cValue.put("date", item.getDate());
			cValue.put("item", item.getItem());
			cValue.put("mount", item.getMount());
			cValue.put("unit", item.getUnit());
			if (item.isBought()) {
				cValue.put("isbought", 1);
			} else {
				cValue.put("isbought", 0);
			}

			String where = "date = ? and recipeid = ? and item = ? and unit = ?";
			String[] whereArgs = new String[] { item.getDate(),
					item.getUuid(), item.getItem(), item.getUnit() };
			mCursor = mContentResolver.query(
					DB.ShoppingList.CONTENT_URI, null, where, whereArgs, null);
			// A null cursor counts as no match and leads to an insert.
			if (mCursor == null || mCursor.getCount() == 0) {

				mContentResolver.insert(DB.ShoppingList.CONTENT_URI, cValue);

			} else {
				mContentResolver.update(DB.ShoppingList.CONTENT_URI, cValue,
						where, whereArgs);
			}

			flg = true;
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return flg;
	}

	/**
	 * An empty or null date clears the whole shopping list table; otherwise only that date's rows
	 * are removed.
	 */
	public boolean delete_ShoppingList(String date) {
		boolean flg = false;
		String where = "date = ?";
		String[] whereArgs = new String[] { date };
		try {

			if (TextUtils.isEmpty(date)) {
				mContentResolver.delete(DB.ShoppingList.CONTENT_URI, null, null);
			} else {
				mContentResolver.delete(DB.ShoppingList.CONTENT_URI, where,
						whereArgs);
			}

			flg = true;
		} catch (Exception e) {
			e.printStackTrace();

		}
		return flg;
	}

	/**
	 * Returns the lines stored for one date, possibly none. The list is created at the start of
	 * the try, so callers get a non-null list even when the query fails.
	 */
	public ArrayList<Materiabean> getShoppingList(String date) {

		final String where = "date = ?";
		final String[] whereArgs = new String[] { date };
		Log.v(TAG, "getShoppingList  " + date);

		Cursor mCursor = null;
		ArrayList<Materiabean> list = null;
		try {
			list = new ArrayList<Materiabean>();
			mCursor = mContentResolver.query(DB.ShoppingList.CONTENT_URI, null,
					where, whereArgs, null);

			if (mCursor != null && mCursor.getCount() > 0) {
				mCursor.moveToFirst();
				int size = mCursor.getCount();

				for (int i = 0; i < size; i++) {
					Materiabean item = new Materiabean();

					String id = mCursor.getString(mCursor
							.getColumnIndex("recipeid"));
					String name = mCursor.getString(mCursor
							.getColumnIndex("item"));
					String mount = mCursor.getString(mCursor
							.getColumnIndex("mount"));
					String unit = mCursor.getString(mCursor
							.getColumnIndex("unit"));

					int isBought = mCursor.getInt(mCursor
							.getColumnIndex("isbought"));

					// The date comes from the argument, not the row; the two are equal because the
					// query filters on it.
					item.setDate(date);
					item.setItem(name);
					item.setMount(mount);
					item.setUnit(unit);
					item.setUuid(id);

					// Any positive isbought counts as bought, which matches the 1 or 0 written by
					// insert_shopingList.
					if (isBought > 0) {
						item.setBought(true);
					} else {
						item.setBought(false);
					}

					Log.v(TAG, "getShoppingList  " + item.toString());

					list.add(item);
					mCursor.moveToNext();
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (mCursor != null) {
				mCursor.close();
			}
		}
		return list;
	}

	/**
	 * Changes mount and isopen only on rows for this date and recipe that are currently open
	 * (isopen 1). Passing isopen 0 closes them. Closed rows are left as they are, and a call that
	 * matches nothing still returns true.
	 */
	public boolean update_shopingplan(String id, String date, String mount,
			int isopen) {
		Log.v(TAG, "update_shopingplan  " + id + "|" + date + "|" + mount + "|"
				+ isopen);

		boolean flg = false;
		try {
			ContentValues cValue = new ContentValues();
			cValue.put("recipeid", id);
			cValue.put("date", date);
			cValue.put("mount", mount);
			cValue.put("isopen", isopen);

			String where = "date = ? and recipeid = ? and isopen =1";
			String[] whereArgs = new String[] { date, id };
			mContentResolver.update(DB.ShoppingPlan.CONTENT_URI, cValue, where,
					whereArgs);

			flg = true;
		} catch (Exception e) {
			e.printStackTrace();

		} finally {

		}
		return flg;
	}

	/**
	 * Sets isopen on every plan row of the date through the helper's writable database, not the
	 * resolver. isopen is an int joined into the SQL text and date is bound; date "D" with isopen
	 * 1 runs "update shoppingplan set isopen = 1 where date = ?" with "D". context is used only if
	 * the helper does not exist yet.
	 */
	public boolean updateShopPlanByOpen(String date, int isopen, Context context) {
		Log.v(TAG, "update_shopingplan  " + "|" + date + "|" + isopen);
		if (mOpenHelper == null) {
			mOpenHelper = new DBOpenHelper(context);
		}
		boolean flg = false;
		try {
			String sql = "update shoppingplan set isopen"
					+ " = " + isopen + " where date = ?";
			SQLiteDatabase db = mOpenHelper.getWritableDatabase();
			db.execSQL(sql, new Object[] { date });

			flg = true;
		} catch (Exception e) {
			e.printStackTrace();

		} finally {

		}
		return flg;
	}

	/**
	 * Returns the date of the first open plan row the provider returns, or null when none is open
	 * or the query fails. With several open dates, the provider's row order decides which one is
	 * returned.
	 */
	public String getDateByOpenShoppingPlan() {
		String date = null;
		String where = "isopen = 1";
		Cursor mCursor = null;
		try {
			mCursor = mContentResolver.query(DB.ShoppingPlan.CONTENT_URI, null,
					where, null, null);
			if (mCursor != null && mCursor.getCount() != 0) {
				mCursor.moveToFirst();
				int count = mCursor.getCount();
				if (count > 0) {
					date = mCursor.getString(mCursor
							.getColumnIndex("date"));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}

		}
		return date;
	}

	/**
	 * Returns the mount of the open plan row for this date and recipe, parsed as an int. The
	 * result is 0 when no row matches, and also when mount is not a whole number such as "2.5" or
	 * null, because the NumberFormatException is caught.
	 */
	public int getMountShoppingPlan(String date, String id) {
		int number = 0;
		String where = "isopen = 1 and date = ? and recipeid = ?";
		String[] whereArgs = new String[] { date, id };
		Cursor mCursor = null;
		try {
			mCursor = mContentResolver.query(DB.ShoppingPlan.CONTENT_URI, null,
					where, whereArgs, null);
			if (mCursor != null && mCursor.getCount() != 0) {
				mCursor.moveToFirst();
				int count = mCursor.getCount();
				if (count > 0) {
					String mount = mCursor.getString(mCursor
							.getColumnIndex("mount"));
					number = Integer.valueOf(mount);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}

		}
		return number;
	}

	/**
	 * Groups every shoppingplan row by date into one ShopingPlanBean per date, reading the table
	 * directly through mOpenHelper. Rows arrive newest date first by text order, and each bean is
	 * created when its date first appears, so the list keeps that order. Each row adds its
	 * recipeid and mount to its date's bean.
	 */
	public ArrayList<ShopingPlanBean> getShopingPlanList(Context context) {
		Log.v(TAG, " getShopingPlanList ");
		Cursor mCursor = null;
		ArrayList<ShopingPlanBean> list = new ArrayList<ShopingPlanBean>();
		try {
			if (mOpenHelper == null) {
				mOpenHelper = new DBOpenHelper(context);
			}
			String sql = "select * from  shoppingplan order by date desc";
			SQLiteDatabase db = mOpenHelper.getWritableDatabase();

			mCursor = db.rawQuery(sql, null);
			if (mCursor != null && mCursor.getCount() != 0) {
				mCursor.moveToFirst();
				int count = mCursor.getCount();
				if (count > 0) {
					for (int i = 0; i < count; i++) {
						String date = mCursor.getString(mCursor
								.getColumnIndex("date"));
						String recipeId = mCursor.getString(mCursor
								.getColumnIndex("recipeid"));
						String mount = mCursor.getString(mCursor
								.getColumnIndex("mount"));
						int isOpenInt = mCursor.getInt(mCursor
								.getColumnIndex("isopen"));
						Log.v(TAG, "===>  " + date + "  " + mount + " "
								+ isOpenInt);
						// Linear search over the beans built so far, so each row scans the list
						// once.
						ShopingPlanBean data = getShopingPlan(list, date);

						if (data == null) {
							data = new ShopingPlanBean();
							data.setDate(date);
							if (isOpenInt > 0) {
								data.setOpen(true);
							} else {
								data.setOpen(false);
							}
							list.add(data);
						} else {
							// These branches make the open flag follow the last row read for the
							// date. Rows with isopen 1 then 0 leave it closed; 0 then 1 leave it
							// open.
							if (data.isOpen() == false && isOpenInt > 0) {
								data.setOpen(true);
							} else if (data.isOpen() == true && isOpenInt <= 0) {
								data.setOpen(false);
							}
						}

						data.addItemString(recipeId, mount);
						mCursor.moveToNext();
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return list;
	}

	/**
	 * Returns the bean in list with an equal date, or null. A null or empty date always gives
	 * null, so plan rows with no date each get their own bean in getShopingPlanList.
	 */
	private ShopingPlanBean getShopingPlan(ArrayList<ShopingPlanBean> list,
			String date) {
		ShopingPlanBean data = null;
		if (list == null || list.isEmpty() || TextUtils.isEmpty(date)) {
			return null;
		}
		int size = list.size();
		for (int i = 0; i < size; i++) {
			ShopingPlanBean item = list.get(i);
			if (date.equals(item.getDate())) {
				data = item;
				break;
			}
		}
		return data;
	}

	/**
	 * Upsert of a recipe row keyed on id. On update, isfree is reset to 1 along with the other
	 * fields and isfavorite is kept; a new row starts with isfavorite 0. The script name is always
	 * recipeId + ".script".
	 */
	public boolean insert_diy_recipe(String name, String recipeId, String material,
			String html5path, String chef, String iconPath, int sourceCode) {
		Log.v("lss", "insert_diy_recipe  |" + name + "|" + recipeId + "|"
				+ material + "|" + html5path + "|" + chef + "|" + iconPath
				+ "|" + sourceCode);
		boolean flg = false;
		String where = "id = ?";
		String[] whereArgs = new String[] { recipeId };
		// This lookup runs before the try, so an exception from the query reaches the caller
		// instead of producing false.
		Cursor mCursor = mContentResolver.query(DB.Recipe.CONTENT_URI, null,
				where, whereArgs, null);
		try {

			ContentValues cValue = new ContentValues();
			cValue.put("id", recipeId);
			cValue.put("name", name);
			cValue.put("material", material);
			cValue.put("html5name", html5path);
			cValue.put("icon", iconPath);
			// isdiy takes the caller's sourceCode, whereas the two-argument insert always writes
			// 1. isBuiltIn treats 0 as built in.
			cValue.put("isdiy", sourceCode);
			cValue.put("isfree", 1);
			cValue.put("script", recipeId + ".script");
			cValue.put("chef", chef);

			if (mCursor == null || mCursor.getCount() == 0) {
				cValue.put("isfavorite", 0);
				mContentResolver.insert(DB.Recipe.CONTENT_URI, cValue);
			} else {
				mContentResolver.update(DB.Recipe.CONTENT_URI, cValue, where,
						whereArgs);
			}

			flg = true;
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return flg;
	}

	/**
	 * Collects the subid of every category row for this recipe and category id. The recipe and
	 * category ids come from the first row, and the where clause makes every row share them.
	 * Returns null when nothing matches.
	 */
	public DIYcategory get_diy_category(String recipeID, String categoryID) {
		Cursor mCursor = null;
		String where = "ID = ? and categoryid = ?";
		String[] whereArgs = new String[] { recipeID, categoryID };

		DIYcategory category = null;
		try {
			mCursor = mContentResolver.query(DB.Category.CONTENT_URI, null,
					where, whereArgs, null);
			if (mCursor != null && mCursor.getCount() != 0) {
				mCursor.moveToFirst();
				category = new DIYcategory();

				category.setRecipeid(mCursor.getString(mCursor
						.getColumnIndex("ID")));
				category.setCategoryid(mCursor.getString(mCursor
						.getColumnIndex("categoryid")));
				ArrayList<String> array = new ArrayList<String>();
				int count = mCursor.getCount();
				for (int i = 0; i < count; i++) {
					array.add(mCursor.getString(mCursor
							.getColumnIndex("subid")));
					mCursor.moveToNext();
				}

				category.setSubcategoryidList(array);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}

		return category;
	}

	/**
	 * True only when a row with this id exists and its isdiy is 0; both a missing recipe and a DIY
	 * recipe give false.
	 */
	public boolean isBuiltIn(String recipeid) {
		Cursor mCursor = null;
		String where = "id = ? and isdiy = 0";
		String[] whereArgs = new String[] { recipeid };
		boolean isBuiltIn = false;
		try {
			mCursor = mContentResolver.query(DB.Recipe.CONTENT_URI, null,
					where, whereArgs, null);
			if (mCursor != null && mCursor.getCount() != 0) {
				isBuiltIn = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}

		return isBuiltIn;
	}

	/**
	 * Removes every category row whose ID matches. true means the delete did not throw, not that
	 * any rows existed.
	 */
	public boolean delete_diy_category(String recipeid) {
		boolean flg = false;
		String where = "ID = ?";
		try {
			mContentResolver.delete(DB.Category.CONTENT_URI, where,
					new String[] { recipeid });
			flg = true;
		} catch (Exception e) {
			e.printStackTrace();

		} finally {

		}
		return flg;
	}

	/**
	 * Adds one row per call. Repeating the same recipe, category and subcategory adds a duplicate
	 * row, and its subid then appears twice in getCategoryByRecipeID's joined text.
	 */
	public boolean insert_diy_category(String recipeId, String category,
			String subcategory) {
		Log.v("lss", "insert_diy_category" + recipeId + "|" + category + "|"
				+ subcategory);
		boolean flg = false;
		try {

			ContentValues cValue = new ContentValues();
			cValue.put("ID", recipeId);
			cValue.put("categoryid", category);
			cValue.put("subid", subcategory);
			mContentResolver.insert(DB.Category.CONTENT_URI, cValue);
			flg = true;
		} catch (Exception e) {
			e.printStackTrace();

		} finally {

		}
		return flg;
	}

	/**
	 * Returns the first DIYInfo row for the recipe, or null. serving, preparetime and cookingtime
	 * are read as ints, while insert_diy_diy stores the strings it is given.
	 */
	public DIYbean get_diy_diy(String recipeID) {
		Cursor mCursor = null;
		String where = "recipeid = ?";
		String[] whereArgs = new String[] { recipeID };

		DIYbean diy = null;
		try {
			mCursor = mContentResolver.query(DB.DIYInfo.CONTENT_URI, null,
					where, whereArgs, null);
			if (mCursor != null && mCursor.getCount() != 0) {
				mCursor.moveToFirst();

				diy = new DIYbean();

				diy.setRecipeid(mCursor.getString(mCursor.getColumnIndex("recipeid")));
				diy.setDescription(mCursor.getString(mCursor.getColumnIndex("description")));
				diy.setDirections(mCursor.getString(mCursor.getColumnIndex("directions")));
				diy.setServing(mCursor.getInt(mCursor.getColumnIndex("serving")));
				diy.setPreparetime(mCursor.getInt(mCursor.getColumnIndex("preparetime")));
				diy.setCookingtime(mCursor.getInt(mCursor.getColumnIndex("cookingtime")));
				diy.setMaterial(mCursor.getString(mCursor.getColumnIndex("material")));

				Log.v(TAG, "get_diy_diy  " + recipeID + "|" + diy.toString());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}

		return diy;
	}

	/**
	 * Upserts the DIYInfo row keyed on recipeid: an existing row is updated, otherwise a row is
	 * inserted.
	 */
	public boolean insert_diy_diy(String recipeid, String description, String directions, String serving, String preparetime, String cookingtime,String material) {
		Log.v("lss", "insert_diy_diy  " + recipeid + "|" + description + "|"
				+ directions + "|" + serving + "|" + preparetime + "|"
				+ cookingtime+"|"+material);
		boolean flg = false;
		Cursor mCursor = null;
		try {
			String where = "recipeid = ?";
			String[] whereArgs = new String[] { recipeid };
			mCursor = mContentResolver.query(DB.DIYInfo.CONTENT_URI,
					null, where, whereArgs, null);

			ContentValues cValue = new ContentValues();
			cValue.put("recipeid", recipeid);
			cValue.put("description", description);
			cValue.put("directions", directions);
			cValue.put("serving", serving);
			cValue.put("preparetime", preparetime);
			cValue.put("cookingtime", cookingtime);
			cValue.put("material", material);
			if (mCursor == null || mCursor.getCount() == 0) {

				mContentResolver.insert(DB.DIYInfo.CONTENT_URI, cValue);
			} else {
				mContentResolver.update(DB.DIYInfo.CONTENT_URI, cValue, where,
						whereArgs);
			}

			flg = true;
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return flg;
	}

	/**
	 * Removes all DIYInfo rows of the recipe; true means the delete did not throw.
	 */
	public boolean delete_diy_diy(String recipeid) {
		boolean flg = false;
		String where = "recipeid = ?";
		try {
			mContentResolver.delete(DB.DIYInfo.CONTENT_URI, where,
					new String[] { recipeid });
			flg = true;
		} catch (Exception e) {
			e.printStackTrace();

		} finally {

		}
		return flg;
	}

	/**
	 * Removes only the recipe row. Its category rows stay unless delete_diy_category or
	 * deleteRecipeByID also runs.
	 */
	public boolean delete_diy_recipe(String recipeid) {
		boolean flg = false;
		String where = "id = ?";
		try {
			mContentResolver.delete(DB.Recipe.CONTENT_URI, where,
					new String[] { recipeid });
			flg = true;
		} catch (Exception e) {
			e.printStackTrace();

		} finally {

		}
		return flg;
	}

	/**
	 * Sets name, isdiy 1 and the derived script name on the row with this id. There is no try, so
	 * resolver errors reach the caller.
	 */
	public void update_diy_recipe(String Name, String ID) {

		ContentValues cValue = new ContentValues();
		cValue.put("isdiy", 1);
		cValue.put("name", Name);
		cValue.put("script", ID + ".script");
		cValue.put("id", ID);
		String where = "id = ?";
		mContentResolver.update(DB.Recipe.CONTENT_URI, cValue, where,
				new String[] { ID });

	}

	/**
	 * Applies cValue to recipe rows that match the raw where text, with no bound arguments; null
	 * updates every row. Any value inside where must already be quoted by the caller.
	 */
	public void update_recipe(ContentValues cValue, String where) {

		mContentResolver.update(DB.Recipe.CONTENT_URI, cValue, where, null);
	}

	/**
	 * Deletes the recipe row, then its category rows, binding the same id to both. The recipe
	 * table's column is id and the category table's is ID. Errors propagate to the caller.
	 */
	public void deleteRecipeByID(final String recipeID) {
		String where_recipe = "id = ?";
		String category_recipe = "ID = ?";
		String[] whereArgs = new String[] { recipeID };
		mContentResolver.delete(DB.Recipe.CONTENT_URI, where_recipe, whereArgs);
		mContentResolver.delete(DB.Category.CONTENT_URI, category_recipe, whereArgs);
	}

	/**
	 * Copies the asset html/<name> into the Script folder under the sdcard path, overwriting any
	 * file already there. It needs mContext from init to reach the assets. A missing asset throws
	 * IOException, which is printed.
	 */
	private void scriptCopy(String name) {

		FileHelper.initDirs();
		String tarFilePath = FileHelper.getSdcardPath() + "/Script/";
		InputStream myInput = null;
		OutputStream myOutput = null;
		try {
			myInput = mContext.getAssets().open("html/" + name);
			// Open the destination file as the output stream
			myOutput = new FileOutputStream(tarFilePath + name);
			// transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[1024];
			int length;
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}

			myOutput.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Close the streams, also after a failed open, read or write
			SDCardFileUtils.closeQuietly(myOutput);
			SDCardFileUtils.closeQuietly(myInput);
		}

	}

	public boolean insert_banner_info(String path, String accessurl) {
		boolean flg = false;

		// A null accessurl inserts nothing and returns false. A null path is still inserted.
		if (accessurl == null) {
			return flg;
		}

		try {
			ContentValues cValue = new ContentValues();
			cValue.put("path", path);
			cValue.put("accessurl", accessurl);
			mContentResolver.insert(DB.BannerInfo.CONTENT_URI, cValue);
			flg = true;
		} catch (Exception e) {
			e.printStackTrace();

		} finally {

		}
		return flg;
	}

	/**
	 * Clears the banner table and returns the number of deleted rows from the resolver. There is
	 * no try, so errors propagate.
	 */
	public int delete_banner_info() {
		return mContentResolver.delete(DB.BannerInfo.CONTENT_URI, null, null);
	}

	/**
	 * Builds one BannerBean per banner row, with path as the image URL and accessurl as the access
	 * URL, in provider order.
	 */
	public ArrayList<BannerBean> getBannerList() {
		Cursor mCursor = null;
		ArrayList<BannerBean> mBannerList = new ArrayList<BannerBean>();

		try {
			mCursor = mContentResolver.query(DB.BannerInfo.CONTENT_URI, null,
					null, null, null);
			if (mCursor != null && mCursor.getCount() != 0) {
				mCursor.moveToFirst();
				for (int i = 0; i < mCursor.getCount(); i++) {
					BannerBean mBannerBean = new BannerBean();

					String path = mCursor.getString(mCursor
							.getColumnIndex("path"));
					String access = mCursor.getString(mCursor
							.getColumnIndex("accessurl"));
					mBannerBean.setImageUrl(path);
					mBannerBean.setAccessUrl(access);

					mBannerList.add(mBannerBean);
					mCursor.moveToNext();
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}

		return mBannerList;
	}

	/**
	 * One entry per date, since DBProvider groups a cooking log query with a projection by date.
	 */
	private ArrayList<String> getCookingLogHeader() {
		ArrayList<String> list = new ArrayList<String>();
		String[] projection = { "date" };
		Cursor mCursor = null;
		try {
			mCursor = mContentResolver.query(DB.CookingLog.CONTENT_URI,
					projection, null, null, null);

			if (mCursor != null && mCursor.getCount() != 0) {
				mCursor.moveToFirst();
				for (int i = 0; i < mCursor.getCount(); i++) {
					String date = mCursor.getString(mCursor
							.getColumnIndex("date"));
					list.add(date);
					mCursor.moveToNext();
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return list;
	}

	/**
	 * A null time deletes every cooking log row; otherwise only rows whose time text equals time
	 * exactly are deleted.
	 */
	public void clearHistoryLogAllDate(String time) {
		String where = null;
		String[] whereArgs = null;
		if (time != null) {
			where = "time = ?";
			whereArgs = new String[] { time };
		}
		try {
			mContentResolver.delete(DB.CookingLog.CONTENT_URI, where, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

		}
	}

	/**
	 * Builds date -> log entries from one query per header date, keeping header order. The header
	 * holds each date once, so each date is queried once.
	 */
	public LinkedHashMap<String, ArrayList<HistoryLogBean>> getCookingLogBody() {
		ArrayList<String> list = getCookingLogHeader();
		LinkedHashMap<String, ArrayList<HistoryLogBean>> mData = new LinkedHashMap<String, ArrayList<HistoryLogBean>>();
		String where;
		Cursor mCursor = null;

		for (int i = 0; i < list.size(); i++) {
			ArrayList<HistoryLogBean> historyBeanList = new ArrayList<HistoryLogBean>();
			try {
				where = "date = ?";
				mCursor = mContentResolver.query(DB.CookingLog.CONTENT_URI,
						null, where, new String[] { list.get(i) }, null);

				if (mCursor != null && mCursor.getCount() != 0) {
					mCursor.moveToFirst();
					for (int j = 0; j < mCursor.getCount(); j++) {
						// Besides this date's query, each log row starts two more through
						// getRecipesBeanByRecipeID: the recipe lookup and its category lookup.
						HistoryLogBean bean = new HistoryLogBean();
						String time = mCursor.getString(mCursor
								.getColumnIndex("time"));
						String id = mCursor.getString(mCursor
								.getColumnIndex("recipeid"));
						String name = mCursor.getString(mCursor
								.getColumnIndex("recipename"));
						String chef = mCursor.getString(mCursor
								.getColumnIndex("chef"));
						// Category and icon come from the recipe table, looked up by the log row's
						// recipeid; a recipe deleted since leaves them empty.
						RecipesBean mRecipesBean = getRecipesBeanByRecipeID(id);
						if (mRecipesBean != null) {
							bean.setCategory(mRecipesBean.getCategory());
							bean.setIconpath(mRecipesBean.getIconpath());
						}
						bean.setName(name);
						bean.setRecipeId(id);
						bean.setChef(chef);
						bean.setTime(time);
						historyBeanList.add(bean);
						mCursor.moveToNext();
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (mCursor != null) {
					mCursor.close();
				}
			}
			// A date whose query fails still gets a key, mapped to an empty list, because the put
			// comes after the try.
			mData.put(list.get(i), historyBeanList);
		}

		return mData;
	}

	/**
	 * getRecipeList accepts only raw selection text, so the id is quoted with sqlEscapeString; O'x
	 * becomes 'O''x'. Returns the first match, or null when there is none.
	 */
	private RecipesBean getRecipesBeanByRecipeID(String id) {
		String selection = "id = " + DatabaseUtils.sqlEscapeString(id);
		ArrayList<RecipesBean> mArrBean = getRecipeList(selection);
		RecipesBean bean = null;
		if (mArrBean.size() > 0) {
			bean = mArrBean.get(0);
		}
		return bean;
	}

	public boolean insert_cookinglog(HistoryLogBean bean) {
		boolean flg = false;
		try {
			ContentValues cValue = new ContentValues();
			cValue.put("chef", bean.getChef());
			cValue.put("recipeid", bean.getRecipeId());
			cValue.put("recipename", bean.getName());
			cValue.put("time", bean.getTime());
			// The date is the part of time before the first space, so time "A B" gives date "A". A
			// time with no space becomes its own date. A null time makes split throw; the
			// exception is caught and false is returned.
			cValue.put("date", bean.getTime().split(" ")[0]);
			mContentResolver.insert(DB.CookingLog.CONTENT_URI, cValue);

			flg = true;
		} catch (Exception e) {
			e.printStackTrace();

		} finally {

		}
		return flg;
	}

	/**
	 * Maps each categoryid of the recipe to its subids in cursor order; rows (1,a), (1,b), (2,c)
	 * give {1=[a,b], 2=[c]}. The map is empty when there are no rows or the query fails.
	 */
	public HashMap<String, ArrayList<String>> getCategoryById(String id) {
		Cursor mCursor = null;
		HashMap<String, ArrayList<String>> map = new HashMap<String, ArrayList<String>>();
		ArrayList<String> arr = new ArrayList<String>();
		String category_where = "ID = ?";
		try {
			mCursor = mContentResolver.query(DB.Category.CONTENT_URI, null,
					category_where, new String[] { id }, null);

			if (mCursor != null && mCursor.getCount() != 0
					&& mCursor.moveToFirst()) {
				do {
					String categoryid = mCursor.getString(mCursor
							.getColumnIndex("categoryid"));
					String subid = mCursor.getString(mCursor
							.getColumnIndex("subid"));
					if (!map.containsKey(categoryid)) {
						ArrayList<String> list = new ArrayList<String>();
						list.add(subid);
						map.put(categoryid, list);
					} else {
						map.get(categoryid).add(subid);
					}
				} while (mCursor.moveToNext());

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return map;
	}

	/**
	 * Suggests up to three other recipes ranked by how many of the given categories they share.
	 * currentCategory is split on "," with no trimming, and each piece is tested with contains
	 * against the recipe's ", "-joined category text from getCategoryByRecipeID. A recipe whose id
	 * equals id (ignoring case) is left out.
	 */
	public ArrayList<RecipesBean> getRecommendedRecipeList(String currentCategory,
			String id) {
		String[] mArrCategory = currentCategory.split(",");
		final int len = mArrCategory.length;
		// Buckets of recipes indexed by how many of the given categories they share
		ArrayList<RecipesBean> buckets[] = new ArrayList[len + 1];
		// The array has len + 1 slots because a recipe can share anywhere from 0 to len
		// categories.
		for (int i = 0; i < len + 1; i++) {
			buckets[i] = new ArrayList<RecipesBean>();
		}
		// Every recipe, sorted by name, each already carrying its joined category text.
		ArrayList<RecipesBean> mArrBean = getRecipeList(null);

		for (int i = 0; i < mArrBean.size(); i++) {
			String recipeCategory = mArrBean.get(i).getCategory();
			if (mArrBean.get(i).getRecipeId().equalsIgnoreCase(id))
				continue;
			int count = 0;
			for (int j = 0; j < len; j++) {
				String small_category = mArrCategory[j];
				// currentCategory "3,9" gives the pieces "3" and "9". A recipe with text "3, 5"
				// matches only "3" and goes into bucket 1.
				if (recipeCategory.contains(small_category)) {
					count++;
				}
			}
			buckets[count].add(mArrBean.get(i));
		}
		int counter = 0;
		ArrayList<RecipesBean> result = new ArrayList<RecipesBean>();
		// Buckets are read from most shared down to 0, so recipes sharing no category still fill
		// the result when fewer than three share any. Within a bucket, name order is kept.
		for (int i = len; i > -1; i--) {
			ArrayList<RecipesBean> arr = buckets[i];
			for (int arrsize = 0; arrsize < arr.size(); arrsize++) {
				result.add(arr.get(arrsize));
				if (++counter == 3) {
					return result;
				}
			}
		}
		return result;
	}

	public String[] getAllChefs() {
		// Stays an empty array when no chef matches or the query fails.
		String[] chefs = {};
		Cursor mCursor = null;
		String[] projection = { "chef" };
		// The comparison is SQL, so both empty chefs and NULL chefs are excluded, since NULL != ''
		// is not true. DBProvider groups a recipe query for chef by chef, so each chef appears once.
		String where = "chef != ''";
		try {

			mCursor = mContentResolver.query(DB.Recipe.CONTENT_URI, projection,
					where, null, null);
			if (mCursor != null && mCursor.getCount() != 0) {
				mCursor.moveToFirst();
				final int size = mCursor.getCount();
				chefs = new String[size];
				for (int i = 0; i < size; i++) {
					String chef = mCursor.getString(mCursor
							.getColumnIndex("chef"));
					chefs[i] = chef;
					mCursor.moveToNext();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return chefs;
	}

	/**
	 * Deletes every recipe row whose isdiy equals '0'. Category and DIYInfo rows are not touched
	 * here.
	 */
	public void deleteAllBuiltIn() {
		String where = "isdiy = '0'";
		try {
			mContentResolver.delete(DB.Recipe.CONTENT_URI, where, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

		}
	}

}
