package com.obdabex.smartcooker.recipes;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.obdabex.smartcooker.activity.MainActivity;
import com.obdabex.smartcooker.database.PreferencesUtils;
import com.obdabex.smartcooker.host.Host;
import com.obdabex.smartcooker.view.bean.RecipesBean;

import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/** The recipe tests' start: MainActivity launched as the launcher does, with the built-in recipes installed. */
public class Cookbook {

	static ActivityController<MainActivity> launch(Intent intent) {
		ActivityController<MainActivity> controller = Host.launch(intent);
		Host.waitFor("the built-in recipes", 30000,
				() -> PreferencesUtils.getInt(controller.get(), "version") == 2);
		return controller;
	}

	static MainActivity start() {
		return launch(new Intent(Intent.ACTION_MAIN)).get();
	}

	/** The built-in Beef Chili's id, the name of its files inside its .cooker. */
	static final String CHILI = "0802fc1c571a332ba6774d02ba256f92";

	/**
	 * Writes a recipe shared from another phone: the built-in Beef Chili's .cooker with its
	 * files renamed to the id and its id, name and version changed in the .scriptinfo.
	 */
	public static File sharedCooker(File file, String id, String name, String version) throws Exception {
		file.getParentFile().mkdirs();
		ZipInputStream in = new ZipInputStream(Host.app().getAssets().open("cooker/beef_chili.cooker"));
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
		for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
			byte[] bytes = read(in);
			if (entry.getName().endsWith(".scriptinfo")) {
				bytes = new String(bytes, "UTF-8").replace(CHILI, id).replace("Beef Chili", name)
						.replace("<string>2.0</string>", "<string>" + version + "</string>").getBytes("UTF-8");
			}
			out.putNextEntry(new ZipEntry(entry.getName().replace(CHILI, id)));
			out.write(bytes);
			out.closeEntry();
		}
		out.close();
		return file;
	}

	static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toByteArray();
	}

	/** The names of the recipes an adapter view shows, in order. */
	static List<String> names(AdapterView<? extends ListAdapter> view) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			names.add(((RecipesBean) view.getAdapter().getItem(i)).getName());
		}
		return names;
	}

	/** Taps the row (or cell) of the adapter view that shows the named recipe. */
	static void tap(AdapterView<? extends ListAdapter> view, String name) {
		int position = names(view).indexOf(name);
		if (position < 0) {
			throw new AssertionError(name + " is not in " + names(view));
		}
		view.performItemClick(null, position, position);
	}
}
