package com.appsflyer;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the AppsFlyer attribution SDK (see README), under the obfuscated names that
 * AppsFlyerDeepLinkListener calls. It hands the attribution to the app's conversion listener and
 * keeps the SDK's values in its SharedPreferences.
 */
public class AppsFlyerLib {
    /** The SharedPreferences the SDK keeps its values in. */
    public static final String PREFERENCES_NAME = "appsflyer-data";

    /** The app's conversion listener. */
    public static AppsFlyerConversionListener ͺ;

    static void access$7900(Map<String, String> attribution) {
        if (ͺ != null) {
            ͺ.onAppOpenAttribution(attribution);
        }
    }

    static void access$5000(Context context, String key, String value) {
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
