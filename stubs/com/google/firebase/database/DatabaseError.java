/*
 * Stand-in for Firebase Realtime Database's error (see FirebaseDatabase). The in-memory tree
 * has no rules or connection to fail, so it never cancels a listener.
 */
package com.google.firebase.database;

public class DatabaseError {
	
	private final int code;
	private final String message;
	
	DatabaseError(int _code, String _message) {
		code = _code;
		message = _message;
	}
	
	public int getCode() {
		return code;
	}
	
	public String getMessage() {
		return message;
	}
}
