package com.obdabex.smartcooker.view.bitmap.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.widget.ImageView;

/**
 * Scales a bitmap to width x height: CENTER_CROP fills the size and crops the overflow evenly,
 * FIT_XY stretches, and any other type fits the whole picture inside the size. It can also round
 * a bitmap's corners. Both methods return null for a null bitmap.
 */
public class ScaleImageProcessor implements ImageProcessor {

	private final int width;
	private final int height;
	private final ImageView.ScaleType scaleType;

	public ScaleImageProcessor(int width, int height, ImageView.ScaleType scaleType) {
		this.width = width;
		this.height = height;
		this.scaleType = scaleType;
	}

	@Override
	public Bitmap processImage(Bitmap bitmap) {
		if (bitmap == null || width <= 0 || height <= 0) {
			return bitmap;
		}
		int srcW = bitmap.getWidth();
		int srcH = bitmap.getHeight();
		if (scaleType == ImageView.ScaleType.FIT_XY) {
			return Bitmap.createScaledBitmap(bitmap, width, height, true);
		}
		float scaleX = (float) width / srcW;
		float scaleY = (float) height / srcH;
		if (scaleType != ImageView.ScaleType.CENTER_CROP) {
			float scale = Math.min(scaleX, scaleY);
			return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(srcW * scale)),
					Math.max(1, Math.round(srcH * scale)), true);
		}
		float scale = Math.max(scaleX, scaleY);
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		matrix.postTranslate((width - srcW * scale) / 2f, (height - srcH * scale) / 2f);
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		new Canvas(output).drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
		return output;
	}

	/** A copy with corners rounded by a tenth of the shorter side; outside them is transparent. */
	public Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		float radius = Math.min(w, h) / 10f;
		canvas.drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}

}
