/*
 * Single-method hook that produces a bitmap for a given URL string.
 */
package com.obdabex.smartcooker.view.bitmap.util;

import android.graphics.Bitmap;

public interface LoadMethod {
	public Bitmap load(String url);
}
