/*
 * Holds an int code plus a message of three strings, which Message.toString prints together.
 */
package com.obdabex.smartcooker.view.bean;

public class JsonBeanRecipe {

	public int code;
	public Message message;

	public class Message {
		public String cooker;
		public String pic;
		public String html;
		@Override
		public String toString() {
			return "Message [cooker=" + cooker + ", pic=" + pic + ", html="
					+ html + "]";
		}
	}
}
