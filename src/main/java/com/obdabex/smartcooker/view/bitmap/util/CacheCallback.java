/*
 * Callback pair for reading and storing a bitmap keyed by its URL string.
 */
package com.obdabex.smartcooker.view.bitmap.util;

import android.graphics.Bitmap;

public interface CacheCallback {
	public Bitmap readCache(String url);
	public void writeCache(String url, Bitmap bitmap);
}
