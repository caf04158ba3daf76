/*
 * Gives the OpenVPN library's app-filter hook a policy that lets every package through: both app
 * sets come back empty, isAppAllowed returns true for any name, and filtering is never reported as
 * wholly disabled.
 */
package aldebex.gtcap.co.uk.react_vpn;

import android.support.annotation.NonNull;

import de.blinkt.openvpn.AllowedAppsProvider;
import de.blinkt.openvpn.core.VpnApp;

import java.util.HashSet;
import java.util.Set;

public class VPNAllowedAppsProvider implements AllowedAppsProvider {
    @Override
    public Set<VpnApp> getAllowedApps() {
        return new HashSet<>();
    }

    @Override
    public Set<VpnApp> getApps() {
        return new HashSet<>();
    }

    @Override
    public boolean isAppAllowed(@NonNull String packageName) {
        return true;
    }

    @Override
    public boolean isEverythingDisabled() {
        return false;
    }
}
