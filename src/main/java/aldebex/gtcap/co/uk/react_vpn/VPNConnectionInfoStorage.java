/*
 * Tracks the latest VPN connection status reported by the OpenVPN library and relays changes to
 * each registered VPNModule as React events. One eagerly created instance is shared, so every
 * module registered here sees the same events until it unregisters. putLastState sends a
 * VPNStatusChanged event carrying a simplified status string and then records the status.
 * setOpenVPNIsRunning only forwards its flag and stores nothing.
 */
package aldebex.gtcap.co.uk.react_vpn;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import de.blinkt.openvpn.ConnectionInfoStorage;
import de.blinkt.openvpn.core.VpnStatus;

import java.util.ArrayList;

public class VPNConnectionInfoStorage implements ConnectionInfoStorage {

    private static final VPNConnectionInfoStorage instance = new VPNConnectionInfoStorage();

    public static VPNConnectionInfoStorage getInstance() {
        return instance;
    }

    /**
     * Starts as not connected, so lastReactState gives disconnected before the library reports
     * anything.
     */
    private VpnStatus.ConnectionStatus lastStatus = VpnStatus.ConnectionStatus.LEVEL_NOTCONNECTED;
    /**
     * A module registered twice is added twice and receives each event twice; remove takes out one
     * entry per call.
     */
    private ArrayList<VPNModule> modules = new ArrayList<>();

    private VPNConnectionInfoStorage() {
    }

    public void registerReactModule(VPNModule module) {
        modules.add(module);
    }

    public void unregisterReactModule(VPNModule module) {
        modules.remove(module);
    }

    @Override
    public void putLastState(final VpnStatus.ConnectionStatus status) {

        // A fresh map is built for each module, so no event payload is shared between receivers.
        for (VPNModule module : modules) {
            System.out.println("Sending putLastMessage to VPN module");
            WritableMap params = Arguments.createMap();
            params.putString("status", getReactStatus(status));
            module.sendEvent("VPNStatusChanged", params);
        }

        // Stored after the loop, so lastState still returns the previous status while events are
        // being sent.
        this.lastStatus = status;
    }

    @Override
    public void setOpenVPNIsRunning(boolean isRunning) {
        for (VPNModule module : modules) {
            WritableMap params = Arguments.createMap();
            params.putBoolean("isRunning", isRunning);
            // JS listeners must subscribe to this exact event name to receive the running flag.
            module.sendEvent("OpeVPNIsRunning", params);
        }
    }

    @Override
    public VpnStatus.ConnectionStatus lastState() {
        return lastStatus;
    }

    public String lastReactState() {
        return getReactStatus(lastStatus);
    }

    /**
     * Folds the library's levels into three strings for JS. For example, LEVEL_AUTH_FAILED gives
     * disconnected, LEVEL_CONNECTED gives connected, and any level not listed here gives
     * connecting.
     */
    public static String getReactStatus(VpnStatus.ConnectionStatus vpnStatus) {
        switch (vpnStatus) {

            case LEVEL_CONNECTED:
                return "connected";
            case LEVEL_NOTCONNECTED:
            case LEVEL_AUTH_FAILED:
            case LEVEL_NONETWORK:
            case UNKNOWN_LEVEL:
                return "disconnected";
            default:
                return "connecting";
        }
    }
}
