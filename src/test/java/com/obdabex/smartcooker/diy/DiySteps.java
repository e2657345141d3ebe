package com.obdabex.smartcooker.diy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.obdabex.smartcooker.R;
import com.obdabex.smartcooker.activity.DIYActivity;
import com.obdabex.smartcooker.activity.DiyMaterialActivity;
import com.obdabex.smartcooker.activity.InstructionSetsActivity;
import com.obdabex.smartcooker.activity.MainActivity;
import com.obdabex.smartcooker.activity.RecipeDetailActivity;
import com.obdabex.smartcooker.activity.SearchResultActivity;
import com.obdabex.smartcooker.activity.SingleChoiceActivity;
import com.obdabex.smartcooker.data.cmd.CmdPredefinedScript;
import com.obdabex.smartcooker.data.cmd.CmdPredefinedScriptStruct;
import com.obdabex.smartcooker.database.PreferencesUtils;
import com.obdabex.smartcooker.host.Host;
import com.obdabex.smartcooker.host.PhoneGallery;
import com.obdabex.smartcooker.utils.DBOperationsHelper;
import com.obdabex.smartcooker.view.bean.RecipesBean;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** The user's steps in the DIY screens, shared by the diy tests. */
final class DiySteps {

	/** Starts the app as the launcher does and waits for its first-run recipes. */
	static MainActivity launch() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = Host.launch(new Intent(Intent.ACTION_MAIN)).get();
		Host.waitFor("the built-in recipes", 60000, () -> PreferencesUtils.getInt(main, "version") == 2);
		return main;
	}

	/** The Recipes tab's DIY button. */
	static DIYActivity diyButton(MainActivity main) {
		main.findViewById(R.id.tv_diy).performClick();
		return Host.follow(main, DIYActivity.class);
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Types the text into the app's open edit dialog and presses OK. */
	static void answerEdit(String text) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.settle();
	}

	static void pressOk() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.settle();
	}

	static void jpeg(File file, int width, int height) throws Exception {
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
	}

	/** Taps the view, then the picture dialog's button: returns the phone's intent the app started. */
	static Intent pictureIntent(DIYActivity diy, View view, int button) {
		view.performClick();
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		return shadowOf(diy).getNextStartedActivity();
	}

	/** Adds a direction with the text and, when size > 0, a size x size picture from the album. */
	static void direction(DIYActivity diy, PhoneGallery gallery, String text, int size) throws Exception {
		diy.findViewById(R.id.diy_directions_add).performClick();
		ViewGroup directions = (ViewGroup) diy.findViewById(R.id.diy_directions);
		View row = directions.getChildAt(directions.getChildCount() - 1);
		row.findViewById(R.id.diy_directions_item_text).performClick();
		answerEdit(text);
		if (size == 0) {
			return;
		}
		Intent album = pictureIntent(diy, row.findViewById(R.id.diy_directions_item_image), R.id.dialog_btn_timer2);
		assertEquals(Intent.ACTION_PICK, album.getAction());
		File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), text + ".jpg");
		jpeg(picture, size, size);
		shadowOf(diy).receiveResult(album, Activity.RESULT_OK, new Intent().setData(gallery.add(picture)));
	}

	/** Opens the step editor for a new step of the type (row of the type list). */
	static InstructionSetsActivity newStep(DIYActivity diy, int type) {
		diy.findViewById(R.id.diy_commands_add).performClick();
		InstructionSetsActivity sets = Host.follow(diy, InstructionSetsActivity.class);
		Host.clickItem((AdapterView<?>) sets.findViewById(R.id.cmd_list), type);
		return sets;
	}

	/** The list of the editor's n-th block. */
	static AdapterView<?> block(InstructionSetsActivity sets, int n) {
		ViewGroup blocks = (ViewGroup) sets.findViewById(R.id.cmd_setting_block);
		return (AdapterView<?>) blocks.getChildAt(n).findViewById(R.id.diy_lv_item);
	}

	/** Taps the block's row and picks the choice in SingleChoiceActivity. */
	static void pick(InstructionSetsActivity sets, int block, int row, int choice) {
		Host.clickItem(block(sets, block), row);
		SingleChoiceActivity choices = Host.follow(sets, SingleChoiceActivity.class);
		Host.clickItem((AdapterView<?>) choices.findViewById(R.id.choice_list), choice);
		Host.returnResult(sets, choices);
	}

	static void done(DIYActivity diy, InstructionSetsActivity sets) {
		sets.findViewById(R.id.id_title_right_txt).performClick();
		Host.returnResult(diy, sets);
	}

	/** Adds an ingredient (R.id.diy_ingredients_add) or shopping item (R.id.diy_shopingList_add). */
	static void material(DIYActivity diy, int addButton, String name, String count, String unit) {
		diy.findViewById(addButton).performClick();
		DiyMaterialActivity material = Host.follow(diy, DiyMaterialActivity.class);
		type(material, R.id.material_ingredient_edit, name);
		type(material, R.id.material_count_edit, count);
		type(material, R.id.material_unit_edit, unit);
		material.findViewById(R.id.material_save_btn).performClick();
		Host.returnResult(diy, material);
	}

	/** Saves with the save button and its confirmation, and waits until the screen closes. */
	static void save(DIYActivity diy) {
		diy.findViewById(R.id.diy_save_btn).performClick();
		pressOk();
		Host.waitFor("the save", 10000, diy::isFinishing);
	}

	/** A new recipe with the name and one step, saved; returns its id. */
	static String saveNew(MainActivity main, String name) {
		DIYActivity diy = diyButton(main);
		type(diy, R.id.diy_title_edit, name);
		done(diy, newStep(diy, 0));
		save(diy);
		return recipeId(name);
	}

	/** The recipe's saved script, its frames decoded with the app's dictionary. */
	static CmdPredefinedScriptStruct script(String guid) {
		CmdPredefinedScript dictionary = new CmdPredefinedScript("ble dictionary");
		return dictionary.buildScriptActionsFromBytes(guid, dictionary.readScriptFile(guid + ".script"));
	}

	static String recipeId(String name) {
		return DBOperationsHelper.getInstance().getRecipeList("name = '" + name + "'").get(0).getRecipeId();
	}

	/** All Recipes, then the recipe's row: its detail. */
	static RecipeDetailActivity openDetail(MainActivity main, String name) {
		main.findViewById(R.id.tv_all).performClick();
		SearchResultActivity all = Host.follow(main, SearchResultActivity.class);
		AdapterView<?> list = (AdapterView<?>) all.findViewById(R.id.id_search_result);
		for (int i = 0; i < list.getCount(); i++) {
			if (name.equals(((RecipesBean) list.getItemAtPosition(i)).getName())) {
				Host.clickItem(list, i);
				return Host.follow(all, RecipeDetailActivity.class);
			}
		}
		throw new AssertionError(name + " is not in All Recipes");
	}

	private DiySteps() {
	}
}
