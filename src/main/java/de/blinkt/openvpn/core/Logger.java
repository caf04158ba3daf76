/*
 * Defines the logging calls the VPN core makes: init with a log file, flush and clear, text or
 * resource-id messages at several levels, exceptions, and messages carrying an OpenVPN log level.
 */
package de.blinkt.openvpn.core;

import java.io.File;

public interface Logger {

    void init(File logFile);

    void flushLog();

    void clearLog();

    /**
     * FileLogger joins prefix and message directly before storing them.
     */
    void logMessage(VpnStatus.LogLevel level, String prefix, String message);

    void logInfo(String message);

    void logDebug(String message);

    void logInfo(int resourceId, Object... args);

    void logDebug(int resourceId, Object... args);

    void logError(String message);

    void logWarning(int resourceId, Object... args);

    void logWarning(String msg);

    void logError(int resourceId);

    void logError(int resourceId, Object... args);

    void logException(VpnStatus.LogLevel level, String context, Exception e);

    void logException(String msg, Exception e);

    void logException(Exception e);

    void logMessageOpenVPN(VpnStatus.LogLevel level, int ovpnlevel, String message);
}
