package com.obdabex.smartcooker.utils;

import android.content.Context;

import com.obdabex.smartcooker.utils.plist.PlistArray;
import com.obdabex.smartcooker.utils.plist.PlistDict;
import com.obdabex.smartcooker.utils.plist.PlistItem;
import com.obdabex.smartcooker.utils.plist.PlistString;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * Writes a PlistItem tree as the plist XML of a .scriptinfo file, using only the dict, key,
 * array and string elements that PlistHandler reads back.
 */
public class XMLUtils {


	public XMLUtils(Context context) {
	}

	/** Returns the whole document, or "" for a null root. */
	public String buildPlitXML(PlistItem root) {
		if (root == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sb.append("<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" "
				+ "\"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n");
		sb.append("<plist version=\"1.0\">\n");
		appendItem(sb, root, "");
		sb.append("</plist>\n");
		return sb.toString();
	}

	private void appendItem(StringBuilder sb, PlistItem item, String indent) {
		if (item instanceof PlistDict) {
			sb.append(indent).append("<dict>\n");
			Map<String, PlistItem> map = ((PlistDict) item).getValue();
			if (map != null) {
				// Sorted, so that saving the same recipe twice gives the same file.
				for (Map.Entry<String, PlistItem> entry : new TreeMap<String, PlistItem>(map)
						.entrySet()) {
					sb.append(indent).append("\t<key>").append(escape(entry.getKey()))
							.append("</key>\n");
					appendItem(sb, entry.getValue(), indent + "\t");
				}
			}
			sb.append(indent).append("</dict>\n");
		} else if (item instanceof PlistArray) {
			PlistArray array = (PlistArray) item;
			sb.append(indent).append("<array>\n");
			if (array.getStringList() != null) {
				for (String value : array.getStringList()) {
					appendString(sb, value, indent + "\t");
				}
			}
			if (array.getDictList() != null) {
				for (PlistDict dict : array.getDictList()) {
					appendItem(sb, dict, indent + "\t");
				}
			}
			ArrayList<PlistArray> arrays = array.getArrayList();
			if (arrays != null) {
				for (PlistArray child : arrays) {
					appendItem(sb, child, indent + "\t");
				}
			}
			sb.append(indent).append("</array>\n");
		} else if (item instanceof PlistString) {
			appendString(sb, ((PlistString) item).getValue(), indent);
		}
	}

	private void appendString(StringBuilder sb, String value, String indent) {
		sb.append(indent).append("<string>").append(escape(value)).append("</string>\n");
	}

	/** XML-escapes text and drops the control characters that XML cannot hold. */
	private static String escape(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			default:
				if (c >= 0x20 || c == '\t' || c == '\n' || c == '\r') {
					sb.append(c);
				}
			}
		}
		return sb.toString();
	}

	/** Writes the text as UTF-8, replacing the file and creating its folder. */
	public void saveXML2File(String xml, String path) {
		HtmlUtil.saveStringToFile(path, xml);
	}
}
