/*
 * Saves VPN log items to a file and restores them on the next run, handling each request as a
 * Message on the given Looper. LOG_INIT has to come first: the other messages do nothing until it
 * has set the file and opened the stream. Trimming rewrites the file from FileLogger's in-memory
 * buffer, so afterwards the file holds exactly what the buffer holds.
 */
package de.blinkt.openvpn.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.LinkedList;

/**
 * Does FileLogger's file work on its writer thread. The file holds each item as its length and
 * its serialized form. An error on the file stops nothing: the in-memory log goes on without it.
 */
class LogFileHandler extends Handler {
    /**
     * These are the Message.what values; msg.obj carries the File for LOG_INIT and the LogItem for
     * LOG_MESSAGE.
     */
    static final int TRIM_LOG_FILE = 100;
    static final int FLUSH_TO_DISK = 101;
    static final int LOG_INIT = 102;
    static final int LOG_MESSAGE = 103;

    private final FileLogger fileLogger;
    private File logFile;
    private DataOutputStream logStream;

    LogFileHandler(Looper looper, FileLogger fileLogger) {
        super(looper);
        this.fileLogger = fileLogger;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case LOG_INIT:
                    logFile = (File) msg.obj;
                    // Reading before opening restores the old records first; open(true) then
                    // appends new items after them in the same file.
                    readCachedItems();
                    open(true);
                    break;
                case LOG_MESSAGE:
                    // The stream is null before LOG_INIT or when opening the file failed, and
                    // items are then dropped.
                    if (logStream != null) {
                        write((VpnStatus.LogItem) msg.obj);
                    }
                    break;
                case FLUSH_TO_DISK:
                    if (logStream != null) {
                        logStream.flush();
                    }
                    break;
                case TRIM_LOG_FILE:
                    if (logFile != null) {
                        // open(false) truncates the file, so it is rebuilt only from the items the
                        // buffer still holds.
                        open(false);
                        for (VpnStatus.LogItem item : fileLogger.getLogBuffer()) {
                            write(item);
                        }
                        logStream.flush();
                    }
                    break;
            }
        } catch (IOException e) {
            // Logged nowhere else: the log can't write about its own file.
        }
    }

    private void open(boolean append) throws IOException {
        if (logStream != null) {
            logStream.close();
            logStream = null;
        }
        logStream = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(logFile, append)));
    }

    /**
     * A record is a 4-byte big-endian length followed by the item's serialized bytes, so an item
     * that serializes to 300 bytes takes 304 in the file.
     */
    private void write(VpnStatus.LogItem item) throws IOException {
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(record)) {
            out.writeObject(item);
        }
        logStream.writeInt(record.size());
        record.writeTo(logStream);
    }

    /**
     * Hands the items an earlier run wrote to the buffer as cached ones. Each goes to the buffer's
     * front, so the newest is handed over first.
     */
    private void readCachedItems() {
        LinkedList<VpnStatus.LogItem> items = new LinkedList<>();
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(logFile)))) {
            while (true) {
                // A negative length throws NegativeArraySizeException, a RuntimeException, which
                // is caught below just like the end of the file.
                byte[] record = new byte[in.readInt()];
                in.readFully(record);
                items.addFirst((VpnStatus.LogItem) new ObjectInputStream(new ByteArrayInputStream(record)).readObject());
            }
        } catch (IOException | ClassNotFoundException | RuntimeException e) {
            // The end of the file, no file yet, or a damaged record: what was read is kept.
        }
        // Items reach FileLogger only after the file is closed, and only those that were read in
        // full.
        for (VpnStatus.LogItem item : items) {
            fileLogger.newLogItem(item, true);
        }
    }
}
