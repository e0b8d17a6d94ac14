/* Stand-in for Firebase Authentication's signed-in user (see FirebaseAuth). */
package com.google.firebase.auth;

/**
 * Only getUid here; Firebase's FirebaseUser is abstract with many more members.
 */
public class FirebaseUser {
	
	private final String uid;
	
	FirebaseUser(String _uid) {
		uid = _uid;
	}
	
	public String getUid() {
		return uid;
	}
}
