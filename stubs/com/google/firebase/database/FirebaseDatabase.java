/*
 * Stand-in for the Firebase Realtime Database (com.google.firebase.database), whose server can't
 * be had here. The database is the JSON document in the file DATABASE_FILE in the app's files
 * folder; it is read each time a listener is added.
 */
package com.google.firebase.database;

import com.google.firebase.FirebaseApp;

import java.io.File;

public class FirebaseDatabase {

    public static final String DATABASE_FILE = "firebase_database.json";

    private final File file;

    private FirebaseDatabase(File file) {
        this.file = file;
    }

    /**
     * New each call; the library reuses one.
     */
    public static FirebaseDatabase getInstance() {
        return new FirebaseDatabase(new File(FirebaseApp.getInstance().getApplicationContext().getFilesDir(), DATABASE_FILE));
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(file, path);
    }
}
