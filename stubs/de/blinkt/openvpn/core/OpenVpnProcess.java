package de.blinkt.openvpn.core;

import android.net.VpnService;

import de.blinkt.openvpn.VpnServer;

/**
 * Stand-in for the native OpenVPN process and its tunnel (see README): the openvpn binary and the
 * tun device can't run here. It makes no tunnel and moves no bytes. It echoes the config lines it
 * is given, as OpenVPN echoes its options, and reports the states the process reports while it
 * connects, pauses and resumes. It judges nothing in the config or the credentials.
 */
class OpenVpnProcess {

    /**
     * The real process builds its tunnel with the builder and takes the credentials through its
     * management interface; here they go nowhere, and the password is never logged.
     */
    void start(VpnService.Builder builder, String config, String username, String password) {
        VpnStatus.updateState("START", VpnStatus.ConnectionStatus.LEVEL_START);
        for (String line : config.split("\n")) {
            if (!line.trim().isEmpty()) {
                VpnServer.logger().logMessageOpenVPN(VpnStatus.LogLevel.INFO, 1, line.trim());
            }
        }
        VpnStatus.updateState("WAIT", VpnStatus.ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
        // This stub reports the connected state at once, while a real OpenVPN process reports it
        // only after the server has replied and the tunnel is up.
        VpnStatus.updateState("CONNECTED", VpnStatus.ConnectionStatus.LEVEL_CONNECTED);
    }

    void pause() {
        VpnStatus.updateState("PAUSED", VpnStatus.ConnectionStatus.LEVEL_VPNPAUSED);
    }

    void resume() {
        VpnStatus.updateState("CONNECTED", VpnStatus.ConnectionStatus.LEVEL_CONNECTED);
    }

    void stop() {
        // No process runs, so there is nothing to end.
    }
}
