/*
 * Carries a username and password as an immutable Serializable pair; OpenVPNService also stores
 * it, so a later start without extras can reuse it.
 */
package de.blinkt.openvpn;

import java.io.Serializable;

/**
 * The credentials of one connection; it travels to OpenVPNService as an intent extra.
 */
public final class TkVpnProfile implements Serializable {
    private final String username;
    private final String password;

    public TkVpnProfile(final String username, final String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
