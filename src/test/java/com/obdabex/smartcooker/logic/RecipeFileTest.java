/*
 * Round-trips a DIY recipe through the shareable .cooker format. A helper builds the recipe folder
 * with a plist .scriptinfo, and the test adds a script and an HTML page. saveCookerFile then zips
 * the folder, the zip is copied to the cache, and the originals are deleted, so startReadCooker
 * can import only from the copy. The first test checks that every field comes back in the database
 * and restored files, and that the detail screen starts with the id. The second writes an unclosed
 * plist and checks that nothing is stored and no screen opens. All paths derive from the one ID.
 */
package com.obdabex.smartcooker.logic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.obdabex.smartcooker.host.Host;
import com.obdabex.smartcooker.utils.ConstantDef;
import com.obdabex.smartcooker.utils.CookerUtils;
import com.obdabex.smartcooker.utils.DBOperationsHelper;
import com.obdabex.smartcooker.utils.FileHelper;
import com.obdabex.smartcooker.utils.HtmlUtil;
import com.obdabex.smartcooker.utils.SDCardFileUtils;
import com.obdabex.smartcooker.utils.XMLUtils;
import com.obdabex.smartcooker.utils.plist.DiyData;
import com.obdabex.smartcooker.utils.plist.PlistArray;
import com.obdabex.smartcooker.utils.plist.PlistDict;
import com.obdabex.smartcooker.utils.plist.PlistString;
import com.obdabex.smartcooker.view.bean.DIYrecipe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A recipe travels as a .cooker: its folder (plist .scriptinfo written by XMLUtils, script, page)
 * zipped by ZIPHelper, and read back by CookerUtils' import (unzip, ParaseXml/PlistHandler,
 * database).
 */
@RunWith(RobolectricTestRunner.class)
public class RecipeFileTest {

	/**
	 * Serves as folder name, file stem and database key for every file both tests write.
	 */
	private static final String ID = "a1b2c3d4e5f60718293a4b5c6d7e8f90";
	/**
	 * Contains angle brackets, an ampersand, quotes, a newline, leading spaces and an accented
	 * letter, so the round trip matches only if the plist writer escapes them and the reader
	 * restores them.
	 */
	private static final String DESCRIPTION = "Soak <overnight> & rinse.\n  \"Then\" cook: très bon";
	/**
	 * Six #-separated fields that dicts turns into two amount/unit/name triples; the second has a
	 * one-space unit and a name containing an ampersand.
	 */
	private static final String SHOPPING = "2#cups#rice#1# #salt & pepper";
	/**
	 * Split with limit -1, this gives four fields forming two step/picture pairs: the first pair
	 * has an empty picture, the second a picture named after ID.
	 */
	private static final String DIRECTIONS = "Stir < 2 min##Serve#" + ID + "_1.jpg";

	@Test
	public void sharedCookerImportsBackIntoTheSameRecipe() throws Exception {
		String dir = recipeFolder("Rice & Beans", null);
		// A 40-byte script with 0xBC at offsets 0 and 20 and zeros elsewhere; it must come back
		// byte for byte.
		byte[] script = new byte[40];
		script[0] = (byte) 0xBC;
		script[20] = (byte) 0xBC;
		FileHelper.writeFile(ID, ID + ".script", script);
		HtmlUtil.saveStringToFile(dir + ID + ".html", "<html></html>");

		// The share button's path: the folder is zipped, and the copy kept for sharing.
		File shared = packAndMoveAway(dir);
		// The zip holds exactly these three names, with no folder prefix.
		assertEquals(new TreeSet<String>(Arrays.asList(ID + ".html", ID + ".script", ID + ".scriptinfo")),
				entries(shared));

		Activity main = Robolectric.buildActivity(Activity.class).create().get();
		// Opens the copy through a file Uri in a view intent, as another app would hand it over.
		CookerUtils.startReadCooker(new Intent(Intent.ACTION_VIEW, Uri.fromFile(shared)), main);

		DIYrecipe recipe = DBOperationsHelper.getInstance().get_diy_recipe(ID);
		assertEquals("Rice & Beans", recipe.getName());
		// An imported recipe is stored with isdiy 2.
		assertEquals(2, recipe.getIsdiy());
		assertEquals(SHOPPING, recipe.getMaterial());
		// The stored page path is relative: the SmartCooker folder, then the id folder and the
		// file.
		assertEquals("SmartCooker/" + ID + "/" + ID + ".html", recipe.getHtml5filename());
		// The script reappears under Script, even though it was deleted there before the import.
		assertArrayEquals(script, FileHelper.readFile("Script", ID + ".script"));
		// The .cooker file also exists again at its usual path after the import.
		assertTrue(new File(SDCardFileUtils.getCookerFilePath(ID)).isFile());

		DiyData data = CookerUtils.getScriptinfo(ID);
		assertEquals(DESCRIPTION, data.getDescription());
		assertEquals("2.0", data.getVersion());
		assertEquals("45", data.getCookingtime());
		assertEquals(Arrays.asList("Dinner", "Lunch"), data.getMealTypessList());
		assertEquals(Arrays.asList("Mexican"), data.getCuisineList());
		// Ingredient fields come back joined with #, the same form the helper split them from.
		assertEquals("500#g#beans", data.getIngredientBuffer().toString());
		// The empty picture field survives, so the buffer equals DIRECTIONS exactly.
		assertEquals(DIRECTIONS, data.getDirectionsBuffer().toString());

		// The import ends by starting the detail screen with the recipe id as an extra.
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(ID, detail.getStringExtra(ConstantDef.RECIPEID));
	}

	@Test
	public void cookerWithABrokenScriptinfoIsRefusedQuietly() throws Exception {
		// The string element is never closed, so the plist is not well-formed.
		String dir = recipeFolder("Chili", "<plist><dict><key>name</key><string>Chili</dict></plist>");
		File shared = packAndMoveAway(dir);

		Activity main = Robolectric.buildActivity(Activity.class).create().get();
		CookerUtils.startReadCooker(new Intent(Intent.ACTION_VIEW, Uri.fromFile(shared)), main);

		// A bad .scriptinfo leaves no database row and starts no screen.
		assertNull(DBOperationsHelper.getInstance().get_diy_recipe(ID));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/** Writes the recipe folder's .scriptinfo: the given text, or the plist DIYActivity builds. */
	private static String recipeFolder(String name, String scriptinfo) {
		// The trailing slash lets callers append file names directly to the folder path.
		String dir = FileHelper.getSdcardPath() + ID + "/";
		XMLUtils xml = new XMLUtils(Host.app());
		// Given text is written verbatim instead of going through buildPlitXML, so malformed input
		// can be tested.
		xml.saveXML2File(scriptinfo != null ? scriptinfo : xml.buildPlitXML(diyPlist(name)),
				dir + ID + ".scriptinfo");
		return dir;
	}

	/** Zips the folder as sharing does, then leaves only the .cooker, as on another phone. */
	private static File packAndMoveAway(String dir) throws Exception {
		// The zip is written to the cooker path that copyFile reads from on the next line.
		CookerUtils.saveCookerFile(ID);
		File shared = new File(Host.app().getCacheDir(), "shared.cooker");
		SDCardFileUtils.copyFile(SDCardFileUtils.getCookerFilePath(ID), shared.getPath());
		// The folder and the Script copy are removed, so the import has to recreate both from the
		// zip alone.
		SDCardFileUtils.deleteDirectory(new File(dir));
		FileHelper.deleteFile("Script", ID + ".script");
		return shared;
	}

	private static TreeSet<String> entries(File zip) throws Exception {
		// A sorted set makes the comparison independent of the order of entries in the zip.
		TreeSet<String> names = new TreeSet<String>();
		ZipFile file = new ZipFile(zip);
		for (Enumeration<? extends ZipEntry> e = file.entries(); e.hasMoreElements();) {
			names.add(e.nextElement().getName());
		}
		file.close();
		return names;
	}

	/** The plist tree as DIYActivity.saveData builds it. */
	private static PlistDict diyPlist(String name) {
		PlistDict plist = new PlistDict();
		plist.addValue("version", new PlistString("2.0"));
		plist.addValue("name", new PlistString(name));
		plist.addValue("html5FileName", new PlistString(ID + ".html"));
		plist.addValue("scriptFileName", new PlistString(ID + ".script"));
		plist.addValue("description", new PlistString(DESCRIPTION));
		plist.addValue("cookingTime", new PlistString("45"));
		PlistDict categories = new PlistDict();
		categories.addValue("Meal Types", strings("Dinner", "Lunch"));
		categories.addValue("Cuisine", strings("Mexican"));
		plist.addValue("categories", categories);
		// A plain split is enough here because no field is an empty trailing one.
		plist.addValue("shoppingList", dicts(SHOPPING.split("#"), "amount", "unit", "materialName"));
		plist.addValue("Ingredient", dicts("500#g#beans".split("#"), "amount", "unit", "materialName"));
		plist.addValue("directions", dicts(DIRECTIONS.split("#", -1), "step", "picture"));
		return plist;
	}

	private static PlistArray strings(String... values) {
		PlistArray array = new PlistArray();
		for (String value : values) {
			array.addString(value);
		}
		return array;
	}

	/**
	 * Groups the flat fields into one dict for every keys.length fields: the 6 shopping fields
	 * with 3 keys give 2 dicts. fields.length must be a multiple of keys.length.
	 */
	private static PlistArray dicts(String[] fields, String... keys) {
		PlistArray array = new PlistArray();
		for (int i = 0; i < fields.length; i += keys.length) {
			PlistDict dict = new PlistDict();
			for (int k = 0; k < keys.length; k++) {
				dict.addValue(keys[k], new PlistString(fields[i + k]));
			}
			array.addDict(dict);
		}
		return array;
	}
}
