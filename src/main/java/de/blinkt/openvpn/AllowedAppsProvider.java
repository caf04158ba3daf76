/*
 * Declares queries over apps: the full set, the allowed subset, a disable-all flag and a
 * per-package check.
 */
package de.blinkt.openvpn;

import android.support.annotation.NonNull;

import de.blinkt.openvpn.core.VpnApp;

import java.util.Set;

public interface AllowedAppsProvider {
    Set<VpnApp> getApps();
    Set<VpnApp> getAllowedApps();
    boolean isEverythingDisabled();
    boolean isAppAllowed(@NonNull String packageName);
}
