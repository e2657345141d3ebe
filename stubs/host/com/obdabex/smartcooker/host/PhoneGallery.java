/*
 * Stands in for the phone's media store, the "media" provider behind the gallery and the camera.
 * It indexes the files it is given (a scan, or a picture the user picks in the gallery) as
 * content://media/external/images/media/<id>, answers each id's _data file path, and answers the
 * platform's "scan_file" call that turns a file:// camera output into such a uri.
 */
package com.obdabex.smartcooker.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhoneGallery extends ContentProvider {

	private final List<File> files = new ArrayList<File>();

	public static PhoneGallery install() {
		return Robolectric.setupContentProvider(PhoneGallery.class, MediaStore.AUTHORITY);
	}

	/** Indexes the file (once) and returns its uri, as the gallery answers a pick. */
	public Uri add(File file) {
		int index = files.indexOf(file);
		if (index < 0) {
			files.add(file);
			index = files.size() - 1;
		}
		return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, index + 1);
	}

	/** The file behind one of this store's uris, as the camera app writes it. */
	public File file(Uri uri) {
		return files.get((int) ContentUris.parseId(uri) - 1);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		if (!"scan_file".equals(method)) {
			return null;
		}
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, add(new File(arg)));
		return out;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA });
		int id = (int) ContentUris.parseId(uri);
		if (id >= 1 && id <= files.size()) {
			cursor.addRow(new Object[] { id, files.get(id - 1).getAbsolutePath() });
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
