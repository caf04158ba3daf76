package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Intent;

/** Stand-in (see com.facebook.react.ReactInstanceManager). */
public class BaseActivityEventListener implements ActivityEventListener {
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
