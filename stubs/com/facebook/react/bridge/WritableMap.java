package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in (see com.facebook.react.ReactInstanceManager): a map as it goes to JavaScript. */
public class WritableMap {
    /**
     * A class with two put methods; React Native's WritableMap is an interface with many.
     */
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    /** A copy of the values, as JavaScript reads them. */
    public HashMap<String, Object> toHashMap() {
        return new HashMap<>(values);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
