package com.facebook;

import android.content.Intent;

/**
 * Stand-in for the Facebook sign-in SDK's callback manager (see README). Sign-in isn't rebuilt:
 * no request is started, so no activity result is handled.
 */
public interface CallbackManager {
    /** Returns whether the result answered a request this manager started. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            // Always false; the SDK's manager returns true for results it handled.
            return (requestCode, resultCode, data) -> false;
        }
    }
}
