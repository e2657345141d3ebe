package com.obdabex.smartcooker.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.obdabex.smartcooker.view.bean.DIYMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;

/**
 * The DIY recipe page (html written beside its pictures), local picture decoding and the device
 * id stored in .scriptinfo files.
 */
public class HtmlUtil {

	private static final String TAG = "HtmlUtil";

	/** Longest side, in pixels, that getLoacalBitmapByComp decodes to (at least). */
	private static final int MAX_PICTURE_SIDE = 1024;

	/** Decodes a picture file; null for an empty path, a missing file or an undecodable one. */
	public static Bitmap getLoacalBitmap(String path) {
		if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
			return null;
		}
		try {
			return BitmapFactory.decodeFile(path);
		} catch (OutOfMemoryError e) {
			Log.e(TAG, "decode " + path, e);
			return null;
		}
	}

	/**
	 * Decodes a camera or album picture, sampled down by a power of two so that its longer side
	 * comes near MAX_PICTURE_SIDE. Null when the file is missing or undecodable.
	 */
	public static Bitmap getLoacalBitmapByComp(String path) {
		if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		int longest = Math.max(options.outWidth, options.outHeight);
		while (longest / (sample * 2) >= MAX_PICTURE_SIDE) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		try {
			return BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			Log.e(TAG, "decode " + path, e);
			return null;
		}
	}

	/** The device's ANDROID_ID, or "" when there is none. */
	public static String getDeviceID(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/**
	 * Builds the recipe page.
	 *
	 * @param recipe name, copyright line, picture file name or "", description, servings,
	 *            preparation minutes, cooking minutes
	 * @param step step text and picture file name (or "") in turn, for each direction
	 * @param methods the cooker commands, in order
	 * @param ingredients one "count unit name" text per ingredient
	 */
	public static String getHtmlString(ArrayList<String> recipe, ArrayList<String> step,
			ArrayList<DIYMethod> methods, ArrayList<String> ingredients) {
		String name = item(recipe, 0);
		StringBuilder sb = new StringBuilder();
		sb.append("<!DOCTYPE html>\n<html>\n<head>\n<meta charset=\"UTF-8\">\n");
		sb.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n");
		sb.append("<title>").append(escape(name)).append("</title>\n");
		sb.append("<style>body{font-family:sans-serif;margin:12px;color:#333}")
				.append("img{max-width:100%;border-radius:8px}h2{margin-bottom:4px}")
				.append(".small{color:#888;font-size:smaller}li{margin:6px 0}</style>\n");
		sb.append("</head>\n<body>\n");
		sb.append("<h1>").append(escape(name)).append("</h1>\n");
		if (!TextUtils.isEmpty(item(recipe, 1))) {
			sb.append("<p class=\"small\">").append(escape(item(recipe, 1))).append("</p>\n");
		}
		if (!TextUtils.isEmpty(item(recipe, 2))) {
			sb.append("<p><img src=\"").append(escape(item(recipe, 2))).append("\"></p>\n");
		}
		if (!TextUtils.isEmpty(item(recipe, 3))) {
			sb.append("<p>").append(escape(item(recipe, 3)).replace("\n", "<br>"))
					.append("</p>\n");
		}
		sb.append("<p>");
		appendFact(sb, "Servings", item(recipe, 4), "");
		appendFact(sb, "Prep time", item(recipe, 5), " min");
		appendFact(sb, "Cook time", item(recipe, 6), " min");
		sb.append("</p>\n");

		if (ingredients != null && !ingredients.isEmpty()) {
			sb.append("<h2>Ingredients</h2>\n<ul>\n");
			for (String ingredient : ingredients) {
				sb.append("<li>").append(escape(ingredient)).append("</li>\n");
			}
			sb.append("</ul>\n");
		}
		if (methods != null && !methods.isEmpty()) {
			sb.append("<h2>Cooker program</h2>\n<ol>\n");
			for (DIYMethod method : methods) {
				sb.append("<li><b>").append(escape(method.getTitle())).append("</b>");
				if (!TextUtils.isEmpty(method.getSubTitle())) {
					sb.append(" ").append(escape(method.getSubTitle()));
				}
				if (!TextUtils.isEmpty(method.getDescribe())) {
					sb.append(" <span class=\"small\">").append(escape(method.getDescribe()))
							.append("</span>");
				}
				sb.append("</li>\n");
			}
			sb.append("</ol>\n");
		}
		if (step != null && !step.isEmpty()) {
			sb.append("<h2>Directions</h2>\n<ol>\n");
			for (int i = 0; i < step.size(); i += 2) {
				sb.append("<li>").append(escape(step.get(i)));
				String picture = item(step, i + 1);
				if (!TextUtils.isEmpty(picture)) {
					sb.append("<br><img src=\"").append(escape(picture)).append("\">");
				}
				sb.append("</li>\n");
			}
			sb.append("</ol>\n");
		}
		sb.append("</body>\n</html>\n");
		return sb.toString();
	}

	/** Writes the text as UTF-8, replacing the file and creating its folder. */
	public static void saveStringToFile(String path, String content) {
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.isDirectory()) {
			parent.mkdirs();
		}
		Writer writer = null;
		try {
			writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			writer.write(content == null ? "" : content);
			writer.flush();
		} catch (IOException e) {
			Log.e(TAG, "write " + path, e);
		} finally {
			SDCardFileUtils.closeQuietly(writer);
		}
	}

	private static void appendFact(StringBuilder sb, String label, String value, String unit) {
		if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(value.trim())) {
			sb.append("<b>").append(label).append(":</b> ").append(escape(value.trim()))
					.append(unit).append("<br>");
		}
	}

	private static String item(ArrayList<String> list, int index) {
		if (list == null || index >= list.size() || list.get(index) == null) {
			return "";
		}
		return list.get(index);
	}

	private static String escape(String text) {
		return text == null ? "" : TextUtils.htmlEncode(text);
	}

}
