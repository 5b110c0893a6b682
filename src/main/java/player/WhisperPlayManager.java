/*
 * Holds the process-wide state for player discovery and status callbacks and brings it up when the
 * platform connects. onConnected starts a callback server hosting RegistrarCallbacks and
 * StatusCallbacks, registers with the registrar and reports devices already known, then sets
 * handlerReady and wakes threads blocked in getHandler. getHandler hands out the status callback
 * registration that PlayerDevice subscribes with, and the devices map links each subscribed uuid
 * to its PlayerDevice for RegistrarCallbacks and StatusCallbacks.
 */
package player;

import android.os.Build;
import android.util.Log;

import connection.EventLog;
import connection.ServiceConnection2;
import connection.ServiceUtils;

import app.discovery3.DiscoveryManager;

import app.discovery.CallbackRegistration;
import app.discovery.Capabilities;
import app.discovery.Device;
import app.discovery.DiscoveryServiceClient;
import app.discovery.ExtendedInfo;
import app.discovery.Route;
import app.discovery.ServiceRegistrar;
import app.discovery.ServiceRequest;

import platform.PlatformListener;

import org.apache.thrift.TException;

import server.CallbackProvider;
import server.ServerPlugin;
import app.server.WpServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WhisperPlayManager {
    /**
     * Sent in the client info that PlayerDevice.load attaches to setMediaSource.
     */
    public static String packageName;
    /**
     * Service id looked up by ServiceCallTask on every command, and also the id RegistrarCallbacks
     * filters on.
     */
    public static String serviceName;
    /**
     * Keyed by device uuid; entries are added by subscribe after the status callback is registered
     * and removed by unsubscribe or serviceRemoved.
     */
    public static Map<String, PlayerDevice> devices = new HashMap();
    public static DiscoveryManager.DiscoveryListener discoveryListener;
    public static WpServer callbackHandler;
    /**
     * Request passed to getKnownDevices when listing the devices already known at startup.
     */
    public static ServiceRequest registrarInfo;
    public static Object searchLock = new Object();
    public static Object handlerLock = new Object();
    /**
     * Set under handlerLock once the callback server is started and the initial search is done;
     * the code shown never clears it.
     */
    public static volatile boolean handlerReady = false;

    public static final PlatformListener connectionListener = new PlatformListener() {
        @Override
        public void onConnected() {
            // The setup runs in a task handed to EventLog.execute rather than on the thread
            // delivering onConnected.
            EventLog.execute("TagUnset", new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.i("WPControllerAdapter", "WhisperLinkPlatform connected");
                        WhisperPlayManager.callbackHandler = ServiceUtils.createCallbackServer(new ServerPlugin[]{new RegistrarCallbacks(WhisperPlayManager.serviceName), new StatusCallbacks()}, 12);
                        Log.i("WPControllerAdapter", "WhisperLinkPlatform connected - start callback handler");
                        WhisperPlayManager.callbackHandler.start();
                        Log.i("WPControllerAdapter", "WhisperLinkPlatform connected - init registrarListener");
                        // The registrar search runs before handlerReady is set, so getHandler
                        // callers wait until the initially known devices have been reported.
                        WhisperPlayManager.initRegistrarListener();
                        synchronized (WhisperPlayManager.handlerLock) {
                            Log.i("WPControllerAdapter", "WhisperLinkPlatform connected - synchronized enter");
                            WhisperPlayManager.handlerReady = true;
                            // notifyAll wakes every thread waiting in getHandler; the flag is set
                            // under the same lock, so a waiter cannot miss it.
                            WhisperPlayManager.handlerLock.notifyAll();
                            Log.i("WPControllerAdapter", "WhisperLinkPlatform connected - synchronized exit");
                        }
                    } catch (Exception e) {
                        Log.e("WPControllerAdapter", "Exception: ", e);
                    }
                }
            });
        }

        @Override
        public void onDisconnected() {
        }

        @Override
        public void onDiscoveryFailure(int code) {
            // Reading the field once into a local keeps the null check and the call on the same
            // listener.
            DiscoveryManager.DiscoveryListener listener = WhisperPlayManager.discoveryListener;
            if (listener != null) {
                try {
                    listener.discoveryFailure();
                } catch (Exception e) {
                    Log.e("WPControllerAdapter", "Exception in client discovery failure callback", e);
                }
            }
        }

        @Override
        public void onRetry(int code) {
        }
    };

    /**
     * Connects to the registrar, adds the RegistrarCallbacks registration as its listener and asks
     * every available explorer except tcomm to search, then reports the devices already known. The
     * connection is closed in the finally block whether or not a TException occurs.
     */
    public static void initRegistrarListener() {
        ServiceConnection2<ServiceRegistrar, DiscoveryServiceClient> connection = null;
        try {
            connection = ServiceUtils.getRegistrarConnection();
            ServiceRegistrar registrar = connection.connect();
            if (callbackHandler != null) {
                // searchLock keeps concurrent calls from interleaving registration and search.
                synchronized (searchLock) {
                    CallbackRegistration registration = ((CallbackProvider) callbackHandler.findServiceByClass(RegistrarCallbacks.class)).getCallback();
                    // The callback becomes the registrar's listener (adding it again changes
                    // nothing) before a search of the explorers is requested.
                    registrar.addRegistrarListener(registration);
                    Log.i("WPControllerAdapter", "initRegistrarListener - searchAll");
                    List<String> listNames = registrar.getAvailableExplorers();
                    // A null explorer list becomes an empty one so searchAll still receives a
                    // list.
                    if (listNames != null) {
                        listNames.remove("tcomm");
                    } else {
                        listNames = new ArrayList<>();
                    }
                    registrar.searchAll(null, listNames, false);
                    List<Device> found = filterDevices(registrar, registrarInfo);
                    for (Device device : found) {
                        try {
                            // Each known device gets a new PlayerDevice rather than the instance
                            // in the devices map; a failing listener is logged per device.
                            discoveryListener.playerDiscovered(new PlayerDevice(device));
                        } catch (Exception e) {
                            Log.e("WPControllerAdapter", "Exception in client discovery callback", e);
                        }
                    }
                    Log.i("WPControllerAdapter", "Number of initial devices supporting:" + found.size());
                }
            } else {
                Log.e("WPControllerAdapter", "initRegistrar - CallbackHandler was null");
            }
        } catch (TException e) {
            Log.e("WPControllerAdapter", "TException connecting to registrar", e);
        } finally {
            if (connection != null) {
                connection.close();
            }
        }
    }

    /**
     * Blocks until onConnected sets handlerReady; an interrupt is logged and the wait resumes, so
     * this returns only after setup. It then stamps the StatusCallbacks registration's device info
     * with manufacturer, model and a FlingSDKVersion capability and returns it, or null when no
     * callback server exists.
     */
    public static final CallbackRegistration getHandler() {
        synchronized (handlerLock) {
            while (true) {
                if (handlerReady) {
                    break;
                }
                try {
                    Log.d("WPControllerAdapter", "getHandler - wait for WhisperPlayAvailable");
                    handlerLock.wait();
                } catch (InterruptedException e) {
                    Log.e("WPControllerAdapter", "InterruptedException msg=" + e);
                }
            }
        }
        if (callbackHandler != null) {
            CallbackRegistration registration = ((CallbackProvider) callbackHandler.findServiceByClass(StatusCallbacks.class)).getCallback();
            if (registration.device.exInfo == null) {
                registration.device.exInfo = new ExtendedInfo();
            }
            registration.device.exInfo.manufacturer = Build.MANUFACTURER;
            registration.device.exInfo.model = Build.MODEL;
            Capabilities capabilities = new Capabilities();
            Map values = new HashMap();
            Capabilities existing = registration.device.exInfo.capabilities;
            // Existing capabilities and their values map are kept and extended, so other entries
            // survive and repeated calls just overwrite the same key.
            if (existing != null) {
                if (existing.values != null) {
                    values = existing.values;
                }
                capabilities = existing;
            }
            values.put("FlingSDKVersion", "1.3.5");
            capabilities.values = values;
            registration.device.exInfo.capabilities = capabilities;
            return registration;
        }
        Log.e("WPControllerAdapter", "getHandler - mCallbackHandler was null");
        return null;
    }

    // Keeps only devices that have at least one route other than a lone cloud route.
    public static List<Device> filterDevices(ServiceRegistrar serviceRegistrar, ServiceRequest serviceRequest) {
        List<Device> found = serviceRegistrar.getKnownDevices(serviceRequest);
        ArrayList result = new ArrayList();
        Iterator it = found.iterator();
        while (true) {
            if (it.hasNext()) {
                Device device = (Device) it.next();
                Map<String, Route> map = device.routes;
                boolean excluded = true;
                if (map != null) {
                    Log.d("WPControllerAdapter", new StringBuilder("device=").append(device.uuid).append(" routes=").append(map.keySet().toString()).toString());
                    if (map.size() > 0) {
                        // Routes holding only cloud are excluded, cloud plus any other key is
                        // kept, and a null or empty map stays excluded because excluded starts
                        // true.
                        if (map.containsKey("cloud") && map.size() == 1) {
                            excluded = true;
                        } else {
                            excluded = false;
                        }
                    }
                }
                if (!excluded) {
                    result.add(device);
                }
            } else {
                return result;
            }
        }
    }
}
