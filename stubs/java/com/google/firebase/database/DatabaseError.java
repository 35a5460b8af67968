// Stand-in for Firebase Realtime Database's DatabaseError. The in-memory database never cancels.
package com.google.firebase.database;

public class DatabaseError {
}
