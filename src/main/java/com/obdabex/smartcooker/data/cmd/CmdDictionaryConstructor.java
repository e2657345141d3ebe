/*
 * Turns one asset XML file into a CmdDictionaryStruct with a pull parser. Key elements hold Group
 * elements, which hold Data elements, and the parser tracks the current key, group and data in
 * locals. Start tags fill in fields; end tags attach each child to its parent. Data goes into its
 * group's list and its id map, a Group goes into its key's list and name map and into the
 * dictionary-wide group map, and a Key goes into the key list. Any exception makes the whole
 * result null, and the stream is closed in finally either way.
 */
package com.obdabex.smartcooker.data.cmd;

import android.content.Context;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class CmdDictionaryConstructor {
	public static final String TAG = CmdDictionaryConstructor.class.getName();

	public CmdDictionaryStruct initCmdDictionaries(Context context,
			String xmlPath) {

		InputStream is = null;
		CmdDictionaryStruct cmdDic = null;
		CmdDictionaryStruct.Key key = null;
		CmdDictionaryStruct.Group group = null;
		CmdDictionaryStruct.Data data = null;
		try {
			is = context.getAssets().open(xmlPath);
			XmlPullParser xmlPullParser = Xml.newPullParser();
			xmlPullParser.setInput(is, "UTF-8");
			int eventType = xmlPullParser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					// START_DOCUMENT is the first event, so cmdDic exists before any tag is
					// handled.
					cmdDic = new CmdDictionaryStruct();
					break;
				case XmlPullParser.START_TAG:
					if (xmlPullParser.getName().equals("Key")) {
						key = cmdDic.new Key();
						// getAttributeValue returns null when the attribute is absent, and
						// Integer.parseInt then throws, so a Key without a numeric id fails the
						// whole file.
						key.id = Integer.parseInt(xmlPullParser
								.getAttributeValue("", "id"));
						// parseBoolean returns true only for "true" in any case; a missing or
						// other value gives false.
						key.single_data = Boolean.parseBoolean(xmlPullParser
								.getAttributeValue("", "single_data"));
						key.value = xmlPullParser
								.getAttributeValue("", "value");
						//if single_data is true ,that is means there's no data in the group
						//and we should add a fake group for global use 
						if(key.single_data){
							key.name = xmlPullParser.getAttributeValue("", "name");
							key.description = xmlPullParser.getAttributeValue("", "description");

							group = cmdDic.new Group();
							group.id = 0;
							group.key_id = key.id;
							group.start = 0;
							group.end = 7;
							group.name = key.name;
							group.value = key.value;
							group.description = key.description;
							
							key.groupMap.put(group.name, group);
							key.groupList.add(group);
							// The shared group map is keyed by name, so a later group with the
							// same name replaces the earlier one there, while each key's list
							// still keeps both.
							cmdDic.getGroupMap().put(group.name, group);
						}
					} else if (xmlPullParser.getName().equals("Group")) {
						group = cmdDic.new Group();
						group.id = Integer.parseInt(xmlPullParser
								.getAttributeValue("", "id"));
						// key_id is copied from the enclosing Key, so a Group outside any Key
						// throws a NullPointerException and the result becomes null.
						group.key_id = key.id;
						group.start = Integer.parseInt(xmlPullParser
								.getAttributeValue("", "start"));
						group.end = Integer.parseInt(xmlPullParser
								.getAttributeValue("", "end"));
						group.name = xmlPullParser
								.getAttributeValue("", "name");
						group.value = xmlPullParser.getAttributeValue("",
								"value");
						group.description = xmlPullParser.getAttributeValue("",
								"description");
					} else if (xmlPullParser.getName().equals("Data")) {
						data = cmdDic.new Data();
						data.id = Integer.parseInt(xmlPullParser
								.getAttributeValue("", "id"));
						data.name = xmlPullParser.getAttributeValue("", "name");
						data.value = xmlPullParser
								.getAttributeValue("", "value");
						data.description = xmlPullParser.getAttributeValue("",
								"description");
					}
					break;
				case XmlPullParser.END_TAG:
					if (xmlPullParser.getName().equals("Data")) {
						// dataMap is keyed by id, so a duplicate id overwrites the map entry,
						// while dataList keeps every Data in document order.
						group.dataMap.put(data.id, data);
						group.dataList.add(data);
					} else if (xmlPullParser.getName().equals("Group")) {
						key.groupMap.put(group.name, group);
						key.groupList.add(group);
						cmdDic.getGroupMap().put(group.name, group);
					} else if (xmlPullParser.getName().equals("Key")) {
						// A key joins the list only at its closing tag, once all of its groups
						// have been attached.
						cmdDic.getKeyList().add(key);
					}
					break;
				}
				eventType = xmlPullParser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
            // On any failure, whether a missing asset, malformed XML or a bad number, the caller
            // gets null rather than a partial dictionary.
            cmdDic = null;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return cmdDic;
	}
}
