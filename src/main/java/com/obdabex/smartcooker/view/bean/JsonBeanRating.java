/*
 * Holds an int code plus a message with rating users and average, both as strings.
 */
package com.obdabex.smartcooker.view.bean;

public class JsonBeanRating {

	public int code;
	public Message message;

	public class Message {
		public String ratings_users;
		public String ratings_average;

	}
}
