/*
 * Stand-in for Firebase Performance Monitoring's URL-connection wrapper
 * (com.google.firebase.perf.network.FirebasePerfUrlConnection), which is not served here. The real
 * one wraps a connection to time it; this one hands the connection back as it is. Only the member
 * the app calls (both FileUploadHttp classes).
 */
package com.google.firebase.perf.network;

public final class FirebasePerfUrlConnection {

    private FirebasePerfUrlConnection() {}

    /** The connection unchanged. */
    public static Object instrument(Object connection) {
        return connection;
    }
}
