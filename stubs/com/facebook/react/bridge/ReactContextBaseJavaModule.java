package com.facebook.react.bridge;

import android.app.Activity;

import java.util.Map;

/** Stand-in (see com.facebook.react.ReactInstanceManager). */
public abstract class ReactContextBaseJavaModule implements NativeModule {
    private final ReactApplicationContext reactApplicationContext;

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        reactApplicationContext = reactContext;
    }

    /**
     * Returns even a null context as is, unlike React Native, which asserts it is set.
     */
    protected final ReactApplicationContext getReactApplicationContext() {
        return reactApplicationContext;
    }

    protected final Activity getCurrentActivity() {
        return reactApplicationContext.getCurrentActivity();
    }

    /** Values JavaScript reads once as the module's fields; none by default. */
    public Map<String, Object> getConstants() {
        return null;
    }
}
