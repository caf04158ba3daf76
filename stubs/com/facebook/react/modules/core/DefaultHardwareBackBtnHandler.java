package com.facebook.react.modules.core;

/** Stand-in (see com.facebook.react.ReactInstanceManager). */
public interface DefaultHardwareBackBtnHandler {
    void invokeDefaultOnBackPressed();
}
