/*
 * Implements p.a for AppsFlyerLib. ˎ copies every deep-link entry into attributionData,
 * overwriting existing keys, then calls sendDeepLinkAttribution and access$7900 with the merged
 * map. Because the constructor keeps the caller's map, those writes land in that same map. ˋ acts
 * only when ͺ is set: it sends the current map and calls onAttributionFailure on ͺ.
 * sendDeepLinkAttribution does nothing once the weakly held context has been collected.
 */
package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerDeepLinkListener implements p.a {

    AppsFlyerDeepLinkListener(AppsFlyerLib appsFlyerLib, Map<String, String> attributionData,
                              WeakReference<Context> refInstall) {
        this.appsFlyerLib = appsFlyerLib;
        this.attributionData = attributionData;
        this.refInstall = refInstall;
    }

    @Override
    public final void ˎ(Map<String, String> deepLink) {
        for (String key :
                deepLink.keySet()) {
            attributionData.put(key, deepLink.get(key));
        }
        sendDeepLinkAttribution(attributionData);
        AppsFlyerLib.access$7900(attributionData);
    }

    @Override
    public final void ˋ(String error) {
        if (AppsFlyerLib.ͺ != null) {
            sendDeepLinkAttribution(attributionData);
            AppsFlyerLib.ͺ.onAttributionFailure(error);
        }
    }

    private void sendDeepLinkAttribution(Map<String, String> attributionData) {
        if (refInstall.get() != null) {
            String json = new JSONObject(attributionData).toString();
            AppsFlyerLib.access$5000(refInstall.get(), "deeplinkAttribution", json);
        }
    }

    private Map<String, String> attributionData;

    private AppsFlyerLib appsFlyerLib;

    private WeakReference<Context> refInstall;
}
