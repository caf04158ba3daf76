package com.facebook.react.bridge;

/** Stand-in (see com.facebook.react.ReactInstanceManager): a JavaScript function, called once. */
public interface Callback {
    void invoke(Object... args);
}
