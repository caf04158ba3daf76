package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

/**
 * Merges deep-link values into the attribution map and reports the result.
 */
final class AppsFlyerDeepLinkListener implements p.a {

    AppsFlyerDeepLinkListener(AppsFlyerLib ref, Map data, WeakReference ref1) {
        appsFlyerLib = ref;
        attributionDiData = data;
        refInstall = ref1;
    }

    @Override
    public final void ˎ(Map<String, String> deepLink) {
        // Incoming keys overwrite existing ones, and the shared map is changed in place.
        for (String key :
                deepLink.keySet()) {
            attributionDiData.put(key, deepLink.get(key));
        }
        sendDeepLinkAttribution(attributionDiData);
        AppsFlyerLib.access$7900(attributionDiData);
    }

    @Override
    public final void ˋ(String error) {
        // If ͺ is null, nothing is sent.
        if (AppsFlyerLib.ͺ != null) {
            sendDeepLinkAttribution(attributionDiData);
            AppsFlyerLib.ͺ.onAttributionFailure(error);
        }
    }

    private void sendDeepLinkAttribution(Map<String, String> attributionDiData) {
        // If the referenced context has been collected, the attribution is dropped.
        if (refInstall.get() != null) {
            String json = new JSONObject(attributionDiData).toString();
            AppsFlyerLib.access$5000((Context)refInstall.get(), "deeplinkAttribution", json);
        }
    }

    private Map attributionDiData;

    private AppsFlyerLib appsFlyerLib;

    private WeakReference refInstall;
}
