// Stand-in for Firebase Realtime Database that reads the database tree from a local JSON file.
package com.google.firebase.database;

/**
 * Entry point of the database. The tree is read from the JSON file named by the system property
 * "firebase.database.file" (default "stubs/database.json").
 */
public class FirebaseDatabase {

    private static FirebaseDatabase instance = null;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }
}
