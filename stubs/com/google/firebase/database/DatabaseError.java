/*
 * Stand-in for the Firebase Realtime Database client's error; see FirebaseDatabase.
 */
package com.google.firebase.database;

public class DatabaseError {

    private final String mMessage;

    DatabaseError(String message) {
        mMessage = message;
    }

    public RuntimeException toException() {
        return new RuntimeException(mMessage);
    }
}
