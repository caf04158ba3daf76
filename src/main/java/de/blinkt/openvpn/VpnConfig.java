/*
 * Holds a VPN configuration template with its remote host, protocol and port, and renders the
 * final configuration text once, at construction. Getters expose both the raw template and the
 * rendered text.
 */
package de.blinkt.openvpn;

import java.io.Serializable;

public final class VpnConfig implements Serializable {

    private static final String PROTO = "{{ proto }}";
    private static final String DOMAIN = "{{ vpn_domain }}";
    private static final String PORT = "{{ vpn_port }}";

    private final String baseConfig;
    private final String remote;
    private final String proto;
    private final int port;
    private final String fullConfig;

    public VpnConfig(final String config, final String remote, final String proto, final int port) {
        this.baseConfig = config;
        this.remote = remote;
        this.proto = proto;
        this.port = port;
        // Every occurrence of each placeholder is replaced; for example, port 1194 turns each port
        // placeholder into "1194".
        this.fullConfig = config.replace(PROTO, proto).replace(DOMAIN, remote).replace(PORT, String.valueOf(port));
    }

    public String getBaseConfig() {
        return baseConfig;
    }

    public String getRemote() {
        return remote;
    }

    public String getProto() {
        return proto;
    }

    public int getPort() {
        return port;
    }

    public String getConfig() {
        return fullConfig;
    }
}
