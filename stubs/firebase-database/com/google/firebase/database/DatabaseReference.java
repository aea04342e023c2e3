// Stand-in for Firebase Realtime Database that reads the database tree from a local JSON file.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * A path in the database.
 */
public class DatabaseReference {

    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    /**
     * Reads the file once and calls the listener later on the main looper: onDataChange with the
     * node at this path, or onCancelled if the file can't be read.
     */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        String file = System.getProperty("firebase.database.file", "stubs/database.json");
        Handler handler = new Handler(Looper.getMainLooper());
        DataSnapshot snapshot;
        try {
            String json = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
            snapshot = new DataSnapshot(new JSONObject(json));
        } catch (Exception e) {
            DatabaseError error = new DatabaseError("Can't read " + file + ": " + e);
            handler.post(() -> listener.onCancelled(error));
            return;
        }
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                snapshot = snapshot.child(key);
            }
        }
        DataSnapshot node = snapshot;
        handler.post(() -> listener.onDataChange(node));
    }
}
