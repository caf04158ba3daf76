/*
 * Runs the VPN connection end to end under Robolectric. The VPN module asks for consent and gets
 * the answer through MainActivity, then starts OpenVPNService with a filled config and the
 * credentials. The service's states come back to JavaScript as events and to the connection info
 * storage. Tests cover installing the profile, connecting, disconnecting, a restart without
 * extras, pause and resume, and listeners added through VpnServer.
 */
package aldebex.gtcap.co.uk.react_vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import de.blinkt.openvpn.TkVpnProfile;
import de.blinkt.openvpn.VpnConfig;
import de.blinkt.openvpn.VpnServer;
import de.blinkt.openvpn.core.NotificationHandler;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.VpnStatus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVpnService;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VPNConnectionTest {
    /**
     * VpnConfig fills the three placeholders with the domain, port and protocol passed to connect.
     */
    private static final String TEMPLATE = "client\nremote {{ vpn_domain }} {{ vpn_port }}\nproto {{ proto }}\n";

    private final RunningApp app = new RunningApp();
    private final ShadowActivity activity = shadowOf(app.activity);

    @After
    public void tearDown() {
        app.destroy();
    }

    private void giveConsent() {
        // A null prepare result means consent already exists; before this call, prepare is
        // expected to return a consent intent.
        ShadowVpnService.setPrepareResult(null);
    }

    /** The consent dialog's answer, through MainActivity.onActivityResult. */
    private void answerConsent(int expectedRequestCode) {
        // The consent intent was started for a result, and its request code tells which module
        // call asked for it.
        ShadowActivity.IntentForResult consent = activity.getNextStartedActivityForResult();
        assertEquals(expectedRequestCode, consent.requestCode);
        // 4671 and 4672 both fit in 16 bits, so the upper bits are zero.
        assertEquals("compat activities take only 16-bit request codes", 0, consent.requestCode >>> 16);
        // RESULT_OK is sent back whether or not consent was set up, so the module has to check
        // consent again itself.
        activity.receiveResult(consent.intent, Activity.RESULT_OK, null);
    }

    /** Connects with consent given and runs the service intent as Android would. */
    private ServiceController<OpenVPNService> connectAndRun(RunningApp.Answer answer) {
        app.vpn.connect(TEMPLATE, "user", "pass word", "vpn.example.com", 1194, "udp", answer);
        // The service is built from the intent the module started, so it runs with the module's
        // extras.
        return Robolectric.buildService(OpenVPNService.class, activity.getNextStartedService()).create().startCommand(0, 1);
    }

    @Test
    public void isProfileInstalledOnceConsentIsGiven() {
        RunningApp.Answer answer = new RunningApp.Answer();
        app.vpn.isProfileInstalled(answer);
        giveConsent();
        app.vpn.isProfileInstalled(answer);
        // The same promise gets false before consent and true after it.
        assertEquals(List.of(false, true), answer.answers);
    }

    @Test
    public void installProfileAsksForConsent() {
        RunningApp.Answer refused = new RunningApp.Answer();
        app.vpn.installProfile(refused);
        // RESULT_OK alone isn't enough: without consent set up, installProfile rejects.
        answerConsent(4672);
        assertEquals(List.of("rejected FAILED: Failed to setup VPN"), refused.answers);

        RunningApp.Answer given = new RunningApp.Answer();
        app.vpn.installProfile(given);
        giveConsent();
        // 4672 is the install request code; connect uses 4671.
        answerConsent(4672);
        assertEquals(List.of(true), given.answers);

        RunningApp.Answer noActivity = new RunningApp.Answer();
        app.destroy();
        app.vpn.installProfile(noActivity);
        assertEquals(List.of("rejected FAILED: Activity doesn't exist"), noActivity.answers);
    }

    @Test
    public void connectStartsTheServiceAfterConsent() {
        RunningApp.Answer answer = new RunningApp.Answer();
        app.vpn.connect(TEMPLATE, "user", "pass word", "vpn.example.com", 1194, "udp", answer);
        giveConsent();
        answerConsent(4671);
        assertEquals(List.of(true), answer.answers);

        Intent service = activity.getNextStartedService();
        // The config arrives already filled, and the password arrives as typed, because escaping
        // happens only inside the service.
        VpnConfig config = (VpnConfig) service.getSerializableExtra("extra_vpn_config");
        assertEquals("client\nremote vpn.example.com 1194\nproto udp\n", config.getConfig());
        TkVpnProfile profile = (TkVpnProfile) service.getSerializableExtra("extra_profile");
        assertEquals("user", profile.getUsername());
        assertEquals("pass word", profile.getPassword());

        Robolectric.buildService(OpenVPNService.class, service).create().startCommand(0, 1);
        // OpeVPNIsRunning fires once, with true, when the service marks OpenVPN as running.
        assertEquals(List.of(true), app.events("OpeVPNIsRunning", "isRunning"));
        // START and WAIT both map to connecting, and CONNECTED maps to connected.
        assertEquals(List.of("connecting", "connecting", "connected"), app.events("VPNStatusChanged", "status"));
        // The three config lines come back as messages, one event each.
        assertEquals(List.of("client", "remote vpn.example.com 1194", "proto udp"), app.events("OpenVPNMessage", "message"));
        app.vpn.getConnectionStatus(answer);
        // This is index 1 because the connect call's true sits at index 0.
        assertEquals("connected", answer.answers.get(1));
    }

    @Test
    public void disconnectStopsTheService() {
        giveConsent();
        ServiceController<OpenVPNService> service = connectAndRun(new RunningApp.Answer());

        RunningApp.Answer answer = new RunningApp.Answer();
        app.vpn.disconnect(answer);
        assertEquals(List.of(true), answer.answers);
        Intent disconnect = activity.getNextStartedService();
        assertEquals(NotificationHandler.ACTION_DISCONNECT_VPN, disconnect.getAction());

        // The disconnect intent goes to the same service as a second start, with startId 2.
        service.withIntent(disconnect).startCommand(0, 2);
        assertEquals(List.of(true, false), app.events("OpeVPNIsRunning", "isRunning"));
        // Index 3 comes after the two connecting events and the connected one.
        assertEquals("disconnected", app.events("VPNStatusChanged", "status").get(3));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        app.vpn.getConnectionStatus(answer);
        assertEquals("disconnected", answer.answers.get(1));
    }

    @Test
    public void restartWithoutExtrasReportsNotConnected() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The logger's error goes to standard output, so it is captured here and the original
        // stream is restored in finally.
        System.setOut(new PrintStream(printed, true));
        ServiceController<OpenVPNService> service;
        try {
            // With no extras and nothing stored, the service reports not connected and stops
            // itself.
            service = Robolectric.buildService(OpenVPNService.class).create().startCommand(0, 1);
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("No VPN config and profile to connect with"));
        assertEquals(List.of("disconnected"), app.events("VPNStatusChanged", "status"));
        // There is no running event, because connect was never reached.
        assertEquals(List.of(), app.events("OpeVPNIsRunning", "isRunning"));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void pauseAndResume() {
        giveConsent();
        ServiceController<OpenVPNService> service = connectAndRun(new RunningApp.Answer());
        VPNConnectionInfoStorage storage = VPNConnectionInfoStorage.getInstance();

        service.withIntent(new Intent(NotificationHandler.ACTION_PAUSE_VPN)).startCommand(0, 2);
        // The pause and resume actions change the level that the storage last recorded.
        assertEquals(VpnStatus.ConnectionStatus.LEVEL_VPNPAUSED, storage.lastState());
        service.withIntent(new Intent(NotificationHandler.ACTION_RESUME_VPN)).startCommand(0, 3);
        assertEquals(VpnStatus.ConnectionStatus.LEVEL_CONNECTED, storage.lastState());
    }

    @Test
    public void listenersHearStateAndByteCount() {
        // As RulesTest shows, create returns the server that already exists, so these nulls
        // replace nothing.
        VpnServer server = VpnServer.create(null, null, null, null, null, null);
        List<String> heard = new ArrayList<>();
        VpnStatus.StateListener stateListener = (state, level) -> heard.add(state + " " + level);
        server.addStateListener(stateListener);
        server.addByteCountListener((in, out) -> heard.add(in + "/" + out));

        giveConsent();
        connectAndRun(new RunningApp.Answer());
        // Byte counts are pushed directly here, since the service sends none in this run.
        VpnStatus.updateByteCount(2048, 512);
        server.removeStateListener(stateListener);
        // The removed state listener doesn't hear this, so the list ends with the byte count.
        VpnStatus.updateState("NOPROCESS", VpnStatus.ConnectionStatus.LEVEL_NOTCONNECTED);

        assertEquals(List.of("START LEVEL_START", "WAIT LEVEL_CONNECTING_NO_SERVER_REPLY_YET",
                "CONNECTED LEVEL_CONNECTED", "2048/512"), heard);
    }
}
