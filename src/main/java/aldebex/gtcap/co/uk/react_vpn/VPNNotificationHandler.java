/*
 * Implements the OpenVPN core's NotificationHandler. getConnectionText maps each connection level
 * of a VpnNotification to a short label, grouping the four start and handshake levels under
 * "Connecting" and falling back to "Unknown". showNotification builds nothing and returns null.
 */
package aldebex.gtcap.co.uk.react_vpn;

import android.app.Notification;
import android.content.Context;

import de.blinkt.openvpn.core.NotificationHandler;

public class VPNNotificationHandler implements NotificationHandler {
  private Context context;

  VPNNotificationHandler(Context context) {
    this.context = context;
  }

  protected String getConnectionText(VpnNotification notification) {
    switch (notification.getConnectionStatus()) {
      case LEVEL_CONNECTED:
        return "Connected";
      case LEVEL_VPNPAUSED:
        return "Paused";
      case LEVEL_CONNECTING_NO_SERVER_REPLY_YET:
      case LEVEL_CONNECTING_SERVER_REPLIED:
      case LEVEL_WAITING_FOR_USER_INPUT:
      case LEVEL_START:
        return "Connecting";
      case LEVEL_NONETWORK:
        return "Waiting for network";
      case LEVEL_NOTCONNECTED:
        return "Disconnected";
      case LEVEL_AUTH_FAILED:
        return "Authentication failed";
      default:
        return "Unknown";
    }
  }

  @Override
  public Notification showNotification(VpnNotification notification) {
    return null;
  }
}
