// Stand-in for Firebase's DatabaseReference: a path in the FirebaseDatabase stand-in's tree.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DatabaseReference {

    private static long lastPushTime;

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    /** A new child whose key is unique and sorts after the keys pushed before it. */
    public DatabaseReference push() {
        synchronized (DatabaseReference.class) {
            // Keys are base-36 microsecond counters here, unlike Firebase's 20-character push IDs.
            lastPushTime = Math.max(System.currentTimeMillis() * 1000, lastPushTime + 1);
            return child(Long.toString(lastPushTime, 36));
        }
    }

    public String getKey() {
        // The root path gives an empty string here, whereas Firebase returns null for the root's
        // key.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public Task<Void> setValue(Object value) {
        database.set(path, value);
        return Tasks.forResult(null);
    }
}
