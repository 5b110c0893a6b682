// Stand-in for the com.pelvilia TV-control library (not served by Maven): finds Cast devices (Chromecast, Android TV)
// with mDNS, through JmDNS. It browses each filter's service type (e.g. "_googlecast._tcp.local.") on the network
// interface of the address in the system property pelvilia.mdns.address (default: the phone's Wi-Fi address, with a
// Wi-Fi multicast lock held while searching), reports each device once its address, port and TXT names (fn: friendly
// name, md: model, id) are known, and reports it removed when it says goodbye.
package com.pelvilia.discovery.provider;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.pelvilia.discovery.DiscoveryFilter;
import com.pelvilia.discovery.DiscoveryManager;
import com.pelvilia.discovery.DiscoveryProvider;
import com.pelvilia.discovery.DiscoveryProviderListener;
import com.pelvilia.service.ServiceDescription;
import com.pelvilia.service.command.ServiceCommandError;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

public class CastDiscoveryProvider implements DiscoveryProvider {
    public static final String ADDRESS_PROPERTY = "pelvilia.mdns.address";

    /** Service type to service name. */
    private final Map<String, String> serviceIds = new ConcurrentHashMap<>();
    /** The services reported, by mDNS name. */
    private final Map<String, ServiceDescription> found = new ConcurrentHashMap<>();
    private DiscoveryProviderListener listener;
    private WifiManager.MulticastLock lock;
    private boolean running;
    /** The JmDNS of the current search; null while it opens or when stopped. */
    private volatile JmDNS jmdns;

    /** Events of a JmDNS closed by stop() are ignored. */
    private final ServiceListener serviceListener = new ServiceListener() {
        @Override
        public void serviceAdded(ServiceEvent event) {
            // JmDNS asks for its details itself: serviceResolved
        }

        @Override
        public void serviceResolved(ServiceEvent event) {
            ServiceInfo info = event.getInfo();
            if (event.getDNS() != jmdns || info.getInet4Addresses().length == 0
                    || info.getPropertyString("fn") == null) {
                return; // stopped, or its address or TXT record comes in a later answer
            }
            ServiceDescription description = new ServiceDescription();
            description.serviceId = serviceIds.get(info.getType());
            description.uuid = info.getPropertyString("id");
            description.ipAddress = info.getInet4Addresses()[0].getHostAddress();
            description.port = info.getPort();
            description.friendlyName = info.getPropertyString("fn");
            description.modelName = info.getPropertyString("md");
            if (found.putIfAbsent(info.getQualifiedName(), description) == null) {
                listener.onServiceAdded(CastDiscoveryProvider.this, description);
            }
        }

        @Override
        public void serviceRemoved(ServiceEvent event) {
            ServiceDescription description =
                    event.getDNS() == jmdns ? found.remove(event.getInfo().getQualifiedName()) : null;
            if (description != null) {
                listener.onServiceRemoved(CastDiscoveryProvider.this, description);
            }
        }
    };

    @Override
    public void setListener(DiscoveryProviderListener listener) {
        this.listener = listener;
    }

    @Override
    public void addDeviceFilter(DiscoveryFilter filter) {
        serviceIds.put(filter.filter, filter.serviceId);
    }

    @Override
    public synchronized void start() {
        if (running) {
            return;
        }
        running = true;
        WifiManager wifi = (WifiManager) DiscoveryManager.getInstance().getContext().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        lock = wifi.createMulticastLock("pelvilia mDNS");
        lock.acquire();
        Thread thread = new Thread(() -> open(wifi), "mDNS discovery");
        thread.setDaemon(true);
        thread.start();
    }

    /** Stops searching; the services found are forgotten (a new start reports them again). */
    @Override
    public synchronized void stop() {
        if (!running) {
            return;
        }
        running = false;
        lock.release();
        found.clear();
        close(jmdns);
        jmdns = null;
    }

    private void open(WifiManager wifi) {
        JmDNS opened;
        try {
            opened = JmDNS.create(address(wifi));
        } catch (IOException e) {
            stop();
            listener.onServiceDiscoveryFailed(this, error(e));
            return;
        }
        synchronized (this) {
            if (!running) {
                close(opened);
                return;
            }
            jmdns = opened;
        }
        for (String type : serviceIds.keySet()) {
            opened.addServiceListener(type, serviceListener);
        }
    }

    /** The address in pelvilia.mdns.address, else the Wi-Fi address. */
    private static InetAddress address(WifiManager wifi) throws IOException {
        String address = System.getProperty(ADDRESS_PROPERTY);
        if (address == null) {
            int ip = wifi.getConnectionInfo().getIpAddress(); // lowest byte first
            if (ip == 0) {
                throw new IOException("no Wi-Fi address");
            }
            address = (ip & 255) + "." + (ip >> 8 & 255) + "." + (ip >> 16 & 255) + "." + (ip >>> 24);
        }
        return InetAddress.getByName(address);
    }

    /** JmDNS says goodbye and waits for its threads: in the background. */
    private static void close(JmDNS closing) {
        if (closing != null) {
            new Thread(() -> {
                try {
                    closing.close();
                } catch (IOException e) {
                    // closed anyway
                }
            }, "mDNS close").start();
        }
    }

    private static ServiceCommandError error(Exception e) {
        ServiceCommandError error = new ServiceCommandError("mDNS discovery failed: " + e);
        error.payload = e;
        return error;
    }
}
