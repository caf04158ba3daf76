/*
 * Declares storage for the last connection status and whether the OpenVPN process is running.
 */
package de.blinkt.openvpn;

import de.blinkt.openvpn.core.VpnStatus;

public interface ConnectionInfoStorage {
    VpnStatus.ConnectionStatus lastState() ;
    void putLastState(VpnStatus.ConnectionStatus status);
    void setOpenVPNIsRunning(boolean isRunning);
}
