/*
 * In-memory form of a command dictionary: Key objects hold Group objects, which hold Data objects,
 * each with an id, name, value and description. The three are inner classes, so they are created
 * through an instance, as in cmdDic.new Key(), the way CmdDictionaryConstructor builds them.
 * getKeyList and getGroupMap return the live collections, and the constructor fills them directly.
 * The toString methods dump the nested content as text.
 */
package com.obdabex.smartcooker.data.cmd;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CmdDictionaryStruct {
	private final static String TAG = CmdDictionaryStruct.class.getSimpleName();


	/**
	 * One named value inside a group; the id stays -1 and the strings stay empty until the parser
	 * sets them.
	 */
	public class Data {
		public int id = -1;
		public String name = "";
		public String value = "";
		public String description = "";

		public String toString() {
			String result = ""; 
			result += "Data id : " + id + "\n";
			result += "Data name : " + name + "\n";
			result += "Data value : " + value + "\n";
			result += "Data description : " + description + "\n";
			return result;
		}
	}

	public class Group {
		public int id = -1;
		public int key_id = -1;
		/**
		 * Span bounds are -1 until parsed; synthetic groups for single-data keys use 0 and 7.
		 */
		public int start = -1;
		public int end = -1;
		public String name = "";
		public String value = "";
		public String description = "";
		public ArrayList<Data> dataList = new ArrayList<Data>();
		/**
		 * The map gives lookup by id, while the list keeps document order and any duplicates.
		 */
		public HashMap<Integer, Data> dataMap = new HashMap<Integer, Data>();

		/**
		 * Scans dataList for an exact value match. If none is found, it returns a new Data that is
		 * not added to the group, whose id is the value read as base 2 and whose other fields are
		 * empty. For example, an unlisted "0101" gives id 5, while a value that is not binary, or
		 * null, makes parseInt throw NumberFormatException.
		 */
		public Data findDataByValue(String value){
			Iterator<Data> iterator =  dataList.iterator();
			Data data;
			while(iterator.hasNext()){
				data = iterator.next();
				if(data.value.equals(value)){
					return data;
				}
			}
			data=new Data();
			data.id = Integer.parseInt(value, 2);
			return data;
		}
		public String toString() {
			StringBuilder sb = new StringBuilder();

			sb.append("Group id : " + id + "\n");
			sb.append("Group key_id : " + key_id + "\n");
			sb.append("Group start : " + start + "\n");
			sb.append("Group end : " + end + "\n");
			sb.append("Group name : " + name + "\n");
			sb.append("Group value : " + value + "\n");
			sb.append("Group description : " + description + "\n");
			
			// HashMap values come out in no fixed order, so the dump need not follow document
			// order.
			Collection<Data> c = dataMap.values();  

	        Iterator<Data> it=c.iterator();  
	        while(it.hasNext())  
	        {  
	    	    Data data = it.next();
	    	    sb.append("Group data " +data.id +" : \n "+data.toString()+"\n");
	        } 
			
			return sb.toString();
		}
	}

	public class Key {
		public int id = -1;
		public boolean single_data = false;
		public String name = "";
		public String value = "";
		public String description = "";
		public ArrayList<Group> groupList = new ArrayList<Group>();
		/**
		 * Group lookup by name within this key; groupList keeps the order in which groups were
		 * added.
		 */
		public HashMap<String, Group> groupMap = new HashMap<String, Group>();

		public String toString() {
			StringBuilder sb = new StringBuilder();

			sb.append("Key id : " + id + "\n");
			sb.append("Key single_data : " + single_data + "\n");
			sb.append("Key name : " + name + "\n");
			sb.append("Key value : " + value + "\n");
			sb.append("Key description : " + description + "\n");

			Collection<Group> c = groupMap.values();
			Iterator<Group> it = c.iterator();
			while (it.hasNext()) {
				Group group = it.next();
				sb.append("Key group " + group.id + " : \n "
						+ group.toString() + "\n");

			}
			return sb.toString();
		}
	}

	private ArrayList<Key> keyList = new ArrayList<Key>();
	/**
	 * Groups from all keys, keyed by name; a later group with the same name replaces an earlier
	 * one.
	 */
	private HashMap<String, Group> groupMap = new HashMap<String, Group>();

	public ArrayList<Key> getKeyList() {
		return keyList;
	}

	public HashMap<String, Group> getGroupMap() {
		return groupMap;
	}

	public String keyListToString() {
		StringBuilder sb = new StringBuilder();

		for (Key key : keyList) {
			sb.append("key " + key.id + " : \n " + key.toString() + "\n");
		}
		return sb.toString();
	}
	public String groupMapToString() {
		StringBuilder sb = new StringBuilder();
		Group group = null;
		Collection<Group> c = groupMap.values();  

        Iterator<Group> it=c.iterator();  
        while(it.hasNext())  
        {  
    	    group = it.next();
    	    sb.append("group " +group.id +" : \n "+group.toString()+"\n");
        } 
		return sb.toString();
	}
    // true if the string holds only digits (an empty string counts too)
    public boolean isNumeric(String str) {
        // The pattern is compiled again on each call; a sign or a space fails the match, so "-3"
        // and " 7" both return false.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

}
