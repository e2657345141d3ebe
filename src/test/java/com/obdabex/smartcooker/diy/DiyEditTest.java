/*
 * Edits saved DIY recipes from their detail screen. One test reopens a recipe, checks that
 * everything entered reads back, changes one ingredient, the step's message and the directions, is
 * refused a save without a name, then saves under a new name. The saved rows, script and picture
 * must reflect just those changes, and the favourite mark must stay. The other tests save a shared
 * .cooker of scriptinfo 1.0 under a new id with its icon, and delete a recipe together with its
 * row and files.
 */
package com.obdabex.smartcooker.diy;

import static com.obdabex.smartcooker.diy.DiySteps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obdabex.smartcooker.R;
import com.obdabex.smartcooker.activity.DIYActivity;
import com.obdabex.smartcooker.activity.DiyMaterialActivity;
import com.obdabex.smartcooker.activity.InstructionSetsActivity;
import com.obdabex.smartcooker.activity.MainActivity;
import com.obdabex.smartcooker.activity.RecipeDetailActivity;
import com.obdabex.smartcooker.activity.SearchTypeSelect;
import com.obdabex.smartcooker.host.Host;
import com.obdabex.smartcooker.host.PhoneGallery;
import com.obdabex.smartcooker.recipes.Cookbook;
import com.obdabex.smartcooker.utils.CookerUtils;
import com.obdabex.smartcooker.utils.DBOperationsHelper;
import com.obdabex.smartcooker.utils.SDCardFileUtils;
import com.obdabex.smartcooker.view.bean.DIYbean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class DiyEditTest {

	/** The section's rows as the user reads them. */
	static List<String> rows(Activity activity, int section, int... texts) {
		// Child 0 of the section is skipped and rows start at child 1, which is why the edit test
		// taps child 2 for the second ingredient. Each row joins its texts with a trailing '|'.
		List<String> rows = new ArrayList<String>();
		ViewGroup layout = (ViewGroup) activity.findViewById(section);
		for (int i = 1; i < layout.getChildCount(); i++) {
			StringBuilder row = new StringBuilder();
			for (int id : texts) {
				row.append(((TextView) layout.getChildAt(i).findViewById(id)).getText()).append('|');
			}
			rows.add(row.toString());
		}
		return rows;
	}

	static List<String> ingredients(Activity diy) {
		// Reads each ingredient row as "count|unit|name|"; an empty unit reads back as a single
		// space, as in "a pinch| |salt|".
		return rows(diy, R.id.diy_ingredients, R.id.diy_shoping_item_number, R.id.diy_shoping_item_unit, R.id.diy_shoping_item_text);
	}

	@Test
	public void editsSavedRecipeFromItsDetailAndSavesItAgain() throws Exception {
		PhoneGallery gallery = PhoneGallery.install();
		MainActivity main = launch();
		DIYActivity diy = diyButton(main);
		type(diy, R.id.diy_title_edit, "Soup");
		done(diy, newStep(diy, 0));
		material(diy, R.id.diy_ingredients_add, "water", "1", "l");
		// A count that is not a number, such as "a pinch", is kept as text.
		material(diy, R.id.diy_ingredients_add, "salt", "a pinch", "");
		// Three directions with 40 x 40, 30 x 30 and no picture; later checks tell them apart by
		// these widths.
		direction(diy, gallery, "Boil", 40);
		direction(diy, gallery, "Serve", 30);
		direction(diy, gallery, "Enjoy", 0);
		material(diy, R.id.diy_shopingList_add, "leek", "2", "");
		diy.findViewById(R.id.diy_cg_cuisine).performClick();
		SearchTypeSelect select = Host.follow(diy, SearchTypeSelect.class);
		// Picks the second cuisine entry, so the recipe has one cuisine category.
		Host.clickItem((AdapterView<?>) select.findViewById(R.id.grid_type), 1);
		select.onBackPressed();
		Host.returnResult(diy, select);
		save(diy);

		RecipeDetailActivity detail = openDetail(main, "Soup");
		// The favourite is set before editing, and the query at the end checks that it survives
		// the edit.
		detail.findViewById(R.id.recipe_favorite).performClick(); // it stays a favourite when edited
		detail.findViewById(R.id.recipe_edit).performClick();
		DIYActivity edit = Host.follow(detail, DIYActivity.class);
		// The asserts below run only once the edit screen shows the loaded title.
		Host.waitFor("the recipe", 5000, () -> text(edit, R.id.diy_title_edit).equals("Soup"));
		assertEquals(Arrays.asList("1|l|water|", "a pinch| |salt|"), ingredients(edit));
		assertEquals(Arrays.asList("Boil|", "Serve|", "Enjoy|"), rows(edit, R.id.diy_directions, R.id.diy_directions_item_text));
		assertEquals(Arrays.asList("2| |leek|"), rows(edit, R.id.diy_shopingList, R.id.diy_shoping_item_number,
				R.id.diy_shoping_item_unit, R.id.diy_shoping_item_text));
		assertEquals(1, DiyStepsTest.steps(edit).getCount());

		// The second ingredient changes, and only it.
		((ViewGroup) edit.findViewById(R.id.diy_ingredients)).getChildAt(2).performClick();
		// Only the count of the second ingredient changes; the first row must read as before.
		DiyMaterialActivity salt = Host.follow(edit, DiyMaterialActivity.class);
		type(salt, R.id.material_count_edit, "2 pinches");
		salt.findViewById(R.id.material_save_btn).performClick();
		Host.returnResult(edit, salt);
		assertEquals(Arrays.asList("1|l|water|", "2 pinches| |salt|"), ingredients(edit));

		// The step gets another message.
		Host.clickItem(DiyStepsTest.steps(edit), 0);
		InstructionSetsActivity sets = Host.follow(edit, InstructionSetsActivity.class);
		// Choice 3 is later stored as lcd_message 11, since message i is saved as i + 8.
		pick(sets, 0, 0, 3);
		done(edit, sets);

		// The first direction goes; the second keeps its picture.
		edit.findViewById(R.id.diy_directions_delete).performClick();
		((ViewGroup) edit.findViewById(R.id.diy_directions)).getChildAt(1).findViewById(R.id.holder).performClick();

		// Without a name the save is refused, and the recipe stays as it was.
		type(edit, R.id.diy_title_edit, "");
		// With an empty title the save is refused after the confirmation, and the category check
		// below shows that nothing was written.
		edit.findViewById(R.id.diy_save_btn).performClick();
		pressOk();
		Host.waitFor("the refusal", 5000, () -> "You must add name ".equals(
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		String guid = recipeId("Soup");
		DBOperationsHelper db = DBOperationsHelper.getInstance();
		assertEquals(1, db.get_diy_category(guid, "cuisine").getSubcategoryidList().size());

		type(edit, R.id.diy_title_edit, "Soup 2");
		save(edit);
		// Returning the editor's result to the detail screen lets it show the new name.
		Host.returnResult(detail, edit);
		assertEquals("Soup 2", text(detail, R.id.cuisine_name));
		// Matches by both favourite flag and id, so a count of 1 means this very recipe is still a
		// favourite.
		assertEquals(1, db.getRecipeList("isfavorite = '1' and id = '" + guid + "'").size());
		DIYbean saved = db.get_diy_diy(guid);
		// Ingredients are joined by '#': water unchanged, then salt with its new count and a space
		// for its empty unit.
		assertEquals("1#l#water#2 pinches# #salt", saved.getMaterial());
		// Boil is gone, so Serve becomes direction 0 and its picture is renamed guid_0.jpg. Enjoy
		// has no picture, which leaves a trailing '#'.
		assertEquals("Serve#" + guid + "_0.jpg#Enjoy#", saved.getDirections());
		assertEquals("2# #leek", db.get_diy_recipe(guid).getMaterial());
		assertEquals(11, (int) script(guid).scriptParts.get(0).scriptPartActions.get("lcd_message"));
		// Width 30 is Serve's picture, not Boil's 40, so the picture moved with its direction.
		assertEquals(30, ImageIO.read(new File(SDCardFileUtils.fileDir + guid + "/" + guid + "_0.jpg")).getWidth());
	}

	/** A recipe shared from an older app (scriptinfo 1.0) is saved under a new id, with its picture. */
	@Test
	public void savesEditedOldSharedRecipeWithItsPictureUnderItsNewId() throws Exception {
		String id = "7c0e1f2a3b4c4d5e8f9a0b1c2d3e4f5a";
		MainActivity main = launch();
		// Cookbook.sharedCooker writes a .cooker into Download carrying the given id, name and
		// scriptinfo version "1.0". It is opened with a VIEW intent, which leads to the recipe's
		// detail.
		CookerUtils.startReadCooker(new Intent(Intent.ACTION_VIEW, Uri.fromFile(Cookbook.sharedCooker(
				new File(Environment.getExternalStorageDirectory(), "Download/old.cooker"), id, "Old Chili", "1.0"))), main);
		RecipeDetailActivity detail = Host.follow(main, RecipeDetailActivity.class);
		detail.findViewById(R.id.recipe_edit).performClick();
		DIYActivity edit = Host.follow(detail, DIYActivity.class);
		// Saving waits until the imported steps have loaded into the editor.
		Host.waitFor("the steps", 5000, () -> DiyStepsTest.steps(edit) != null && DiyStepsTest.steps(edit).getCount() > 0);
		save(edit);
		String guid = recipeId("Old Chili");
		// The saved recipe must not keep the shared file's id.
		assertEquals(false, guid.equals(id));
		assertEquals(true, new File(DBOperationsHelper.getInstance().get_diy_recipe(guid).getIconfilename()).isFile());
	}

	@Test
	public void deletesDiyRecipeFromItsDetail() {
		MainActivity main = launch();
		// Saves a one-step recipe, then settles so its folder and script file are written.
		String guid = saveNew(main, "Tea");
		Host.settle();
		File folder = new File(SDCardFileUtils.fileDir + guid);
		File script = new File(SDCardFileUtils.fileDir + "Script/" + guid + ".script");
		// Both must exist first, so the check after deleting shows that the delete removed them.
		assertEquals(true, folder.isDirectory() && script.isFile());
		RecipeDetailActivity detail = openDetail(main, "Tea");
		detail.findViewById(R.id.recipe_trash).performClick();
		// Confirms the trash dialog; the detail screen then finishes and the row, folder and
		// script are gone.
		pressOk();
		assertEquals(true, detail.isFinishing());
		assertEquals(0, DBOperationsHelper.getInstance().getRecipeList("id = '" + guid + "'").size());
		assertEquals(false, folder.exists() || script.exists());
	}
}
