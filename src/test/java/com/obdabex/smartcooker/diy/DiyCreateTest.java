/*
 * Builds a recipe through the DIY screen on a German-locale phone. It fills the text fields and
 * takes a camera picture, then makes a gallery pick that has no file path, and adds one step, an
 * ingredient, a shopping item, a direction and one entry from each category list. The save runs
 * while MessageCenterService's handler is kept busy. Afterwards the test checks the database rows,
 * the files in the recipe folder, the 20-byte script and its copy inside the .cooker zip, and that
 * the recipe opens from All Recipes.
 */
package com.obdabex.smartcooker.diy;

import static com.obdabex.smartcooker.diy.DiySteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.AdapterView;

import com.obdabex.smartcooker.R;
import com.obdabex.smartcooker.activity.DIYActivity;
import com.obdabex.smartcooker.activity.InstructionSetsActivity;
import com.obdabex.smartcooker.activity.MainActivity;
import com.obdabex.smartcooker.activity.MessageCenterService;
import com.obdabex.smartcooker.activity.RecipeDetailActivity;
import com.obdabex.smartcooker.activity.SearchTypeSelect;
import com.obdabex.smartcooker.host.Host;
import com.obdabex.smartcooker.host.PhoneGallery;
import com.obdabex.smartcooker.utils.DBOperationsHelper;
import com.obdabex.smartcooker.utils.SDCardFileUtils;
import com.obdabex.smartcooker.view.bean.DIYbean;
import com.obdabex.smartcooker.view.bean.DIYrecipe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipFile;

/**
 * NATIVE graphics mode makes Robolectric decode the JPEG files written below as real images.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiyCreateTest {

	/** On a German phone: a shopping count keeps its decimal point, as the shopping list reads it. */
	@Test
	@Config(qualifiers = "de-rDE")
	public void createsRecipeFromTheDiyButtonAndSavesIt() throws Exception {
		// The gallery is installed before launch. gallery.file turns the camera's output URI into
		// a file, and gallery.add gives the album's picture a URI.
		PhoneGallery gallery = PhoneGallery.install();
		MainActivity main = launch();
		DIYActivity diy = diyButton(main);
		type(diy, R.id.diy_title_edit, "Rice");
		type(diy, R.id.diy_serving_edit, "2");
		type(diy, R.id.diy_prepare_edit, "10");
		type(diy, R.id.diy_cook_edit, "20");
		diy.findViewById(R.id.diy_context_text).performClick();
		// The description text opens an edit dialog; answerEdit types into it and presses OK.
		answerEdit("Fluffy rice");

		// The picture from the camera app, which writes where the app asked.
		Intent camera = pictureIntent(diy, diy.findViewById(R.id.diy_add_recipe_title), R.id.dialog_btn_timer1);
		// The picture dialog's first button must start the camera, and the action check confirms
		// which button that is.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A 64 x 48 JPEG is written at EXTRA_OUTPUT before the result arrives, as a camera app
		// would do.
		jpeg(gallery.file((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), 64, 48);
		shadowOf(diy).receiveResult(camera, Activity.RESULT_OK, null);

		// A gallery app that gives no file path for its picture: the camera's picture stays.
		Uri photo = Uri.parse("content://photos.example/picture/1");
		// A cursor with one row whose DATA column is null is registered for the photo URI, so the
		// app finds no path for the picked picture.
		RoboCursor noPath = new RoboCursor();
		noPath.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
		noPath.setResults(new Object[][] { { null } });
		shadowOf(diy.getContentResolver()).setCursor(photo, noPath);
		Intent album = pictureIntent(diy, diy.findViewById(R.id.diy_add_recipe_title), R.id.dialog_btn_timer2);
		shadowOf(diy).receiveResult(album, Activity.RESULT_OK, new Intent().setData(photo));

		// A step, Heat for a period, with its message picked.
		InstructionSetsActivity sets = newStep(diy, 0);
		// Block 0, row 0, choice 2 of the step editor.
		pick(sets, 0, 0, 2);
		done(diy, sets);

		// Both calls go through DiyMaterialActivity. The shopping item has an empty unit, and its
		// count 1.5 is expected to stay "1.5" rather than become "1,5" under de-DE.
		material(diy, R.id.diy_ingredients_add, "rice", "2", "cup");
		material(diy, R.id.diy_shopingList_add, "chicken", "1.5", "");

		// The direction gets a 64 x 64 album picture, which is saved as guid + "_0.jpg".
		direction(diy, gallery, "Wash the rice", 64);

		// The first entry of each of the five category lists.
		int[] categories = { R.id.diy_cg_meal, R.id.diy_cg_cuisine, R.id.diy_cg_tech, R.id.diy_cg_ingredient, R.id.diy_cg_dietary_types };
		// Each category button opens SearchTypeSelect, picks grid item 0 and goes back, returning
		// the result to the DIY screen.
		for (int category : categories) {
			diy.findViewById(category).performClick();
			SearchTypeSelect select = Host.follow(diy, SearchTypeSelect.class);
			Host.clickItem((AdapterView<?>) select.findViewById(R.id.grid_type), 0);
			select.onBackPressed();
			Host.returnResult(diy, select);
		}

		// The client thread is busy (with the cooker, say) while the save runs.
		MessageCenterService.handler.post(() -> {
			// Keeps the handler's thread sleeping in 10 ms slices, at most 1000 of them (about 10
			// s), until the DIY screen is finishing. The save below therefore has to complete
			// while that thread is occupied.
			for (int i = 0; i < 1000 && !diy.isFinishing(); i++) {
				Host.sleep(10);
			}
		});
		save(diy);
		// Lets pending work run before the rows and files are read.
		Host.settle();

		String guid = recipeId("Rice");
		DBOperationsHelper db = DBOperationsHelper.getInstance();
		DIYrecipe recipe = db.get_diy_recipe(guid);
		assertEquals(1, recipe.getIsdiy());
		// The recipe row's material holds the shopping list as count#unit#name, with the empty
		// unit stored as a single space.
		assertEquals("1.5# #chicken", recipe.getMaterial());
		DIYbean row2 = db.get_diy_diy(guid);
		// The DIY row holds the description, the ingredients as count#unit#name, the directions as
		// text#picture file name, and serving, preparation and cooking times as numbers parsed
		// from the typed text.
		assertEquals(Arrays.asList("Fluffy rice", "2#cup#rice", "Wash the rice#" + guid + "_0.jpg", 2, 10, 20),
				Arrays.asList(row2.getDescription(), row2.getMaterial(), row2.getDirections(),
						row2.getServing(), row2.getPreparetime(), row2.getCookingtime()));
		// keys[i] pairs with lists[i]. Each category stored for the recipe must be a list
		// containing just the first entry of its string array.
		String[] keys = { "meal", "cuisine", "cooking", "ingredients", "dietaryTypes" };
		int[] lists = { R.array.meal_type, R.array.cuisine, R.array.cooking_techniques, R.array.ingredients, R.array.dirtary_type };
		for (int i = 0; i < keys.length; i++) {
			assertEquals(Arrays.asList(diy.getResources().getStringArray(lists[i])[0]),
					db.get_diy_category(guid, keys[i]).getSubcategoryidList());
		}
		// The title picture, the first direction's picture, the html and the scriptinfo all sit
		// under fileDir/guid/guid with these suffixes, and each must be non-empty.
		String dir = SDCardFileUtils.fileDir + guid + "/" + guid;
		for (String file : new String[] { ".jpg", "_0.jpg", ".html", ".scriptinfo" }) {
			assertTrue(file, new File(dir + file).length() > 0);
		}
		byte[] script = Files.readAllBytes(new File(SDCardFileUtils.fileDir + "Script/" + guid + ".script").toPath());
		// The single step gives a script of 20 bytes.
		assertEquals(20, script.length);
		// The .cooker file is opened as a zip, and its guid.script entry must equal the script
		// file byte for byte.
		try (ZipFile cooker = new ZipFile(SDCardFileUtils.getCookerFilePath(guid))) {
			assertTrue(Arrays.equals(script, cooker.getInputStream(cooker.getEntry(guid + ".script")).readAllBytes()));
		}

		RecipeDetailActivity detail = openDetail(main, "Rice");
		assertEquals("Rice", text(detail, R.id.cuisine_name));
	}
}
