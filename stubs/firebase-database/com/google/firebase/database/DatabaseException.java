// Stand-in for Firebase Realtime Database that reads the database tree from a local JSON file.
package com.google.firebase.database;

/**
 * A failed read, as an exception.
 */
public class DatabaseException extends RuntimeException {

    DatabaseException(String message) {
        super(message);
    }
}
