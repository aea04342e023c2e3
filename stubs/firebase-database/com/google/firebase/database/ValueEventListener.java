// Stand-in for Firebase Realtime Database that reads the database tree from a local JSON file.
package com.google.firebase.database;

import androidx.annotation.NonNull;

/**
 * Receives the result of a read.
 */
public interface ValueEventListener {

    void onDataChange(@NonNull DataSnapshot snapshot);

    void onCancelled(@NonNull DatabaseError error);
}
