/*
 * Fulfils the OpenVPN library's storage interface without keeping anything. Both getters return
 * null, both has-checks return false and the put methods discard their argument, so callers always
 * see no saved profile or config.
 */
package aldebex.gtcap.co.uk.react_vpn;

import android.support.annotation.Nullable;

import de.blinkt.openvpn.TkVpnProfile;
import de.blinkt.openvpn.VpnConfig;
import de.blinkt.openvpn.VpnConfigStorage;

public class VPNConfigStore implements VpnConfigStorage {
    @Override
    @Nullable
    public TkVpnProfile getLastProfile(){
        return null;
    }

    @Override
    @Nullable
    public VpnConfig getLastVpnConfig() {
        return null;
    }

    @Override
    public void putProfile(TkVpnProfile profile) {
    }

    @Override
    public void putVpnConfig(VpnConfig config) {
    }

    @Override
    public boolean hasConfig() {
        return false;
    }

    @Override
    public boolean hasProfile() {
        return false;
    }
}
