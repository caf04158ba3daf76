/*
 * Robolectric tests of FileLogger's persistence. Items logged after init(file) are expected in the
 * file in logging order once the writer loopers are idled. The tests cover loading a file back
 * into a new logger's buffer, clearing, and a cap of 1000 items. idleWriters must run before any
 * check of the file or buffer, because Robolectric holds posted looper tasks until a looper is
 * idled.
 */
package de.blinkt.openvpn.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileLoggerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Lets the writer threads do what was sent to them. */
    private static void idleWriters() {
        // All loopers, not only the main one, because the writes are posted to the logger's own
        // threads.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
    }

    /** The items the file holds, each stored as its length and its serialized form. */
    private static List<VpnStatus.LogItem> itemsIn(File file) throws Exception {
        List<VpnStatus.LogItem> items = new ArrayList<>();
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            // readInt throws EOFException at the end of the file, which is the loop's only way
            // out; a record cut short ends it the same way and is left out of the list.
            while (true) {
                byte[] record = new byte[in.readInt()];
                in.readFully(record);
                items.add((VpnStatus.LogItem) new ObjectInputStream(new ByteArrayInputStream(record)).readObject());
            }
        } catch (EOFException end) {
            return items;
        }
    }

    private File loggedFile() throws Exception {
        File file = new File(folder.getRoot(), "openvpn.log");
        FileLogger logger = new FileLogger();
        logger.init(file);
        logger.logInfo("connecting");
        logger.logWarning(42, "arg", 7);
        logger.logMessageOpenVPN(VpnStatus.LogLevel.DEBUG, 3, "TLS: handshake");
        logger.flushLog();
        idleWriters();
        return file;
    }

    @Test
    public void flushedItemsAreInTheFileInOrder() throws Exception {
        List<VpnStatus.LogItem> items = itemsIn(loggedFile());

        assertEquals(3, items.size());
        assertEquals("connecting", items.get(0).getMessage());
        assertEquals(VpnStatus.LogLevel.WARNING, items.get(1).getLogLevel());
        assertEquals(42, items.get(1).getResourceId());
        // The Object[] arguments, including the boxed 7, must come back equal after serialization.
        assertArrayEquals(new Object[]{"arg", 7}, items.get(1).getArgs());
        assertEquals("TLS: handshake", items.get(2).getMessage());
        assertEquals(3, items.get(2).getVerbosityLevel());
    }

    @Test
    public void aNewLoggerGetsTheItemsBackWithoutWritingThemAgain() throws Exception {
        File file = loggedFile();
        // Length before the second logger, to show that loading and flushing write nothing more.
        long length = file.length();

        FileLogger again = new FileLogger();
        // The second logger opens a file that already holds three records.
        again.init(file);
        again.flushLog();
        idleWriters();

        List<VpnStatus.LogItem> buffer = again.getLogBuffer();
        assertEquals(3, buffer.size());
        assertEquals("connecting", buffer.get(0).getMessage());
        assertEquals(42, buffer.get(1).getResourceId());
        assertEquals("TLS: handshake", buffer.get(2).getMessage());
        assertEquals(length, file.length());
    }

    @Test
    public void clearLogEmptiesTheFileAndTheBuffer() throws Exception {
        File file = new File(folder.getRoot(), "openvpn.log");
        FileLogger logger = new FileLogger();
        logger.init(file);
        logger.logError("failed");
        // Both the logError write and clearLog are still queued here; the file is expected to be
        // empty only after idling.
        logger.clearLog();
        idleWriters();

        assertEquals(0, file.length());
        assertEquals(0, logger.getLogBuffer().size());
    }

    @Test
    public void overflowKeepsTheNewestThousand() throws Exception {
        File file = new File(folder.getRoot(), "openvpn.log");
        FileLogger logger = new FileLogger();
        logger.init(file);
        for (int i = 0; i < 1501; i++) {
            logger.logDebug("line " + i);
        }
        // No flushLog here: the items are expected in the file from the idled writes alone.
        idleWriters();

        List<VpnStatus.LogItem> items = itemsIn(file);
        assertEquals(1000, items.size());
        assertEquals("line 501", items.get(0).getMessage());
        assertEquals("line 1500", items.get(999).getMessage());
        assertEquals(1000, logger.getLogBuffer().size());
        assertEquals("line 501", logger.getLogBuffer().getFirst().getMessage());
    }
}
