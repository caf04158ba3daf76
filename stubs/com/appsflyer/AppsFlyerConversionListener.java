/*
 * The SDK's interface also declares the install-conversion callbacks this stub leaves out.
 */
package com.appsflyer;

import java.util.Map;

/** Stand-in (see AppsFlyerLib): the app's listener for attribution. */
public interface AppsFlyerConversionListener {
    void onAppOpenAttribution(Map<String, String> attribution);

    void onAttributionFailure(String error);
}
