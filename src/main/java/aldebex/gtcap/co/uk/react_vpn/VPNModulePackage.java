/*
 * Creates the VPN native module for React and keeps a reference to the latest one, so a later
 * unregister call can reach it.
 */
package aldebex.gtcap.co.uk.react_vpn;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

/**
 * Gives React the "VPN" module and keeps it, so that MainActivity can unregister it on destroy.
 */
public class VPNModulePackage implements ReactPackage {
    private VPNModule module = null;

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Each call replaces the kept module, so only the newest one is ever unregistered.
        module = new VPNModule(reactContext);
        return Collections.<NativeModule>singletonList(module);
    }

    public void unregisterReactModule() {
        if (module != null) {
            module.unregisterReactModule();
        }
    }
}
