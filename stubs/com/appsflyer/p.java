package com.appsflyer;

import java.util.Map;

/** Stand-in (see AppsFlyerLib): the SDK's deep-link lookup. */
final class p {
    /** Hears the lookup's result: the deep link's values, or an error. */
    interface a {
        void ˎ(Map<String, String> deepLink);

        void ˋ(String error);
    }
}
