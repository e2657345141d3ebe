package com.obdabex.smartcooker.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Paths and file operations on external storage. The app's folder is &lt;external
 * storage&gt;/SmartCooker/; FileHelper.getSdcardPath() returns the same folder.
 */
public class SDCardFileUtils {

	private static final String TAG = "SDCardFileUtils";

	/** The external storage root, ending in "/". Fixed at class load, like every path below. */
	private static final String SDCARD_ROOT = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/";

	/**
	 * The app folder relative to the external storage root. recipe.html5name stores paths that
	 * start with it, and the detail screen puts the storage root in front.
	 */
	public static String sdcardPath = "SmartCooker/";

	/** The absolute app folder, ending in "/". */
	public static String fileDir = SDCARD_ROOT + sdcardPath;

	public static String getSDCardPath() {
		return SDCARD_ROOT;
	}

	/**
	 * The shareable .cooker of a recipe, kept in the recipe's own folder. It differs from the
	 * temporary zip "&lt;app folder&gt;/&lt;id&gt;.cooker" that the writers build and delete.
	 */
	public static String getCookerFilePath(String recipeId) {
		return fileDir + recipeId + "/" + recipeId + ".cooker";
	}

	public static boolean creatDir2SDCard(String path) {
		File dir = new File(path);
		return dir.isDirectory() || dir.mkdirs();
	}

	/**
	 * Copies a file, creating the target's folder. A missing source or a failed copy is only
	 * logged.
	 */
	public static void copyFile(String from, String to) {
		File src = new File(from);
		if (!src.isFile()) {
			Log.w(TAG, "copyFile: no source " + from);
			return;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(src);
			creatFileByInputStream(in, to);
		} catch (IOException e) {
			Log.e(TAG, "copyFile " + from + " -> " + to, e);
		} finally {
			closeQuietly(in);
		}
	}

	/**
	 * Writes the stream to path, replacing any file there and creating its folder. The stream is
	 * read to its end but not closed. A failure is only logged.
	 */
	public static boolean creatFileByInputStream(InputStream in, String path) {
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.isDirectory()) {
			parent.mkdirs();
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int length;
			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
			out.flush();
			return true;
		} catch (IOException e) {
			Log.e(TAG, "write " + path, e);
			return false;
		} finally {
			closeQuietly(out);
		}
	}

	/**
	 * Deletes a file or a folder with everything in it. A path that does not exist is fine; an
	 * entry that cannot be deleted throws.
	 */
	public static void deleteDirectory(File dir) throws IOException {
		if (dir == null || !dir.exists()) {
			return;
		}
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteDirectory(child);
			}
		}
		if (!dir.delete() && dir.exists()) {
			throw new IOException("cannot delete " + dir.getAbsolutePath());
		}
	}

	static void closeQuietly(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// nothing left to do
			}
		}
	}
}
