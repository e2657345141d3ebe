package com.obdabex.smartcooker.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Packs and unpacks .cooker files. A recipe folder's files sit at the root of the archive, with
 * no folder name in front, because the reader looks for the .scriptinfo at the top level.
 */
public class ZIPHelper {

	/** Zips the contents of srcDir (not srcDir itself) into zipFile, replacing it. */
	public static void zip(String srcDir, String zipFile) throws IOException {
		File src = new File(srcDir);
		if (!src.isDirectory()) {
			throw new IOException("not a folder: " + srcDir);
		}
		File target = new File(zipFile);
		ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(
				new FileOutputStream(target)));
		try {
			addFolder(out, src, "", target.getCanonicalFile());
		} finally {
			out.close();
		}
	}

	private static void addFolder(ZipOutputStream out, File dir, String prefix, File skip)
			throws IOException {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		byte[] buffer = new byte[8192];
		for (File file : files) {
			if (file.isDirectory()) {
				addFolder(out, file, prefix + file.getName() + "/", skip);
			} else if (!file.getCanonicalFile().equals(skip)) {
				out.putNextEntry(new ZipEntry(prefix + file.getName()));
				InputStream in = new FileInputStream(file);
				try {
					int length;
					while ((length = in.read(buffer)) != -1) {
						out.write(buffer, 0, length);
					}
				} finally {
					in.close();
				}
				out.closeEntry();
			}
		}
	}

	/**
	 * Unpacks zipFile into destDir, creating it. Entries that would land outside destDir are
	 * refused.
	 */
	public static void unzip(String zipFile, String destDir) throws IOException {
		File dest = new File(destDir).getCanonicalFile();
		if (!dest.isDirectory() && !dest.mkdirs()) {
			throw new IOException("cannot create " + destDir);
		}
		ZipInputStream in = new ZipInputStream(new BufferedInputStream(
				new FileInputStream(zipFile)));
		try {
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				File file = new File(dest, entry.getName()).getCanonicalFile();
				if (!file.getPath().startsWith(dest.getPath() + File.separator)) {
					throw new IOException("entry outside the folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					file.mkdirs();
				} else {
					if (!SDCardFileUtils.creatFileByInputStream(in, file.getPath())) {
						throw new IOException("cannot write " + file);
					}
				}
				in.closeEntry();
			}
		} finally {
			in.close();
		}
	}
}
