/*
 * Turns mDNS service events into discovered devices. processServiceAdded parses a service name
 * into a ServiceRecord, compares it with the record recordCache returns for its type and name, and
 * tags the new record with a numeric search state. handleServiceResolved later reads a record's
 * state back by name to choose between a full service exchange and a lookup by known hash.
 * Resolved devices and their sorted services are kept per UUID in discoveredServices, and the
 * registrar is notified only when they differ from the last ones sent.
 */
package app.discovery2;

import android.database.Cursor;

import androidx.lifecycle.r_2;

import common.DeviceProperties;
import common.EnumUtil;
import common.MessageUtils;
import common.StringUtil;
import connection.Logger;
import connection.ServiceUtils;
import app.discovery.AccessLevel;
import app.discovery.Device;
import app.discovery.DeviceServices;
import app.discovery.Route;
import app.discovery.ServiceDescription;
import exchange.ServiceExchanger;
import features.Feature;
import features.FeatureManager;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import mdnsutil.ServiceEntry;
import platform.HashServicesProvider;
import platform.PlatformManager;
import app.registrar.DeviceTable;
import app.registrar.Discoverer;
import app.registrar.DiscoveryExplorer;
import app.registrar.DiscoveryManager;
import storage.AndroidHashServicesProvider;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.http.conn.util.InetAddressUtils;

public class JmdnsServiceManager {
    public DiscoveryExplorer discoveryContext;
    public JmdnsManager manager;
    public Discoverer callbacks;
    /**
     * Accessed under its own monitor in processServiceAdded; its field a is used as a Map of
     * records keyed by ServiceRecord.getKey().
     */
    public r_2 recordCache;
    /**
     * Last DeviceServices sent to the registrar for each device UUID, used to suppress callbacks
     * when a re-resolve yields the same device and services; it is a plain HashMap with no locking
     * of its own.
     */
    public Map<String, DeviceServices> discoveredServices = new HashMap<>();
    public DeviceTable handler;

    public JmdnsServiceManager(DiscoveryExplorer discoveryContext, JmdnsManager manager, Discoverer callbacks) {
        this.discoveryContext = discoveryContext;
        this.manager = manager;
        this.callbacks = callbacks;
        // The cast means callbacks must be a DiscoveryManager, or construction fails with
        // ClassCastException.
        handler = ((DiscoveryManager) callbacks).devices;
        recordCache = new r_2(1);
    }

    /**
     * Parses the service name into a record, compares it with the cached record and updates the cache
     * and the searching state of the new record. Returns the known device when the record is complete,
     * unchanged and already in the DiscoveryStore, otherwise null.
     */
    public final Device processServiceAdded(String name) {
        String logPrefix = MessageUtils.concat("processServiceAdded ", name);
        ServiceRecord serviceRecord = ServiceRecord.parse(name);
        // A name that ServiceRecord.parse cannot turn into a record ends in the
        // IllegalArgumentException at the bottom instead of a null return.
        if (serviceRecord != null) {
            final ServiceRecord oldRecord;
            Device knownDevice = null;
            // Each read of shared state takes the monitor of the object it reads: the cache for
            // the lookup, and each record for its complete flag and sequenceNumber.
            synchronized (recordCache) {
                oldRecord = recordCache.c(serviceRecord.getType(), serviceRecord.getName());
            }
            if (oldRecord != null) {
                boolean isComplete = false;
                synchronized (oldRecord) {
                    isComplete = oldRecord.complete;
                }
                // The cached record's hash must be non-null here, or equals throws
                // NullPointerException.
                boolean hashMatches = oldRecord.getHash().equals(serviceRecord.getHash());
                int sequenceNumber;
                synchronized (serviceRecord) {
                    sequenceNumber = serviceRecord.sequenceNumber;
                }
                boolean sequenceMatches = false;
                synchronized (oldRecord) {
                    sequenceMatches = sequenceNumber == oldRecord.sequenceNumber;
                }
                // Look up whether the hash of the new record is stored in the hash services database
                String hash = serviceRecord.getHash();
                // Fails fast when the constructor obtained no device table, before any database
                // work is done.
                Objects.requireNonNull(handler);
                boolean hasHash = false;
                // hasHash turns true only when a feature manager exists, the hash services feature
                // is present, and the hashservices table returns a non-empty hash for this value;
                // a query exception is logged and leaves it false.
                FeatureManager featureManager = PlatformManager.getFeatureManager();
                if (featureManager != null) {
                    Feature feature = featureManager.getFeature(HashServicesProvider.class).get();
                    if (feature != null) {
                        // The cast assumes the registered HashServicesProvider feature is the
                        // Android implementation that exposes a database.
                        AndroidHashServicesProvider hashServicesProvider = (AndroidHashServicesProvider) feature;
                        Cursor cursor = null;
                        try {
                            cursor = hashServicesProvider.database.query("hashservices", new String[]{"hash"},
                                    "hash=?", new String[]{hash}, null, null, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                hasHash = !StringUtil.isEmpty(cursor.getString(0));
                            }
                        } catch (Exception e) {
                            Logger.error("AndroidHashServicesProvider", "Fail to query database", e);
                        } finally {
                            // Closing in finally releases the cursor on success, on an empty
                            // result and after a logged exception alike.
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    } else {
                        Logger.debug("DiscoveryStore", "hash service provider doesn't exist", null);
                    }
                }
                // handleServiceResolved runs a full service exchange when the record it reads back
                // has state 3 and tries a hash lookup first otherwise; only the
                // incomplete-or-changed-hash branch below can lower the state to 2.
                int state = 3;
                // Example: cached record complete with hash H and sequence 4, new record with hash
                // H and sequence 5, takes the first inner branch and keeps state 3; the same hash
                // with sequence 4 and the device already in handler returns that device.
                if (isComplete && hashMatches) {
                    if (!sequenceMatches) {
                        //Different sequence, store the new record to accurately reflect adds and updates.
                        Logger.debug("JmdnsServiceManager",
                                new StringBuilder(logPrefix).append(" Known record, different sequence.").toString(), null);
                        recordCache.f(oldRecord, serviceRecord);
                    } else {
                        knownDevice = handler.findDevice(serviceRecord.getName(), false);
                        if (knownDevice != null) {
                            DiscoveryLogger.log(logPrefix, " Known record, in DiscoveryStore.", "JmdnsServiceManager",
                                    null);
                            // Returning here skips the state assignment below, so this new record
                            // is left without a state set by this method.
                            return knownDevice;
                        } else {
                            Logger.debug("JmdnsServiceManager",
                                    new StringBuilder(logPrefix).append(" Known record, not in DiscoveryStore.").toString(), null);
                            recordCache.f(oldRecord, serviceRecord);
                        }
                    }
                } else {
                    Logger.debug("JmdnsServiceManager", logPrefix + " Known record, complete=" + isComplete
                            + " sameHash=" + hashMatches, null);
                    recordCache.f(oldRecord, serviceRecord);
                    // Example: cached record still incomplete, or hash changed from H1 to H2 where
                    // H2 is already in hashservices, gives state 2.
                    if (hasHash) {
                        state = 2;
                    }
                }
                //Set a service searching state variable on the newly received Service Record
                serviceRecord.state = state;
            } else {
                //Unknown record, store it in the cache for resolving
                DiscoveryLogger.log(logPrefix, " Unknown record.", "JmdnsServiceManager", null);
                // A record never seen before always starts in state 3, so a resolve that reads it
                // back runs a full service exchange.
                serviceRecord.state = 3;
                synchronized (recordCache) {
                    ((Map) recordCache.a).put(serviceRecord.getKey(), serviceRecord);
                }
            }

            // Every path except the known-device return ends with null.
            return null;
        } else {
            throw new IllegalArgumentException(String.format("Could not create a mdns record. Service Name: %s", name));
        }
    }

    /**
     * Process service resolved event and create a discover device. Attach Device info layer
     * for new devices or updates to devices in {@link DeviceTable}
     *
     * @param serviceEvent listed for event to resolve the service from the most recent add
     */
    public void handleServiceResolved(ServiceEvent serviceEvent) {
        String name = serviceEvent.getName();
        ServiceInfo info = serviceEvent.getInfo();
        // The ServiceEntry pairs the resolved info with recordCache's result for this event's
        // name; that record may be null and is used only as a fallback source of the UUID and
        // service id.
        ServiceEntry serviceEntry = new ServiceEntry(info,
                recordCache.b(name));
        Device device;
        if (info.getInet4Addresses() != null && serviceEntry.info.getInet4Addresses().length != 0) {
            String ipv4Address = serviceEntry.info.getInet4Addresses()[0].getHostAddress();
            String ipv6Address;
            if (ipv4Address != null) {
                if (InetAddressUtils.isIPv4Address(ipv4Address)) {
                    ipv6Address = null;
                } else if (InetAddressUtils.isIPv6Address(ipv4Address)) {
                    ipv6Address = ipv4Address;
                    ipv4Address = null;
                } else {
                    ipv4Address = null;
                    ipv6Address = null;
                }
            } else {
                ipv4Address = null;
                ipv6Address = null;
            }
            Route route;
            // A route is built when either address string is non-empty, and its uri is always
            // null.
            if (StringUtil.isEmpty(ipv4Address) && StringUtil.isEmpty(ipv6Address) && StringUtil.isEmpty(null)) {
                route = null;
            } else {
                route = new Route();
                route.uri = null;
                route.ipv4 = ipv4Address;
                route.ipv6 = ipv6Address;
            }
            // The resolved service port becomes the route's unsecure port; the secure port comes
            // from the TXT key sp further down.
            route.setUnsecurePort(serviceEntry.info.getPort());
            Map<String, String> txtRecord = serviceEntry.txtRecord;
            ServiceRecord record = serviceEntry.record;
            // Every rejection inside this labelled block sets device to null and breaks out, so
            // the code after it sees either a fully populated device or null.
            populateDevice: {
                // A TXT record for which getDiscoveryVersion returns -1 yields no device.
                if (ServiceEntry.getDiscoveryVersion(txtRecord) == -1) {
                    Logger.error("AndroidMdnsUtil", "no discovery version found, return", null);
                    device = null;
                    break populateDevice;
                }
                device = new Device();
                // The UUID comes from TXT key u and falls back to the cached record's name; with
                // neither, the entry is rejected.
                String uuid = txtRecord.get("u");
                if (StringUtil.isEmpty(uuid)) {
                    if (record == null) {
                        Logger.error("AndroidMdnsUtil", "Unable to create UUID for Device from TXT record.", null);
                        device = null;
                        break populateDevice;
                    }
                    String recordName = record.getName();
                    if (StringUtil.isEmpty(recordName)) {
                        Logger.error("AndroidMdnsUtil", "Unable to create UUID for Device from Avahi service name.",
                                null);
                        device = null;
                        break populateDevice;
                    }
                    device.uuid = recordName;
                } else {
                    device.uuid = uuid;
                }
                String deviceUuid = device.uuid;
                // A device whose UUID equals the local UUID is dropped, so the local device is
                // never added as a remote one.
                if (StringUtil.isEmpty(deviceUuid) ? false : deviceUuid.equals(ServiceUtils.getLocalUuid())) {
                    Logger.error("AndroidMdnsUtil", "Unable to populate device with the same UUID as local device",
                            null);
                    device = null;
                    break populateDevice;
                }
                String friendlyName = txtRecord.get("n");
                // The friendly name comes from n and defaults to the UUID; the device type t
                // defaults to 0, and pv is applied only when the key is present.
                device.friendlyName = StringUtil.isEmpty(friendlyName) ? device.uuid : friendlyName;
                device.setDeviceType(ServiceEntry.parseInt(txtRecord.get("t"), 0));
                device.accountHint = txtRecord.get("at");
                device.cdsId = txtRecord.get("c");
                device.familyHint = txtRecord.get("fy");
                if (txtRecord.containsKey("pv")) {
                    device.setExtProtocolVersion(ServiceEntry.parseInt(txtRecord.get("pv"), 0));
                }
                if (!StringUtil.isEmpty("inet")) {
                    // The secure port from sp defaults to -1, so a missing, zero or negative value
                    // rejects the device, as does a value equal to the route's current secure
                    // port.
                    int securePort = ServiceEntry.parseInt(txtRecord.get("sp"), -1);
                    if (securePort > 0 && securePort != route.securePort) {
                        route.setSecurePort(securePort);
                        device.putRoute("inet", route);
                        // The TXT value ad is copied into the device's extended info only after
                        // the route has been stored.
                        DeviceProperties.putExtendedInfo(device, "dev.amazon.device.type", txtRecord.get("ad"));
                    } else {
                        Logger.error("AndroidMdnsUtil", "Unable to find secure port for Device: " + device.uuid, null);
                        device = null;
                    }
                } else {
                    Logger.error("AndroidMdnsUtil", "Unable to create route for Device: " + device.uuid, null);
                    device = null;
                }
            }
        } else {
            // Without an IPv4 address no device is built, yet the description below is still
            // parsed before the final check discards the result.
            Logger.debug("AndroidMdnsUtil", "No ipv4 address", null);
            device = null;
        }
        Map<String, String> txtRecord = serviceEntry.txtRecord;
        ServiceRecord record = serviceEntry.record;
        ServiceDescription description;
        // The same labelled-block pattern is used here: description stays non-null only through
        // the break that follows reading sn.
        populateDescription: {
            if (ServiceEntry.getDiscoveryVersion(txtRecord) == -1) {
                Logger.error("AndroidMdnsUtil", "no discovery version found, return", null);
                description = null;
                break populateDescription;
            }
            description = new ServiceDescription();
            // The service id comes from TXT key i and falls back to the cached record's type.
            String sid = txtRecord.get("i");
            if (StringUtil.isEmpty(sid)) {
                if (record == null) {
                    Logger.error("AndroidMdnsUtil", "Unable to get sid for Description.", null);
                    description = null;
                    break populateDescription;
                }
                String recordType = record.getType();
                if (StringUtil.isEmpty(recordType)) {
                    Logger.error("AndroidMdnsUtil", "Unable to get sid for Description", null);
                    description = null;
                    break populateDescription;
                }
                description.serviceId = recordType;
            } else {
                description.serviceId = sid;
            }
            // Any service id other than the single expected device manager id is rejected.
            if (!"amzn.dmgr".equals(description.serviceId)) {
                Logger.info("AndroidMdnsUtil", "Rejecting Description, expected only DeviceManager service", null);
                description = null;
                break populateDescription;
            }
            description.setAccessLevel(ServiceEntry.parseInt(txtRecord.get("a"), 0));
            String error;
            // The description is rejected when the access level has any of the HIDDEN, PROTECTED
            // or LOCAL bits set, for example a level that contains only the PROTECTED bit.
            if ((description.accessLevel & EnumUtil.toBitmask(
                    new AccessLevel[]{AccessLevel.HIDDEN, AccessLevel.PROTECTED, AccessLevel.LOCAL})) != 0) {
                error = "Rejecting DeviceManager description, needs to be publicly accessible.";
            } else {
                description.setVersion((short) ServiceEntry.parseInt(txtRecord.get("v"), 0));
                // Version v must be at least 2 and mv at most 2; for example v=3 with mv=2 is
                // accepted, v=1 is rejected, and v=3 with mv=3 is rejected.
                if (description.version < 2) {
                    error = "Other DeviceManager version is too low to use this version of DeviceManager";
                } else {
                    description.setSecurity(ServiceEntry.parseInt(txtRecord.get("s"), 0));
                    description.flags = ServiceEntry.parseInt(txtRecord.get("f"), 0);
                    // flags and minSupportedVersion are written as fields directly rather than
                    // through setters, so their isSetFlags entries 2 and 4 are marked by hand.
                    description.isSetFlags[2] = true;
                    short minSupportedVersion = description.minSupportedVersion =
                            (short) ServiceEntry.parseInt(txtRecord.get("mv"), 0);
                    description.isSetFlags[4] = true;
                    if (minSupportedVersion <= 2) {
                        description.friendlyName = txtRecord.get("sn");
                        break populateDescription;
                    }
                    error = "Other DeviceManager requires higher version, ignoring service";
                }
            }
            // This line is reached only after one of the three access or version rejections, and
            // each of them sets error first.
            Logger.error("AndroidMdnsUtil", error, null);
            description = null;
        }
        if (device != null && description != null) {
            // The record is read back by event name; if it is missing, nothing is fetched and no
            // state is updated.
            ServiceRecord serviceRecord = recordCache.b(name);
            if (serviceRecord != null) {
                DeviceServices deviceServices;
                // State 3 forces a network exchange; any other state first tries the services
                // stored for the record's hash and falls back to an exchange.
                if (serviceRecord.state == 3) {
                    //Request information about the service available over the network.
                    Logger.info("JmdnsServiceManager", "Device info only or hash unknown, exchange services", null);
                    deviceServices = ServiceExchanger.exchangeServices(device, callbacks,
                            "inet", discoveryContext, handler);
                } else {
                    //Lookup hash service relationship and then retrieve associated service information
                    Logger.info("JmdnsServiceManager", "Services found with known hash", null);
                    deviceServices = ServiceExchanger.servicesForHash(device, serviceRecord.getHash(),
                            handler, callbacks, discoveryContext, true);
                    if (deviceServices == null) { // not there, try adding it
                        deviceServices = ServiceExchanger.exchangeServices(device, callbacks,
                                "inet", discoveryContext, handler);
                    }
                }
                //Attach retrieved services to the device and provide it to devicehandler for processing.
                if (deviceServices != null) {
                    // complete is set under the record's monitor, matching the synchronized reads
                    // in processServiceAdded, so a later add with the same hash and sequence can
                    // take the known-record path.
                    synchronized (serviceRecord) {
                        serviceRecord.complete = true;
                    }
                    List services = deviceServices.services;
                    if (services == null) {
                        Logger.error("DiscoveryStore", "Invalid input null services, can't sort", null);
                    } else {
                        // Sorting in place with DeviceTable.COMPARATOR before storing keeps both
                        // stored and new lists in one order for the equals comparison below.
                        Collections.sort(services, DeviceTable.COMPARATOR);
                    }
                    // put returns the previous entry for this UUID, and the new one replaces it
                    // even when no callback is sent.
                    final DeviceServices lastServices = discoveredServices.put(
                            deviceServices.device.uuid, deviceServices);
                    // only send callback if the device services are different
                    if (lastServices == null || !lastServices.device.equalsOther(deviceServices.device)
                            || !lastServices.services.equals(deviceServices.services)) {
                        ((DiscoveryManager) callbacks).recordHolder.deviceServicesFound(
                                discoveryContext, deviceServices
                        );
                    }
                }
                // State 1 is set once fetching has been attempted, whether or not any services
                // were found.
                serviceRecord.state = 1;

                discoveryContext.getExplorerId();
            } else {
                Logger.warn("JmdnsServiceManager", "Cannot find the record. Service Name: " + name, null);
            }
        } else {
            Logger.error("JmdnsServiceManager", "Failed to populate device or description", null);
        }
    }
}
