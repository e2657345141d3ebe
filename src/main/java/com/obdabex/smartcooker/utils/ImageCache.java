package com.obdabex.smartcooker.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The app-wide memory cache of decoded pictures, keyed by their path or URL. It holds up to an
 * eighth of the VM's memory and drops the least recently used pictures first.
 */
public class ImageCache {

	private static ImageCache instance;

	private final LruCache<String, Bitmap> cache;

	private ImageCache() {
		int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		cache = new LruCache<String, Bitmap>(maxKb) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return Math.max(1, bitmap.getByteCount() / 1024);
			}
		};
	}

	public static synchronized ImageCache getInstance() {
		if (instance == null) {
			instance = new ImageCache();
		}
		return instance;
	}

	/** Returns null for a null key or a picture not in the cache. */
	public Bitmap get(String key) {
		return key == null ? null : cache.get(key);
	}

	/** A null key or bitmap is ignored. */
	public void put(String key, Bitmap bitmap) {
		if (key != null && bitmap != null) {
			cache.put(key, bitmap);
		}
	}

}
