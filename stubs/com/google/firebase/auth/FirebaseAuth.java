/*
 * Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), which no registry here
 * serves and whose sign-in service can't be had: accounts are kept in memory, one set per process.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.UUID;

public class FirebaseAuth {
	
	private static FirebaseAuth instance;
	
	private final HashMap<String, FirebaseUser> users = new HashMap<>();
	private FirebaseUser currentUser;
	
	public static synchronized FirebaseAuth getInstance() {
		if (instance == null) {
			instance = new FirebaseAuth();
		}
		return instance;
	}
	
	/** Registers a new email under a new uid and signs it in; an email already registered fails. */
	public synchronized Task<AuthResult> createUserWithEmailAndPassword(String _email, String _password) {
		// Unlike Firebase, the password is never checked, and a taken email fails with a plain
		// Exception rather than FirebaseAuthUserCollisionException.
		if (users.containsKey(_email)) {
			return Tasks.forException(new Exception("The email address is already in use by another account."));
		}
		currentUser = new FirebaseUser(UUID.randomUUID().toString().replace("-", ""));
		users.put(_email, currentUser);
		return Tasks.forResult(new AuthResult());
	}
	
	public synchronized FirebaseUser getCurrentUser() {
		return currentUser;
	}
}
