package com.facebook.react.modules.core;

/** Stand-in (see com.facebook.react.ReactInstanceManager). */
public class DeviceEventManagerModule {
    /** Sends an event to JavaScript's listeners. */
    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
