package de.blinkt.openvpn;

import android.app.PendingIntent;

import de.blinkt.openvpn.core.Logger;
import de.blinkt.openvpn.core.NotificationHandler;
import de.blinkt.openvpn.core.VpnStatus;

public final class VpnServer {
    private static VpnServer vpnServer;

    private final NotificationHandler notificationHandler;
    private final Logger logger;
    private final AllowedAppsProvider allowedAppsProvider;
    private final PendingIntent configureIntent;
    private final ConnectionInfoStorage connectionInfoStorage;
    private final VpnConfigStorage vpnConfigStorage;

    /**
     * The app always uses a single instance of this class.
     * @param handler the handler for notifications
     * @param appsProvider the provider for allowed apps
     * @param infoStorage the storage for connection info
     * @param logger the logger for output
     * @param configStorage the storage for vpn config details
     * @param intent the intent to configure the vpn
     */
    private VpnServer(final NotificationHandler handler,
                      final AllowedAppsProvider appsProvider,
                      final ConnectionInfoStorage infoStorage,
                      final Logger logger,
                      final VpnConfigStorage configStorage,
                      final PendingIntent intent) {
        notificationHandler = handler;
        allowedAppsProvider = appsProvider;
        connectionInfoStorage = infoStorage;
        this.logger = logger;
        vpnConfigStorage = configStorage;
        configureIntent = intent;
    }

    /**
     * The singleton creator of the server.
     * @param handler the handler for notifications
     * @param appsProvider the provider for allowed apps
     * @param infoStorage the storage for connection info
     * @param configStorage the storage for vpn config details
     * @param logger the logger for output
     * @param intent the intent to configure the vpn
     */
    public static VpnServer create(final NotificationHandler handler,
                                   final AllowedAppsProvider appsProvider,
                                   final ConnectionInfoStorage infoStorage,
                                   final VpnConfigStorage configStorage,
                                   final Logger logger,
                                   final PendingIntent intent) {
        // Only the first call builds the instance. Later calls ignore their arguments and return
        // the first instance.
        if (vpnServer == null) {
            // The constructor takes logger before configStorage, the opposite order to create.
            // Keep this mapping if either signature changes.
            vpnServer = new VpnServer(handler, appsProvider, infoStorage, logger, configStorage, intent);
        }

        return vpnServer;
    }

    /**
     * Returns the notification handler to display details to the user.
     * @return the notification handler
     */
    public static NotificationHandler notificationHandler() {
        // All static getters read the singleton, so they throw NullPointerException until create
        // has been called.
        return vpnServer.notificationHandler;
    }

    /**
     * Getter method for allowed apps from the vpn.
     * @return an instance with a set of apps.
     */
    public static AllowedAppsProvider allowedAppsProvider() {
        return vpnServer.allowedAppsProvider;
    }

    /**
     * Returns the pending intent to configure the vpn.
     * @return the intent
     */
    public static PendingIntent getConfigureIntent() {
        return vpnServer.configureIntent;
    }

    /**
     * Returns the connection info storage.
     * @return information about the state and if the server is running
     */
    public static ConnectionInfoStorage connectionInfoStorage() {
        return vpnServer.connectionInfoStorage;
    }

    /**
     * Returns the logger to output debug and error information.
     * @return instance to output the logs
     */
    public static Logger logger() {
        return vpnServer.logger;
    }

    /**
     * Returns the config storage.
     * @return an instance which communicates with the storage
     */
    public static VpnConfigStorage vpnConfigStorage() {
        return vpnServer.vpnConfigStorage;
    }

    /**
     * Delegates to the static VpnStatus, so the listener is registered globally, not per instance.
     */
    public void addStateListener(final VpnStatus.StateListener listener) {
        VpnStatus.addStateListener(listener);
    }

    public void removeStateListener(final VpnStatus.StateListener listener) {
        VpnStatus.removeStateListener(listener);
    }

    /**
     * There is no matching remove method here. The listener stays registered in VpnStatus.
     */
    public void addByteCountListener(final VpnStatus.ByteCountListener listener) {
        VpnStatus.addByteCountListener(listener);
    }
}
