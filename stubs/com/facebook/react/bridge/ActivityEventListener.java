/*
 * React Native's interface also declares onNewIntent.
 */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Intent;

/** Stand-in (see com.facebook.react.ReactInstanceManager). */
public interface ActivityEventListener {
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
