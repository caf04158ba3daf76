package com.facebook.react.common;

/** Stand-in (see com.facebook.react.ReactInstanceManager). */
public enum LifecycleState {
    BEFORE_CREATE,
    BEFORE_RESUME,
    RESUMED
}
