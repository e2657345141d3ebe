/*
 * Robolectric tests of installing the built-in .cooker recipes and of opening outside .cooker
 * files. Before each test, storage is kept and startCopyAssetCooker installs the built-ins into
 * the shared DBOperationsHelper database. The first test checks the installed recipe row, its
 * category lists, its files on storage and its parsed cooking script. The second builds shared
 * files with Cookbook.sharedCooker, passes them to startReadCooker, and checks that both are
 * refused.
 */
package com.obdabex.smartcooker.recipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.obdabex.smartcooker.data.cmd.CmdDictionaries;
import com.obdabex.smartcooker.data.cmd.CmdPredefinedScript;
import com.obdabex.smartcooker.data.cmd.CmdPredefinedScriptStruct;
import com.obdabex.smartcooker.host.Host;
import com.obdabex.smartcooker.utils.CookerUtils;
import com.obdabex.smartcooker.utils.DBOperationsHelper;
import com.obdabex.smartcooker.utils.FileHelper;
import com.obdabex.smartcooker.view.bean.DIYrecipe;
import com.obdabex.smartcooker.workstation.client.file.FileClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CookerUtilsTest {

	private final DBOperationsHelper db = DBOperationsHelper.getInstance();

	@Before
	public void installBuiltIns() {
		// Storage is kept so the files copied out of the assets are still on disk for the path
		// checks.
		Host.keepStorage();
		CookerUtils.startCopyAssetCooker(Host.app());
	}

	@Test
	public void builtInCookerFillsTheRecipeAndCategoryRowsAndItsScript() {
		DIYrecipe chili = db.get_diy_recipe(Cookbook.CHILI);
		assertEquals("Beef Chili", chili.getName());
		assertEquals(0, chili.getIsdiy());
		assertEquals("Smart Cooker Kitchen", chili.getChef());
		// Materials are stored as amount#unit#name triples, with an empty unit for the onion.
		assertEquals("1#lb#ground beef#2#cans#red beans#1#can#crushed tomatoes#1##onion#2#tbsp#chili powder", chili.getMaterial());
		// The page file name is relative to external storage, while the icon name is a full path.
		assertTrue(new File(Environment.getExternalStorageDirectory(), chili.getHtml5filename()).isFile());
		assertTrue(new File(chili.getIconfilename()).isFile());
		assertEquals(Arrays.asList("Mexican", "American"), db.getCategoryById(Cookbook.CHILI).get("cuisine"));
		assertEquals(Arrays.asList("Dinner"), db.getCategoryById(Cookbook.CHILI).get("meal"));
		assertEquals(Arrays.asList("Beef", "Beans"), db.getCategoryById(Cookbook.CHILI).get("ingredients"));
		// Copying must leave no assets folder behind on the card.
		assertFalse(new File(FileHelper.getSdcardPath(), "assets").exists());

		new FileClient();
		CmdDictionaries.getInstance().init();
		CmdPredefinedScript dictionary = new CmdPredefinedScript("ble dictionary");
		// The script file named in the recipe row is read into bytes and built into named parts,
		// each with a map of action values.
		CmdPredefinedScriptStruct script = dictionary.buildScriptActionsFromBytes(chili.getScriptfilename(),
				dictionary.readScriptFile(chili.getScriptfilename()));
		List<String> steps = new ArrayList<String>();
		for (CmdPredefinedScriptStruct.CmdPredefinedScriptStructPart part : script.scriptParts) {
			steps.add(part.scriptPartName);
		}
		assertEquals(Arrays.asList("Heat for a period", "Pause", "Heat to a pressure", "Hold the pressure"), steps);
		// The fourth part, holding the pressure, must run 20 minutes at pressure 3.
		assertEquals(20, (int) script.scriptParts.get(3).scriptPartActions.get("work_time_m"));
		assertEquals(3, (int) script.scriptParts.get(3).scriptPartActions.get("pressure"));
	}

	@Test
	public void outsideCookerIsRefusedWhenNewerOrABuiltIn() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "Download");
		String newer = "7c0ffee0000000000000000000000001";
		// The built-in file carries version 2.0, so a shared file rewritten to 3.0 is newer and
		// must not be imported.
		open(Cookbook.sharedCooker(new File(dir, "newer.cooker"), newer, "Future Stew", "3.0"));
		assertNull(db.get_diy_recipe(newer));
		// A file reusing a built-in id must not replace it: the name stays, the row stays a
		// built-in, and neither file starts a detail screen.
		open(Cookbook.sharedCooker(new File(dir, "chili.cooker"), Cookbook.CHILI, "Fake Chili", "2.0"));
		assertEquals("Beef Chili", db.get_diy_recipe(Cookbook.CHILI).getName());
		assertEquals(0, db.get_diy_recipe(Cookbook.CHILI).getIsdiy());
		assertNull(shadowOf(Host.app()).getNextStartedActivity());
	}

	private static void open(File cooker) {
		CookerUtils.startReadCooker(new Intent(Intent.ACTION_VIEW, Uri.fromFile(cooker)), Host.app());
	}
}
