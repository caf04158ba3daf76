package com.sudoplz.reactnativeamplitudeanalytics;

import android.app.Application;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the React package of Amplitude analytics (see README).
 * Its Java needs the real React Native and its own SDK, so it gives no modules.
 */
public class RNAmplitudeSDKPackage implements ReactPackage {
    /**
     * The application is ignored here, while the real package keeps it for its Amplitude module.
     */
    public RNAmplitudeSDKPackage(Application application) {
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
