/*
 * SAX handler that turns plist XML into a tree of PlistArray, PlistDict and PlistString nodes.
 * item points at the innermost open array or dict. Opening an array or dict attaches a new node to
 * it and descends into that node, and closing one climbs back to the parent. The last key text is
 * held until the next value in a dict uses it. root keeps the outermost container, which
 * getPlitItem returns after parsing ends.
 */
package com.obdabex.smartcooker.utils.plist;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PlistHandler extends DefaultHandler {

	/**
	 * PlistItem's type codes, as getType() returns them.
	 */
	private final int type_dict = PlistItem.type_dict;
	private final int type_array = PlistItem.type_array;

	private StringBuffer buffer;
	private PlistItem item;
	private PlistItem root;
	private String key;

	public PlistHandler() {
		super();
	}

	public PlistItem getPlitItem() {
		return root;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// A fresh buffer per element means the text of a key or string covers only its own
		// content, not whitespace from between earlier tags.
		buffer = new StringBuffer();
		if ("plist".equals(qName)) {
		} else if ("key".equals(qName)) {
		} else if ("string".equals(qName)) {
		} else if ("array".equals(qName)) {
			if (item == null) {
				item = new PlistArray();
				root = item;
			} else {
				// These case labels compile because type_array and type_dict are final fields set
				// from constants.
				switch (item.getType()) {
				case type_array:
					PlistArray array = new PlistArray();
					array.setParent(item);
					((PlistArray) item).addArray(array);
					item = array;
					break;
				case type_dict:
					PlistArray darray = new PlistArray();
					darray.setParent(item);
					((PlistDict) item).addValue(key, darray);
					item = darray;
					break;
				}
			}
		} else if ("dict".equals(qName)) {
			if (item == null) {
				item = new PlistDict();
				root = item;
			} else {
				switch (item.getType()) {
				case type_array:
					PlistDict dict = new PlistDict();
					dict.setParent(item);
					((PlistArray) item).addDict(dict);
					item = dict;
					break;
				case type_dict:
					PlistDict ddict = new PlistDict();
					ddict.setParent(item);
					((PlistDict) item).addValue(key, ddict);
					item = ddict;
					break;
				}
			}
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (length > 0) {
			buffer.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if ("plist".equals(qName)) {
		} else if ("key".equals(qName)) {
			// Kept until the next value in the current dict uses it.
			key = buffer.toString();
		} else if ("string".equals(qName)) {
			String value = buffer.toString();
			switch (item.getType()) {
			case type_array:
				((PlistArray) item).addString(value);
				break;
			case type_dict:
				PlistString string = new PlistString();
				string.setParent(item);
				string.setValue(value);
				((PlistDict) item).addValue(key, string);
				break;
			}
		} else if ("array".equals(qName)) {
			// Closing the root sets item to null, since the root has no parent.
			item = item.getParent();
		} else if ("dict".equals(qName)) {
			item = item.getParent();
		}
	}

}
