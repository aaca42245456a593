// Stand-in for Firebase Authentication's result of a sign-in.
package com.google.firebase.auth;

/**
 * Empty here, unlike Firebase's AuthResult, which offers getUser().
 */
public interface AuthResult {
}
