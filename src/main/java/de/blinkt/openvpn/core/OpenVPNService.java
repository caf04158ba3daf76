/*
 * Runs the VPN as an Android VpnService: it builds the tunnel settings from a VpnConfig, hands the
 * escaped credentials to an OpenVpnProcess, and keeps the foreground notification in step with
 * each state it hears as a StateListener. A start intent either carries a pause, resume or
 * disconnect action, or carries a config and profile that are stored for later starts without
 * them. At most one process runs at a time.
 */
package de.blinkt.openvpn.core;

import android.app.Notification;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.VpnService;

import de.blinkt.openvpn.AllowedAppsProvider;
import de.blinkt.openvpn.TkVpnProfile;
import de.blinkt.openvpn.VpnConfig;
import de.blinkt.openvpn.VpnConfigStorage;
import de.blinkt.openvpn.VpnServer;

/**
 * Runs one OpenVPN connection. It is started with a VpnConfig and a TkVpnProfile, or, when the
 * system restarts it, with the ones VpnServer.vpnConfigStorage() kept; the actions of
 * NotificationHandler disconnect, pause and resume it.
 */
public class OpenVPNService extends VpnService implements VpnStatus.StateListener {
    public static final String EXTRA_VPN_CONFIG = "extra_vpn_config";
    public static final String EXTRA_PROFILE = "extra_profile";
    private static final int NOTIFICATION_ID = 1;

    /**
     * This is the running process, or null before the first connect and after a disconnect.
     */
    private OpenVpnProcess process = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // It stays registered for the service's whole life so that updateState can refresh the
        // notification; onDestroy removes it again.
        VpnStatus.addStateListener(this);
    }

    @Override
    public void onDestroy() {
        VpnStatus.removeStateListener(this);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is null when the system restarts a sticky service.
        String action = intent == null ? null : intent.getAction();
        if (NotificationHandler.ACTION_DISCONNECT_VPN.equals(action)) {
            disconnect();
            // Action intents return START_NOT_STICKY, so the system doesn't redeliver them after
            // killing the service; pause and resume do nothing when there is no process.
            return START_NOT_STICKY;
        }
        if (NotificationHandler.ACTION_PAUSE_VPN.equals(action)) {
            if (process != null) {
                process.pause();
            }
            return START_NOT_STICKY;
        }
        if (NotificationHandler.ACTION_RESUME_VPN.equals(action)) {
            if (process != null) {
                process.resume();
            }
            return START_NOT_STICKY;
        }

        // A restart by the system comes without the extras.
        VpnConfigStorage storage = VpnServer.vpnConfigStorage();
        VpnConfig config = intent == null ? null : (VpnConfig) intent.getSerializableExtra(EXTRA_VPN_CONFIG);
        TkVpnProfile profile = intent == null ? null : (TkVpnProfile) intent.getSerializableExtra(EXTRA_PROFILE);
        // New extras overwrite the stored ones and missing ones fall back to the stored ones. Each
        // is handled on its own, so a new config can pair with an old profile.
        if (config != null) {
            storage.putVpnConfig(config);
        } else if (storage.hasConfig()) {
            config = storage.getLastVpnConfig();
        }
        if (profile != null) {
            storage.putProfile(profile);
        } else if (storage.hasProfile()) {
            profile = storage.getLastProfile();
        }

        // Without both, no tunnel is built and the state goes to LEVEL_NOTCONNECTED;
        // stopSelf(startId) stops the service unless a newer start has arrived.
        if (config == null || profile == null) {
            VpnServer.logger().logError("No VPN config and profile to connect with");
            VpnStatus.updateState("NOPROCESS", VpnStatus.ConnectionStatus.LEVEL_NOTCONNECTED);
            stopSelf(startId);
            return START_NOT_STICKY;
        }

        connect(config, profile);
        // START_STICKY asks the system to restart the service after it is killed, and that restart
        // goes through the stored-config path above.
        return START_STICKY;
    }

    private void connect(VpnConfig config, TkVpnProfile profile) {
        // A second connect replaces the running process instead of adding another.
        if (process != null) {
            process.stop();
        }
        VpnServer.connectionInfoStorage().setOpenVPNIsRunning(true);

        Builder builder = new Builder();
        builder.setSession(config.getRemote());
        builder.setConfigureIntent(VpnServer.getConfigureIntent());
        // Apps under a rule that the provider doesn't allow stay outside the tunnel.
        AllowedAppsProvider apps = VpnServer.allowedAppsProvider();
        for (VpnApp app : apps.getApps()) {
            if (!apps.isAppAllowed(app.getPackageName())) {
                try {
                    builder.addDisallowedApplication(app.getPackageName());
                } catch (PackageManager.NameNotFoundException e) {
                    VpnServer.logger().logWarning("App not installed: " + app.getPackageName());
                }
            }
        }

        process = new OpenVpnProcess();
        // OpenVPN's management interface takes the credentials escaped.
        process.start(builder, config.getConfig(),
                Utils.openVpnEscape(profile.getUsername()), Utils.openVpnEscape(profile.getPassword()));
    }

    private void disconnect() {
        if (process != null) {
            process.stop();
            process = null;
        }
        // The state is published before the running flag is cleared, and it is published even when
        // no process existed.
        VpnStatus.updateState("NOPROCESS", VpnStatus.ConnectionStatus.LEVEL_NOTCONNECTED);
        VpnServer.connectionInfoStorage().setOpenVPNIsRunning(false);
        stopSelf();
    }

    @Override
    public void updateState(String state, VpnStatus.ConnectionStatus level) {
        // The notification is rebuilt on every state change. startForeground runs only when the
        // handler returns a notification, and the last argument tells whether a process exists.
        boolean connected = level == VpnStatus.ConnectionStatus.LEVEL_CONNECTED;
        Notification notification = VpnServer.notificationHandler().showNotification(
                new NotificationHandler.VpnNotification(state, state, System.currentTimeMillis(),
                        connected, level, process != null));
        if (notification != null) {
            startForeground(NOTIFICATION_ID, notification);
        }
    }
}
