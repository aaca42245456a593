// Stand-in for Firebase Authentication (not served here): signs in the accounts listed in
// firebase-accounts.properties (email=password) and keeps the signed-in user until signOut.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    private final Properties accounts = new Properties();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
        try (InputStream in = FirebaseAuth.class.getResourceAsStream("/firebase-accounts.properties")) {
            accounts.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    // Like the real service, an empty email or password is refused by an exception, not a task.
    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (email.isEmpty() || password.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        if (!password.equals(accounts.getProperty(email))) {
            // The task comes back already complete here, whereas Firebase's completes only after
            // the server answers.
            return Tasks.forException(new Exception("The email or the password is wrong."));
        }
        currentUser = new FirebaseUser();
        return Tasks.forResult(new AuthResult() { });
    }

    public void signOut() {
        currentUser = null;
    }
}
