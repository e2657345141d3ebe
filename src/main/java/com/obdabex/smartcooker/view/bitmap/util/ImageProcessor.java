/*
 * Single-method hook that takes a bitmap and returns a processed bitmap.
 */
package com.obdabex.smartcooker.view.bitmap.util;

import android.graphics.Bitmap;

public interface ImageProcessor {
	Bitmap processImage(Bitmap bitmap);
}
