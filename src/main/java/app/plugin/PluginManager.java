/*
 * Holds a plugin registry shared by every instance, a configuration source, and a map of service
 * instances keyed by service class. Two helpers store transports and local channels in
 * caller-supplied maps keyed by their names. DexScanner lists the APK and its extracted secondary
 * dex files, then scans every class entry for top-level classes in a fixed configuration package.
 */
package app.plugin;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import dalvik.system.DexFile;

import transport.TransportChannel;
import transport.LocalChannel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import connection.Logger;

import platform.FactoryRegistry;
import platform.Lifecycle;
import platform.PlatformConfig;

public class PluginManager {
    /**
     * Static, so every PluginManager instance returns the same registry.
     */
    public static FactoryRegistry pluginRegistry = new FactoryRegistry();

    public PlatformConfig configSource = new ConfigReader();

    /**
     * Holds at most one service instance per service class.
     */
    public Map<Class<? extends platform.Service>, platform.Service> plugins = new HashMap<>();

    public PlatformConfig getConfigSource() {
        return configSource;
    }

    public FactoryRegistry getPluginRegistry() {
        return pluginRegistry;
    }

    /**
     * Failures from getName or put are logged and swallowed, so one bad client does not stop the
     * caller's loop; an existing entry with the same name is replaced.
     */
    public void putTransport(Map<String, TransportChannel> transport, TransportChannel client) {
        try {
            transport.put(client.getName(), client);
        } catch (Exception e) {
            Logger.error("PlatformInitializerAndroidBase", "Failed to load external transport: " + client + "message=" + e.getMessage(), null);
        }
    }

    /**
     * Unlike putTransport, nothing is caught here, so exceptions reach the caller.
     */
    public void putTransportServer(Map<String, LocalChannel> transportServer, LocalChannel server) {
        transportServer.put(server.getName(), server);
    }

    public static class DexScanner {
        /**
         * Resolved against the application's data directory in getDexPaths.
         */
        public static final String SECONDARY_DEX_DIR = "code_cache" + File.separator + "secondary-dexes";

        /**
         * Names are appended to the given list, or to a new one when null, and that list is
         * returned. An IOException while listing or opening dex files ends the whole scan, but
         * names already added stay.
         */
        public static List<String> findPluginConfigs(Context context, List<String> names) {
            if (names == null) {
                names = new LinkedList<>();
            }

            try {
                for (String path : getDexPaths(context)) {
                    DexFile dex = null;
                    try {
                        if (path.endsWith(".zip")) {
                            // Zipped secondary dex files are loaded with an optimized output file
                            // written beside them.
                            dex = DexFile.loadDex(path, path + ".tmp", 0);
                        } else {
                            dex = new DexFile(path);
                        }

                        Enumeration<String> enumeration = dex.entries();
                        while (enumeration.hasMoreElements()) {
                            String name = enumeration.nextElement();
                            if (name.startsWith("com.amazon.whisperlink.plugin.config.")) {
                                // Only top-level classes directly inside the config package
                                String shortName = name.substring(37);
                                if (shortName.indexOf('$') == -1 && shortName.indexOf('.') == -1) {
                                    names.add(name);
                                }
                            }
                        }
                    } finally {
                        // Runs even if reading entries fails; a close error is logged and does not
                        // stop the scan.
                        if (dex != null) {
                            try {
                                dex.close();
                            } catch (IOException ioe) {
                                Logger.error("PluginResolver", "Exception closing DEX file", null);
                            }
                        }
                    }
                }
            } catch (IOException ioe) {
                Logger.error("PluginResolver", "Error getting plugins", ioe);
            }

            return names;
        }

        /**
         * The APK path always comes first, followed by secondaries numbered from 2 up to the
         * stored dex count. A count of 3 with an APK named base.apk adds base.apk.classes2.zip and
         * base.apk.classes3.zip, while the default of 1 adds none.
         */
        public static List<String> getDexPaths(Context context) throws IOException {
            ApplicationInfo appInfo = context.getApplicationInfo();
            File apkFile = new File(appInfo.sourceDir);
            File dexDir = new File(appInfo.dataDir, SECONDARY_DEX_DIR);
            List<String> result = new ArrayList<>();
            result.add(appInfo.sourceDir);

            String extractedFilePrefix = apkFile.getName() + ".classes";

            SharedPreferences prefs = context.getSharedPreferences("multidex.version", 0);

            int totalDexNumber = prefs.getInt("dex.number", 1);

            Logger.debug("PluginResolver", "totalDexNumber = " + totalDexNumber, null);

            for (int secondaryNumber = 2; secondaryNumber <= totalDexNumber; ++secondaryNumber) {
                String fileName = extractedFilePrefix + secondaryNumber + ".zip";
                File extractedFile = new File(dexDir, fileName);
                if (extractedFile.isFile()) {
                    result.add(extractedFile.getAbsolutePath());
                } else {
                    // A single missing secondary file discards the whole list by throwing.
                    throw new IOException("Missing extracted secondary DEX file '" + extractedFile.getPath() + "'");
                }
            }

            return result;
        }
    }
}
