// Stand-in for Firebase Performance's FirebasePerfUrlConnection: no tracing, returns the connection given.
package com.google.firebase.perf.network;

public final class FirebasePerfUrlConnection {
    public static Object instrument(Object connection) {
        return connection;
    }
}
