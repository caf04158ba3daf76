/*
 * Holds one package name, which OpenVPNService checks against AllowedAppsProvider to keep
 * disallowed apps out of the tunnel.
 */
package de.blinkt.openvpn.core;

/**
 * One app of the per-app VPN rules.
 */
public class VpnApp {
    private final String packageName;

    public VpnApp(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
