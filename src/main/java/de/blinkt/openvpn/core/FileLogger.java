/*
 * Keeps recent VPN log items in an in-memory list and passes each new one to a LogFileHandler
 * running on its own HandlerThread, which owns the file side. init creates that thread and handler
 * and queues LOG_INIT with the file. Every public log method wraps its arguments in a
 * VpnStatus.LogItem and goes through newLogItem, which appends under the object lock, queues
 * LOG_MESSAGE, trims the list and tells listeners. Until init runs the handler field is null, so
 * newLogItem and clearLog only touch memory.
 */
package de.blinkt.openvpn.core;

import android.os.HandlerThread;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

public class FileLogger implements Logger {

    /**
     * Ordered oldest first and guarded by this object's lock; cached items are inserted at the
     * front as if older than everything present.
     */
    private final LinkedList<VpnStatus.LogItem> logbuffer = new LinkedList<>();
    private final Vector<VpnStatus.LogListener> logListener = new Vector<>();
    private HandlerThread mHandlerThread;
    private LogFileHandler mLogFileHandler;

    @Override
    public void init(File logFile) {
        // The thread is started before getLooper is called, because getLooper only waits for the
        // looper of a thread that is already running.
        mHandlerThread = new HandlerThread("LogFileWriter", 1);
        mHandlerThread.start();
        mLogFileHandler = new LogFileHandler(mHandlerThread.getLooper(), this);
        // LOG_INIT is queued before any LOG_MESSAGE can be sent through this handler, so the file
        // is set up before items reach it.
        mLogFileHandler.sendMessage(mLogFileHandler.obtainMessage(LogFileHandler.LOG_INIT, logFile));
    }

    @Override
    public void flushLog() {
        mLogFileHandler.sendEmptyMessage(LogFileHandler.FLUSH_TO_DISK);

    }

    @Override
    public synchronized void clearLog() {
        // Runs under the same lock as newLogItem, so no item is added halfway through the clear;
        // the on-disk trim is requested only once the handler exists.
        logbuffer.clear();
        if (mLogFileHandler != null)
            mLogFileHandler.sendEmptyMessage(LogFileHandler.TRIM_LOG_FILE);
    }

    @Override
    public void logMessage(VpnStatus.LogLevel level, String prefix, String message) {
        // The prefix is joined with no separator, so a null prefix shows up as the text "null".
        newLogItem(new VpnStatus.LogItem(level, prefix + message));
    }

    @Override
    public void logInfo(String message) {
        newLogItem(new VpnStatus.LogItem(VpnStatus.LogLevel.INFO, message));
    }

    @Override
    public void logDebug(String message) {
        newLogItem(new VpnStatus.LogItem(VpnStatus.LogLevel.DEBUG, message));
    }

    @Override
    public void logInfo(int resourceId, Object... args) {
        newLogItem(new VpnStatus.LogItem(VpnStatus.LogLevel.INFO, resourceId, args));
    }

    @Override
    public void logDebug(int resourceId, Object... args) {
        newLogItem(new VpnStatus.LogItem(VpnStatus.LogLevel.DEBUG, resourceId, args));
    }

    @Override
    public void logError(String message) {
        newLogItem(new VpnStatus.LogItem(VpnStatus.LogLevel.ERROR, message));
    }

    @Override
    public void logWarning(int resourceId, Object... args) {
        newLogItem(new VpnStatus.LogItem(VpnStatus.LogLevel.WARNING, resourceId, args));
    }

    @Override
    public void logWarning(String msg) {
        newLogItem(new VpnStatus.LogItem(VpnStatus.LogLevel.WARNING, msg));
    }

    @Override
    public void logError(int resourceId) {
        newLogItem(new VpnStatus.LogItem(VpnStatus.LogLevel.ERROR, resourceId));
    }

    @Override
    public void logError(int resourceId, Object... args) {
        newLogItem(new VpnStatus.LogItem(VpnStatus.LogLevel.ERROR, resourceId, args));
    }

    @Override
    public void logException(VpnStatus.LogLevel level, String context, Exception e) {
    }

    @Override
    public void logException(String context, Exception e) {
    }

    @Override
    public void logException(Exception e) {
    }


    @Override
    public void logMessageOpenVPN(VpnStatus.LogLevel level, int ovpnlevel, String message) {
        newLogItem(new VpnStatus.LogItem(level, ovpnlevel, message));
    }


    /**
     * Cached items go to the front and are not sent to the file handler; new items go to the back
     * and are queued for writing when the handler exists.
     */
    void newLogItem(VpnStatus.LogItem item, boolean cachedItem) {
        synchronized (this) {
            if (cachedItem) {
                logbuffer.addFirst(item);

            } else {
                logbuffer.addLast(item);
                if (mLogFileHandler != null) {
                    mLogFileHandler.sendMessage(mLogFileHandler.obtainMessage(LogFileHandler.LOG_MESSAGE, item));
                }
            }

            // Once the buffer grows past 1500 entries, drop the oldest down to 1000
            if (logbuffer.size() > 1500) {
                // Trimming happens only after the size passes 1500, and then drops to 1000; for
                // example at 1501 entries the 501 oldest are removed, so the size stays between
                // 1000 and 1500.
                while (logbuffer.size() > 1000) {
                    logbuffer.removeFirst();
                }
                // Queued after this item's LOG_MESSAGE, so the handler trims after it has seen the
                // item.
                if (mLogFileHandler != null)
                    mLogFileHandler.sendMessage(mLogFileHandler.obtainMessage(LogFileHandler.TRIM_LOG_FILE));
            }

            // Listeners run on the caller's thread while the lock is held, so a slow listener
            // holds up every other logging call.
            Iterator<VpnStatus.LogListener> iterator = logListener.iterator();
            while (iterator.hasNext())
                iterator.next().newLog(item);
        }
    }

    /**
     * A copy of the buffer as it stands, for the file handler to rewrite the file from.
     */
    synchronized LinkedList<VpnStatus.LogItem> getLogBuffer() {
        // The copy is made under the lock, so the handler thread can walk it while other threads
        // keep logging.
        return new LinkedList<>(logbuffer);
    }

    /**
     * Every public log method takes this path, so none of them produce cached items.
     */
    private void newLogItem(VpnStatus.LogItem item) {
        newLogItem(item, false);
    }
}
