/*
 * Declares persistence for the latest VPN config and profile; getters may return null, and
 * has-methods test presence.
 */
package de.blinkt.openvpn;

import android.support.annotation.Nullable;

public interface VpnConfigStorage {
    boolean hasConfig();

    @Nullable
    VpnConfig getLastVpnConfig();

    void putVpnConfig(final VpnConfig vpnConfig);

    boolean hasProfile();

    void putProfile(final TkVpnProfile profile);

    @Nullable
    TkVpnProfile getLastProfile();
}
