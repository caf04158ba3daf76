/*
 * Serves as the OpenVPN library's logger, printing text messages to standard output and forwarding
 * OpenVPN process output to registered VPNModule instances. One shared instance holds the module
 * list, which modules join and leave through register and unregister. The resource-id overloads,
 * init, clearLog and flushLog do nothing, so messages given only as resource ids are dropped. The
 * logException variants print the exception's toString and ignore the level, prefix and message
 * arguments.
 */
package aldebex.gtcap.co.uk.react_vpn;

import de.blinkt.openvpn.core.Logger;
import de.blinkt.openvpn.core.VpnStatus;

import java.io.File;
import java.util.ArrayList;

class VPNLogger implements Logger {

    private static final VPNLogger instance = new VPNLogger();

    public static VPNLogger getInstance() {
        return instance;
    }

    /**
     * A module registered twice is held twice and receives each OpenVPN line twice.
     */
    private ArrayList<VPNModule> modules = new ArrayList<>();

    private VPNLogger() {
    }

    public void registerReactModule(VPNModule module) {
        modules.add(module);
    }

    public void unregisterReactModule(VPNModule module) {
        modules.remove(module);
    }

    @Override
    public void logMessage(VpnStatus.LogLevel level, String prefix, String message) {
        System.out.println(message);
    }

    @Override
    public void logInfo(String info){
        System.out.println(info);
    }

    @Override
    public void logInfo(int resourceId, Object... args) {}

    @Override
    public void logDebug(String info){
        System.out.println(info);
    }

    @Override
    public void logDebug(int resourceId, Object... args) {}

    @Override
    public void logException(VpnStatus.LogLevel level, String prefix, Exception ex) {
        System.out.println(ex.toString());
    }


    @Override
    public void logException(Exception e){
        System.out.println(e.toString());
    }

    @Override
    public void logException(String message, Exception e){
        System.out.println(e.toString());
    }

    @Override
    public void init(File cacheDir) {}

    @Override
    public void clearLog() {}

    @Override
    public void flushLog() {}

    @Override
    public void logError(String msg){
        System.out.println(msg);
    }

    @Override
    public void logError(int resourceId) {}

    @Override
    public void logError(int resourceId, Object... args) {}

    @Override
    public void logWarning(String message){
        System.out.println(message);
    }

    @Override
    public void logWarning(int resourceId, Object... args) {}

    /**
     * The only method that reaches modules: each gets the raw line with level and ident ignored,
     * and the line is then also printed.
     */
    @Override
    public void logMessageOpenVPN(VpnStatus.LogLevel level, int ident, String message) {
        for (VPNModule module: modules) {
            module.logOpenVPNMessage(message);
        }

        System.out.println(message);
    }
}
