/*
 * Public fields mirror a response with an int code and a message that holds a list of comments
 * plus a separate count; Message and Comment are non-static inner classes.
 */
package com.obdabex.smartcooker.view.bean;

import java.util.ArrayList;

public class JsonBeanComment {

	public int code;
	public Message message;

	/************* class Message ***********/
	public class Message {
		public ArrayList<Comment> comments;
		public int count;

		/************* class Comment ***********/
		public class Comment {
			public String avatar;
			public String username;
			public String time;
			public String comment;
		}
	}
}
