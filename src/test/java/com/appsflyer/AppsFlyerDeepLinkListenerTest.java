/*
 * Robolectric tests of AppsFlyerDeepLinkListener's deep-link and error outcomes. Each test reads
 * the results back through the "deeplinkAttribution" string in the SDK's SharedPreferences and
 * through the callbacks a recording conversion listener hears. The listener to report to is the
 * static AppsFlyerLib.ͺ, so tests set it themselves and tearDown clears it, because Robolectric
 * gives each test fresh preferences but leaves static fields as they are.
 */
package com.appsflyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The test does the SDK's part: it builds the listener and hands it the deep-link lookup's result. */
@RunWith(RobolectricTestRunner.class)
public class AppsFlyerDeepLinkListenerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences =
            context.getSharedPreferences(AppsFlyerLib.PREFERENCES_NAME, Context.MODE_PRIVATE);
    /**
     * Mutable copy of the Map.of; its "campaign" lets the first test show the deep link's value
     * winning.
     */
    private final Map<String, String> attribution = new HashMap<>(Map.of("media_source", "ads", "campaign", "spring"));
    private final List<String> heard = new ArrayList<>();

    private final AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
        @Override
        public void onAppOpenAttribution(Map<String, String> data) {
            heard.add("attribution " + new JSONObject(data));
        }

        @Override
        public void onAttributionFailure(String error) {
            heard.add("failure " + error);
        }
    };

    private AppsFlyerDeepLinkListener listener(Context installContext) {
        // A null context gives a WeakReference whose get() is null, as if the context had already
        // been collected.
        return new AppsFlyerDeepLinkListener(new AppsFlyerLib(), attribution, new WeakReference<>(installContext));
    }

    @After
    public void tearDown() {
        AppsFlyerLib.ͺ = null;
    }

    @Test
    public void deepLinkValuesMergeAndAreSavedAndReported() throws Exception {
        AppsFlyerLib.ͺ = conversionListener;
        listener(context).ˎ(Map.of("campaign", "summer", "af_dp", "vpn://connect"));

        String saved = preferences.getString("deeplinkAttribution", null);
        JSONObject json = new JSONObject(saved);
        assertEquals("summer", json.getString("campaign"));
        assertEquals("ads", json.getString("media_source"));
        assertEquals("vpn://connect", json.getString("af_dp"));
        assertEquals(List.of("attribution " + saved), heard);
    }

    @Test
    public void anErrorIsReportedOnlyToASetListener() {
        // With AppsFlyerLib.ͺ still null, the error is expected to save nothing and report
        // nothing.
        listener(context).ˋ("timeout");
        assertNull(preferences.getString("deeplinkAttribution", null));
        assertEquals(List.of(), heard);

        AppsFlyerLib.ͺ = conversionListener;
        listener(context).ˋ("timeout");
        // With a listener set, the error saves the base attribution alone; matching the exact
        // string assumes the saved JSON keeps the key order JSONObject gives this map.
        assertEquals(new JSONObject(attribution).toString(), preferences.getString("deeplinkAttribution", null));
        assertEquals(List.of("failure timeout"), heard);
    }

    @Test
    public void nothingIsSavedOnceTheContextIsCollected() {
        listener(null).ˎ(Map.of("campaign", "summer"));
        assertNull(preferences.getString("deeplinkAttribution", null));
    }
}
