/*
 * Checks rules that need no Android runtime: how connection levels map to React statuses and
 * notification texts, how a config template is filled, that VpnServer keeps its first instance,
 * and how Utils formats byte counts and escapes values for OpenVPN.
 */
package aldebex.gtcap.co.uk.react_vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import de.blinkt.openvpn.VpnConfig;
import de.blinkt.openvpn.VpnServer;
import de.blinkt.openvpn.core.NotificationHandler;
import de.blinkt.openvpn.core.Utils;
import de.blinkt.openvpn.core.VpnStatus.ConnectionStatus;

import org.junit.Test;

import java.util.Locale;

/** The rules the VPN jobs rest on; plain JUnit, outside Robolectric's sandbox. */
public class RulesTest {

    @Test
    public void reactStatusOfEachLevel() {
        // Each of connected, disconnected and connecting covers a group of levels; any level not
        // listed here is left unchecked.
        assertEquals("connected", VPNConnectionInfoStorage.getReactStatus(ConnectionStatus.LEVEL_CONNECTED));
        for (ConnectionStatus level : new ConnectionStatus[]{ConnectionStatus.LEVEL_NOTCONNECTED,
                ConnectionStatus.LEVEL_AUTH_FAILED, ConnectionStatus.LEVEL_NONETWORK, ConnectionStatus.UNKNOWN_LEVEL}) {
            assertEquals("disconnected", VPNConnectionInfoStorage.getReactStatus(level));
        }
        for (ConnectionStatus level : new ConnectionStatus[]{ConnectionStatus.LEVEL_START,
                ConnectionStatus.LEVEL_VPNPAUSED, ConnectionStatus.LEVEL_WAITING_FOR_USER_INPUT}) {
            assertEquals("connecting", VPNConnectionInfoStorage.getReactStatus(level));
        }
    }

    @Test
    public void vpnConfigFillsEveryPlaceholder() {
        String template = "remote {{ vpn_domain }} {{ vpn_port }}\nproto {{ proto }}\n# {{ vpn_domain }}";
        // Every occurrence of a placeholder is replaced, including the repeated vpn_domain on the
        // comment line, while getBaseConfig still returns the template unchanged.
        VpnConfig config = new VpnConfig(template, "vpn.example", "tcp", 443);
        assertEquals("remote vpn.example 443\nproto tcp\n# vpn.example", config.getConfig());
        assertEquals(template, config.getBaseConfig());
    }

    @Test
    public void notificationTextOfEachLevel() {
        // The handler is built with a null argument, since looking up text and handling a null
        // notification need nothing else.
        VPNNotificationHandler handler = new VPNNotificationHandler(null);
        String[][] expected = {
                {"LEVEL_CONNECTED", "Connected"}, {"LEVEL_VPNPAUSED", "Paused"},
                {"LEVEL_CONNECTING_SERVER_REPLIED", "Connecting"}, {"LEVEL_WAITING_FOR_USER_INPUT", "Connecting"},
                {"LEVEL_NONETWORK", "Waiting for network"}, {"LEVEL_NOTCONNECTED", "Disconnected"},
                {"LEVEL_AUTH_FAILED", "Authentication failed"}, {"UNKNOWN_LEVEL", "Unknown"}};
        for (String[] row : expected) {
            // Only the level differs between rows, so only the level decides the text.
            assertEquals(row[1], handler.getConnectionText(new NotificationHandler.VpnNotification(
                    "", "", 0, false, ConnectionStatus.valueOf(row[0]), true)));
        }
        // A null notification gives null, which OpenVPNService treats as nothing to show in the
        // foreground.
        assertNull(handler.showNotification(null));
    }

    @Test
    public void vpnServerKeepsItsFirstInstanceWithTheRightParts() {
        VPNNotificationHandler handler = new VPNNotificationHandler(null);
        VPNAllowedAppsProvider apps = new VPNAllowedAppsProvider();
        VPNConfigStore configStore = new VPNConfigStore();
        // A second create returns the first server, and the accessors keep returning the parts
        // from the first call.
        VpnServer first = VpnServer.create(handler, apps, VPNConnectionInfoStorage.getInstance(),
                configStore, VPNLogger.getInstance(), null);
        VpnServer second = VpnServer.create(new VPNNotificationHandler(null), new VPNAllowedAppsProvider(),
                VPNConnectionInfoStorage.getInstance(), new VPNConfigStore(), VPNLogger.getInstance(), null);

        assertSame(first, second);
        assertSame(handler, VpnServer.notificationHandler());
        assertSame(apps, VpnServer.allowedAppsProvider());
        assertSame(VPNConnectionInfoStorage.getInstance(), VpnServer.connectionInfoStorage());
        assertSame(configStore, VpnServer.vpnConfigStorage());
        assertSame(VPNLogger.getInstance(), VpnServer.logger());
    }

    @Test
    public void utilsFormatsByteCountsAndEscapesForOpenVpn() {
        // The default locale is set so that the decimal separator is a dot.
        Locale.setDefault(Locale.US);
        assertEquals("500 B", Utils.humanReadableByteCount(500, false));
        // In binary units, 1536 bytes is 1536 / 1024 = 1.5 KB.
        assertEquals("1.5 KB", Utils.humanReadableByteCount(1536, false));
        // Counted in bits, 1536 bytes become 12288 bits, and 12288 / 1000 rounds to 12.3 kbit.
        assertEquals("12.3 kbit", Utils.humanReadableByteCount(1536, true));

        // Null stays null and a plain word stays unquoted. A space forces quotes and an empty
        // string becomes two quotes. Inside the quotes a backslash is doubled, a quote gets a
        // backslash before it, and a newline is written as backslash-n.
        assertNull(Utils.openVpnEscape(null));
        assertEquals("plain", Utils.openVpnEscape("plain"));
        assertEquals("\"a b\"", Utils.openVpnEscape("a b"));
        assertEquals("\"a\\\\b\\\"c\\n\"", Utils.openVpnEscape("a\\b\"c\n"));
        assertEquals("\"\"", Utils.openVpnEscape(""));
    }
}
