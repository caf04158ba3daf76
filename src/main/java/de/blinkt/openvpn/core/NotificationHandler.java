/*
 * Defines how the VPN core asks for a notification: it hands over an immutable VpnNotification
 * describing the current state and gets back an Android Notification. The interface also holds
 * three action strings for disconnect, pause and resume requests.
 */
package de.blinkt.openvpn.core;

import android.app.Notification;

public interface NotificationHandler {
    /**
     * Constant action names, so the code that raises these actions and the code that receives them
     * match on one shared string.
     */
    String ACTION_DISCONNECT_VPN = "de.blinkt.openvpn.ACTION_DISCONNECT_VPN";
    String ACTION_PAUSE_VPN = "de.blinkt.openvpn.ACTION_PAUSE_VPN";
    String ACTION_RESUME_VPN = "de.blinkt.openvpn.ACTION_RESUME_VPN";

    Notification showNotification(NotificationHandler.VpnNotification vpnNotification);

    /**
     * All fields are final and set only in the constructor, so an instance cannot change after it
     * is passed to showNotification.
     */
    final class VpnNotification {
        private final String message;
        private final String ticker;
        private final long when;
        private final boolean lowPriority;
        private final VpnStatus.ConnectionStatus connectionStatus;
        private final boolean isActive;

        public VpnNotification(String message, String ticker, long when, boolean lowPriority, VpnStatus.ConnectionStatus connectionStatus, boolean isActive) {
            this.message = message;
            this.ticker = ticker;
            this.when = when;
            this.lowPriority = lowPriority;
            this.connectionStatus = connectionStatus;
            this.isActive = isActive;
        }

        public String getMessage() {
            return message;
        }

        public String getTicker() {
            return ticker;
        }

        public long getWhen() {
            return when;
        }

        public boolean isLowPriority() {
            return lowPriority;
        }

        public VpnStatus.ConnectionStatus getConnectionStatus() {
            return connectionStatus;
        }

        public boolean isActive() {
            return isActive;
        }
    }
}
