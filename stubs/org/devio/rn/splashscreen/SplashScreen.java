package org.devio.rn.splashscreen;

import android.app.Activity;

/**
 * Stand-in for the splash screen library (see README). Its splash is a layout of the app's that
 * the JavaScript side hides once it has drawn; with no JavaScript here, nothing is shown.
 */
public class SplashScreen {
    public static void show(Activity activity) {
    }
}
