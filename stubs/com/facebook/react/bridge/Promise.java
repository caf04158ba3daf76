package com.facebook.react.bridge;

/** Stand-in (see com.facebook.react.ReactInstanceManager): a JavaScript promise. */
public interface Promise {
    void resolve(Object value);

    /**
     * React Native's Promise also has reject overloads taking a Throwable.
     */
    void reject(String code, String message);
}
