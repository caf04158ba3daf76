/*
 * Exposes a React Native module that JS finds under the name InAppUtils; its one method answers
 * through the given callback, always with false, that payments cannot be made.
 */
package aldebex.gtcap.co.uk.react_vpn;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class InAppUtils extends ReactContextBaseJavaModule {

    public InAppUtils(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "InAppUtils";
    }

    @ReactMethod
    public void canMakePayments(final Callback callback) {
        callback.invoke(false);
    }
}
