/*
 * Stand-in for the Firebase Realtime Database (com.google.firebase.database): a path into the
 * JSON document. Adding a listener reads the document, follows the path and calls the listener on
 * the main thread: onDataChange with what is there (a null value when the path leads nowhere), or
 * onCancelled saying why the document could not be read. A listener removed before then hears
 * nothing.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class DatabaseReference {

    private static final Set<ValueEventListener> listening =
            Collections.newSetFromMap(new WeakHashMap<ValueEventListener, Boolean>());

    private final File file;
    private final String path;

    DatabaseReference(File file, String path) {
        this.file = file;
        this.path = path;
    }

    /**
     * Fires once, from the file as it is now; the library fires again on each change.
     */
    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        listening.add(listener);
        DataSnapshot snapshot = null;
        DatabaseError error = null;
        try {
            Object node = new JSONTokener(read()).nextValue();
            for (String part : path.split("/")) {
                if (part.isEmpty()) {
                    continue;
                }
                // A path into an array leads nowhere here; the library takes index keys.
                node = node instanceof JSONObject ? ((JSONObject) node).opt(part) : null;
            }
            snapshot = new DataSnapshot(node);
        } catch (Exception e) {
            error = new DatabaseError("Cannot read the database " + file + ": " + e.getMessage());
        }
        final DataSnapshot result = snapshot;
        final DatabaseError failure = error;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!listening.contains(listener)) {
                    return;
                }
                if (failure != null) {
                    listener.onCancelled(failure);
                } else {
                    listener.onDataChange(result);
                }
            }
        });
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        listening.remove(listener);
    }

    private String read() throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(bytes, 0, read, "UTF-8");
        } finally {
            in.close();
        }
    }
}
