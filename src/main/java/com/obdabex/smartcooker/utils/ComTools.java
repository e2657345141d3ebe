package com.obdabex.smartcooker.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saving downloaded pictures.
 */
public class ComTools {

	private static final String TAG = "ComTools";

	/**
	 * Saves a downloaded banner picture as PNG under &lt;app folder&gt;/banner/, named after its
	 * URL, and returns the absolute path. The path is returned even when writing fails (never
	 * null); the banner screen then finds no file there and downloads the banners again.
	 */
	public static String saveBitmap(Bitmap bitmap, String url, Context context) {
		File dir = new File(FileHelper.getSdcardPath(), "banner");
		if (!dir.isDirectory()) {
			dir.mkdirs();
		}
		String name = Integer.toHexString(String.valueOf(url).hashCode()) + ".png";
		File file = new File(dir, name);
		if (bitmap == null) {
			return file.getAbsolutePath();
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} catch (IOException e) {
			Log.e(TAG, "save " + url, e);
		} finally {
			SDCardFileUtils.closeQuietly(out);
		}
		return file.getAbsolutePath();
	}

}
