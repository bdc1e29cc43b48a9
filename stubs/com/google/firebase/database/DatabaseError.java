package com.google.firebase.database;

/** Stand-in for the Firebase Realtime Database error; the in-memory tree never raises one. */
public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
