/*
 * Serves as a static status hub for the VPN: connection levels, log items, and the state and
 * byte-count listeners. Producers call updateState or updateByteCount, which run each listener in
 * turn on the caller's thread; updateState then records the level in VpnServer's connection info
 * storage. The listener lists are static, so a listener outlives any one service or activity until
 * it is removed.
 */
package de.blinkt.openvpn.core;

import de.blinkt.openvpn.VpnServer;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The connection's levels and log items, and the listeners that hear its state and traffic.
 */
public class VpnStatus {

    /**
     * RulesTest shows how VPNConnectionInfoStorage maps these levels: only LEVEL_CONNECTED counts
     * as connected; the start, pause and waiting-for-input levels count as connecting; and the
     * other levels checked there count as disconnected.
     */
    public enum ConnectionStatus {
        LEVEL_CONNECTED,
        LEVEL_VPNPAUSED,
        LEVEL_CONNECTING_SERVER_REPLIED,
        LEVEL_CONNECTING_NO_SERVER_REPLY_YET,
        LEVEL_NONETWORK,
        LEVEL_NOTCONNECTED,
        LEVEL_START,
        LEVEL_AUTH_FAILED,
        LEVEL_WAITING_FOR_USER_INPUT,
        UNKNOWN_LEVEL
    }

    public enum LogLevel {
        INFO,
        ERROR,
        WARNING,
        DEBUG
    }

    public interface LogListener {
        void newLog(LogItem logItem);
    }

    public interface StateListener {
        void updateState(String state, ConnectionStatus level);
    }

    public interface ByteCountListener {
        void updateByteCount(long in, long out);
    }

    /**
     * One log line: either its text, or a resource id with format arguments. Serializable, so that
     * a log file can hold it.
     */
    public static class LogItem implements Serializable {
        private final LogLevel level;
        private final String message;
        private final int resourceId;
        private final Object[] args;
        private final int verbosityLevel;

        /**
         * A resourceId of 0 marks an item with no resource. A verbosityLevel of -1 is what every
         * constructor except the verbosity one passes.
         */
        private LogItem(LogLevel level, String message, int resourceId, Object[] args, int verbosityLevel) {
            this.level = level;
            this.message = message;
            this.resourceId = resourceId;
            this.args = args;
            this.verbosityLevel = verbosityLevel;
        }

        public LogItem(LogLevel level, String message) {
            this(level, message, 0, null, -1);
        }

        /**
         * The args array is kept as given. Writing the item to the log file needs every element to
         * be Serializable, otherwise serialization fails.
         */
        public LogItem(LogLevel level, int resourceId, Object... args) {
            this(level, null, resourceId, args, -1);
        }

        public LogItem(LogLevel level, int resourceId) {
            this(level, null, resourceId, null, -1);
        }

        /** A line of OpenVPN's own, at its verbosity level. */
        public LogItem(LogLevel level, int verbosityLevel, String message) {
            this(level, message, 0, null, verbosityLevel);
        }

        public LogLevel getLogLevel() {
            return level;
        }

        /** The text, or null where the item holds a resource id. */
        public String getMessage() {
            return message;
        }

        public int getResourceId() {
            return resourceId;
        }

        public Object[] getArgs() {
            return args;
        }

        public int getVerbosityLevel() {
            return verbosityLevel;
        }
    }

    /**
     * Copy-on-write lists let a listener add or remove listeners while a notification loop is
     * running, because each loop iterates over a snapshot.
     */
    private static final List<StateListener> stateListeners = new CopyOnWriteArrayList<>();
    private static final List<ByteCountListener> byteCountListeners = new CopyOnWriteArrayList<>();

    public static void addStateListener(StateListener listener) {
        stateListeners.add(listener);
    }

    public static void removeStateListener(StateListener listener) {
        stateListeners.remove(listener);
    }

    public static void addByteCountListener(ByteCountListener listener) {
        byteCountListeners.add(listener);
    }

    /**
     * Tells each state listener, then the app's connection info storage.
     */
    public static void updateState(String state, ConnectionStatus level) {
        for (StateListener listener : stateListeners) {
            listener.updateState(state, level);
        }
        // The level is stored even when no listener is registered.
        VpnServer.connectionInfoStorage().putLastState(level);
    }

    public static void updateByteCount(long in, long out) {
        for (ByteCountListener listener : byteCountListeners) {
            listener.updateByteCount(in, out);
        }
    }
}
