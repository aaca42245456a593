// Stand-in for Firebase Authentication's signed-in user: its accounts have no display name.
package com.google.firebase.auth;

/**
 * A concrete class here, whereas Firebase's FirebaseUser is abstract.
 */
public class FirebaseUser {

    public String getDisplayName() {
        return null;
    }
}
