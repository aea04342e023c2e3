// Stand-in for Firebase Realtime Database that reads the database tree from a local JSON file.
package com.google.firebase.database;

/**
 * Why a read failed.
 */
public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public DatabaseException toException() {
        return new DatabaseException(message);
    }
}
