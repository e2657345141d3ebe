package com.obdabex.smartcooker.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files in the app's work folder, addressed as (sub folder, file name), e.g. ("Script",
 * "&lt;id&gt;.script"). The work folder is the same as SDCardFileUtils.fileDir.
 */
public class FileHelper {

	private static final String TAG = "FileHelper";

	public static final String SCRIPT_DIR = "Script";

	/** &lt;external storage&gt;/SmartCooker/, ending in "/". */
	public static String getSdcardPath() {
		return SDCardFileUtils.fileDir;
	}

	/** Creates the work folder and its Script folder. */
	public static void initDirs() {
		File script = new File(getSdcardPath(), SCRIPT_DIR);
		if (!script.isDirectory() && !script.mkdirs()) {
			Log.w(TAG, "cannot create " + script.getAbsolutePath());
		}
	}

	/** Returns the file's bytes, or an empty array when it is missing or unreadable. */
	public static byte[] readFile(String dir, String name) {
		File file = new File(new File(getSdcardPath(), dir), name);
		if (!file.isFile()) {
			return new byte[0];
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
			byte[] buffer = new byte[4096];
			int length;
			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
			return out.toByteArray();
		} catch (IOException e) {
			Log.e(TAG, "read " + file, e);
			return new byte[0];
		} finally {
			SDCardFileUtils.closeQuietly(in);
		}
	}

	/** Writes the bytes, replacing the file if it exists. A failure is only logged. */
	public static void writeFile(String dir, String name, byte[] data) {
		File folder = new File(getSdcardPath(), dir);
		if (!folder.isDirectory()) {
			folder.mkdirs();
		}
		File file = new File(folder, name);
		OutputStream out = null;
		try {
			out = new FileOutputStream(file, false);
			out.write(data);
			out.flush();
		} catch (IOException e) {
			Log.e(TAG, "write " + file, e);
		} finally {
			SDCardFileUtils.closeQuietly(out);
		}
	}

	public static void deleteFile(String dir, String name) {
		File file = new File(new File(getSdcardPath(), dir), name);
		if (file.isFile() && !file.delete()) {
			Log.w(TAG, "cannot delete " + file);
		}
	}
}
