/*
 * Two static string helpers: one scales a byte count into a readable size with a unit, the other
 * escapes and quotes a value so it can be written into an OpenVPN config line.
 */
package de.blinkt.openvpn.core;

import java.util.Locale;

public class Utils {

    public static String humanReadableByteCount(long bytes, boolean mbit) {
        if (mbit)
            bytes *= 8;
        int unit = 0;
        if (mbit)
            unit = 1000;
        else
            unit = 1024;
        if (bytes < unit)
            return bytes + (mbit ? " bit" : " B");
        // Example: 1536 bytes gives exp 1, prefix K and "1.5 KB"; with mbit it becomes 12288 bits,
        // unit 1000, exp 1, "12.3 kbit".
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (mbit ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + "";
        if (mbit)
            return String.format(Locale.getDefault(), "%.1f %sbit", bytes / Math.pow(unit, exp), pre);
        else
            return String.format(Locale.getDefault(), "%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }

    public static String openVpnEscape(String unescaped) {
        if (unescaped == null) {
            return null;
        }
        // Backslashes are doubled first, so the backslashes added for quotes and newlines are not
        // doubled again.
        String escapedString = unescaped.replace("\\", "\\\\");
        escapedString = escapedString.replace("\"", "\\\"");
        escapedString = escapedString.replace("\n", "\\n");
        // Quotes are added when escaping changed anything or the value holds a space, "#" or ";",
        // or is empty; for example my"pw becomes "my\"pw" inside quotes.
        if (!escapedString.equals(unescaped) || escapedString.contains(" ") || escapedString.contains("#") || escapedString.contains(";") || escapedString.equals("")) {
            return '"' + escapedString + '"';
        }
        return unescaped;

    }
}
