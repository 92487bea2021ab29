/*
 * Stand-in for the Firebase Realtime Database client's reference to a path; see FirebaseDatabase.
 */
package com.google.firebase.database;

public class DatabaseReference {

    private final FirebaseDatabase mDatabase;
    private final String mPath;

    DatabaseReference(FirebaseDatabase database, String path) {
        mDatabase = database;
        mPath = path;
    }

    String getPath() {
        return mPath;
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(mDatabase, mPath + "/" + name);
    }

    /**
     * A new child under a unique key, later keys sorting after earlier ones.
     */
    public DatabaseReference push() {
        return child(mDatabase.newKey());
    }

    public String getKey() {
        return mPath.substring(mPath.lastIndexOf('/') + 1);
    }

    public void setValue(Object value) {
        mDatabase.write(mPath, value);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        mDatabase.listen(this, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        mDatabase.stopListening(listener);
    }
}
