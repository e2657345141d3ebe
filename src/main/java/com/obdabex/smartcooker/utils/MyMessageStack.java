package com.obdabex.smartcooker.utils;

import java.util.ArrayList;

/**
 * A last-in, first-out stack of strings. The recipe detail screen keeps the ids of the recipes
 * it came from here, so that its back button can return to them one by one.
 */
public class MyMessageStack {

	private final ArrayList<String> messages = new ArrayList<String>();

	public void appendMessage(String message) {
		messages.add(message);
	}

	public boolean isEmpty() {
		return messages.isEmpty();
	}

	/** Removes and returns the last appended message, or null when the stack is empty. */
	public String getMessage() {
		if (messages.isEmpty()) {
			return null;
		}
		return messages.remove(messages.size() - 1);
	}

}
