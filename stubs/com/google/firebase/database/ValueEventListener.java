/*
 * Stand-in for the Firebase Realtime Database (com.google.firebase.database): told, on the main
 * thread, of the data at a reference or of why it could not be read.
 */
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
