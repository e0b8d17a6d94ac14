/* Stand-in for Firebase Authentication's result of a sign-up (see FirebaseAuth). */
package com.google.firebase.auth;

/**
 * Firebase's AuthResult is an interface with getUser(); this stub is an empty class.
 */
public class AuthResult {
}
