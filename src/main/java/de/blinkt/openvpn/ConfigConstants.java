/*
 * Holds one static flag, true only when the device runs an Android release older than KitKat.
 */
package de.blinkt.openvpn;

import android.os.Build;

/**
 * Build constants.
 */

public final class ConfigConstants {
    public static final boolean ALLOW_LOCAL_LAN = Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;

    private ConfigConstants(){}
}
