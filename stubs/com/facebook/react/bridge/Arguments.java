package com.facebook.react.bridge;

/** Stand-in (see com.facebook.react.ReactInstanceManager). */
public class Arguments {
    public static WritableMap createMap() {
        // A plain Java map; React Native's is native-backed.
        return new WritableMap();
    }
}
