// Stand-in for the Firebase Realtime Database server (not served here): keeps the tree as
// path=value lines, saved to the file named by the system property firebase.database.file
// (default firebase-database.properties) after each write and read back when it starts.
package com.google.firebase.database;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private final Path file = Paths.get(System.getProperty("firebase.database.file", "firebase-database.properties"));
    private final TreeMap<String, String> tree = new TreeMap<>();

    private FirebaseDatabase() {
        try {
            if (Files.exists(file)) {
                for (String line : Files.readAllLines(file)) {
                    int equals = line.indexOf('=');
                    tree.put(line.substring(0, equals), line.substring(equals + 1));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    /** Replaces what stands at path with value, a Map being stored as its entries, and saves the tree. */
    synchronized void set(String path, Object value) {
        tree.keySet().removeIf(key -> key.equals(path) || key.startsWith(path + "/"));
        put(path, value);
        List<String> lines = new ArrayList<>();
        tree.forEach((key, text) -> lines.add(key + "=" + text));
        try {
            Files.write(file, lines);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void put(String path, Object value) {
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                put(path + "/" + entry.getKey(), entry.getValue());
            }
        } else if (value != null) {
            // Every value that is not a Map, a List included, becomes its toString text here,
            // whereas Firebase keeps numbers and booleans typed and stores a List as children
            // keyed by index.
            tree.put(path, value.toString());
        }
    }
}
