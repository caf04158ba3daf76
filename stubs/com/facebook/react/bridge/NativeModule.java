package com.facebook.react.bridge;

/** Stand-in (see com.facebook.react.ReactInstanceManager). */
public interface NativeModule {
    /** The name JavaScript finds the module by. */
    String getName();
}
