/*
 * Boots the Android side of the platform. The constructor loads plugin factories into the shared
 * plugin registry. createPlatform builds the local device record and its service map, and the
 * create and get methods assemble the local channels, the external consumers and the discovery
 * explorers. The static start method drives them in a fixed order: manager, platform, channels,
 * registrar and explorers, installed services, manager start, system services, then one router per
 * external channel. Plugin ChannelSource and ServiceInstaller factories are read back from the
 * registry the constructor fills, so the constructor must run before any create method.
 */
package platform;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import app.discovery.Device;
import app.discovery.ExtendedInfo;
import discovery.DeviceOptions;


import app.registrar.Transport;

import connection.Logger;

import transport.CacheChannel;
import transport.Channel;
import transport.ChannelSource;
import transport.LocalChannel;
import transport.TransportChannel;

import net.MacFormatter;
import mdns.DeviceLog;
import mdns.MdnsService;

import app.platform.service.BaseRegistrar;
import app.platform.service.ServiceRegistry;
import app.registrar.DiscoveryExplorer;
import api.DefaultPlatformManager;
import api.DeviceKey;
import api.ServiceKey;

import device.DefaultLog;
import device.DeviceAccess;
import device.DeviceEvents;
import device.DeviceManager;
import device.LogKey;

import plugins.PluginFactory;

import host.GenericKey;

import config.DeviceCache;
import app.service.ServiceConfigParser;

import network.NetworkMonitor;

import memory.MemoryProducer;
import local.LocalConsumer;
import consumers.MdnsConsumer;

import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.plugin.PluginManager;
import app.discovery.ServiceListener;
import app.platform.service.PlatformCoreManager;
import app.platform.service.ServiceManager;
import app.platform.service.ThreadPoolServeTask;
import app.registrar.CallbackConnectionCache;
import app.registrar.DeviceManagerService;
import app.registrar.DiscoveryManager;
import app.registrar.EndpointDiscoveryService;
import app.registrar.RegistrarService;
import app.registrar.ThreadPoolServiceRouter;
import app.discovery.Route;
import connection.ServiceUtils;
import connection.ThreadPool;
import network.MulticastAddress;
import org.apache.thrift.transport.TServerTransport;
import transport.MemoryTransport;

public class AndroidPlatform extends PluginManager implements ServiceRegistry<GenericAndroidPlatform> {
    public static final int ERROR_CODE = 0;

    public AndroidParams config;
    public Context context;

    /**
     * The cast requires args to be AndroidParams. Plugin config names come first from an optional
     * SDK package's assets, and that list is passed into the scan of the app's own context. A
     * missing package or unreadable assets only log and leave that list null.
     */
    public AndroidPlatform(PlatformArgs args) {
        config = (AndroidParams) args;
        context = config.context;

        FactoryRegistry factories = PluginManager.pluginRegistry;
        String packageName = context.getPackageName();
        Logger.debug("PluginResolver", "ENTER Activate Plugins", null);

        List<String> sdkPlugins = null;
        try {
            Context sdkContext = context.createPackageContext("com.amazon.whisperplay.contracts", 0);
            sdkPlugins = PluginManager.DexScanner.findPluginConfigs(sdkContext, null);
        } catch (PackageManager.NameNotFoundException nnfe) {
            Logger.warn("PluginResolver", "No Whisperplay SDK package", null);
        } catch (Exception e) {
            Logger.error("PluginResolver", "Cannot access sdk assets", null);
        }

        // Each listed class needs a public no-argument constructor and must implement
        // PluginFactory. Its map of interface to factory is registered, so a map holding a factory
        // that does not match its key is rejected by FactoryRegistry.register and only logged
        // here.
        List<String> plugins = PluginManager.DexScanner.findPluginConfigs(context.getApplicationContext(), sdkPlugins);
        if (plugins.size() > 0) {
            Logger.info("PluginResolver", "Plugins Found:" + plugins.size(), null);
            Context applicationContext = context.getApplicationContext();
            for (String clazz : plugins) {
                try {
                    Logger.debug("PluginResolver", "Loading class:" + clazz, null);
                    Object instance = Class.forName(clazz).newInstance();
                    if (!(instance instanceof PluginFactory)) {
                        Logger.error("PluginResolver", "Not a Plug In:" + clazz, null);
                        // This throw is caught by the generic catch below, so a class that is not
                        // a plugin is logged twice and skipped. Loading goes on with the next
                        // class, as it does after every other failure.
                        throw new RuntimeException("Not a Plugin:" + clazz);
                    } else {
                        PluginFactory factory = (PluginFactory) instance;
                        Map<Class<?>, Object> platformFactories = factory.create(applicationContext);
                        factories.register(platformFactories);
                        Logger.debug("PluginResolver", clazz + " Loaded and configured", null);
                    }
                } catch (ClassNotFoundException cnfe) {
                    Logger.error("PluginResolver", "Exception loading plugin.", cnfe);
                } catch (InstantiationException ie) {
                    Logger.error("PluginResolver", "Cannot create plugin.", ie);
                } catch (IllegalAccessException iae) {
                    Logger.error("PluginResolver", "Exception loading plugin.", iae);
                } catch (Exception ex) {
                    Logger.error("PluginResolver", "Exception configuring plugin.", ex);
                }
            }
        }
        Logger.debug("PluginResolver", "EXIT Activate Plugins", null);
    }

    @Override
    public String getName() {
        return "AOSP";
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    /**
     * Sets the process-wide log handler before the rest of initialization logs, and seeds the
     * service map with the service and log handlers. It then derives the device id, builds the
     * device record and its device manager, and finally reads the app's service XML.
     */
    @Override
    public Platform createPlatform() {
        GenericAndroidPlatform platform = new GenericAndroidPlatform();
        Context appContext = platform.context = config.context;
        Logger.info("WPLOG", "New log handler set is :" + (Logger.handler = new AndroidLogHandler(appContext)), null);
        HashMap services = new HashMap<>();
        platform.services = services;
        services.put(ServiceKey.class, new AndroidServiceHandler(platform));
        platform.services.put(LogKey.class, new DefaultLog());
        Logger.info("GenericAndroidPlatform", "Initializing.", null);

        // Build the device id from telephony, build, network and bluetooth identifiers.
        Context deviceContext = platform.context;
        StringBuilder longId = new StringBuilder();
        // The "phone" system service is the TelephonyManager.
        TelephonyManager telephony = (TelephonyManager) deviceContext.getSystemService("phone");
        // The IMEI is read only when the phone-state permission is granted; otherwise it adds an
        // empty string to the long id, as it does when API 29+ refuses getDeviceId with a SecurityException.
        String imei;
        try {
            // A result of 0 is PackageManager.PERMISSION_GRANTED.
            imei = deviceContext.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE") == 0
                ? telephony.getDeviceId() : "";
        } catch (SecurityException e) {
            imei = "";
        }
        // The build-derived part starts with the literal "35" and appends digits taken from each
        // Build field through IdDigits. Its last digit is the length of Build.USER mod 10: a
        // 7-character user adds 7, and a 12-character one adds 2.
        StringBuilder pseudoId = new StringBuilder("35");
        IdDigits.append(Build.BOARD, 10, pseudoId);
        IdDigits.append(Build.BRAND, 10, pseudoId);
        IdDigits.append(Build.CPU_ABI, 10, pseudoId);
        IdDigits.append(Build.DEVICE, 10, pseudoId);
        IdDigits.append(Build.DISPLAY, 10, pseudoId);
        IdDigits.append(Build.HOST, 10, pseudoId);
        IdDigits.append(Build.ID, 10, pseudoId);
        IdDigits.append(Build.MANUFACTURER, 10, pseudoId);
        IdDigits.append(Build.MODEL, 10, pseudoId);
        IdDigits.append(Build.PRODUCT, 10, pseudoId);
        IdDigits.append(Build.TAGS, 10, pseudoId);
        IdDigits.append(Build.TYPE, 10, pseudoId);
        String buildId = pseudoId.append(Build.USER.length() % 10).toString();
        String androidId = Settings.Secure.getString(deviceContext.getContentResolver(), "android_id");

        String wifiMac = null;
        try {
            // Takes the first interface whose name contains wlan in any case and has a hardware
            // address. When none does, or enumeration throws, wifiMac stays null and the
            // concatenation below adds the text null.
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface ni = networkInterfaces.nextElement();
                if (ni.getName() != null && ni.getName().matches(".*(?i)(wlan).*")
                        && ni.getHardwareAddress() != null) {
                    wifiMac = MacFormatter.format(ni.getHardwareAddress());
                    break;
                }
            }
        } catch (Exception e) {
            Logger.error("DeviceIds", "Exception when getting WiFi MAC address", e);
        }

        BluetoothAdapter defaultAdapter;
        String btMac;
        // The Bluetooth address is read only when both Bluetooth permissions are granted and a
        // default adapter exists. Any other case, and a null address, contributes an empty string.
        if (deviceContext.checkCallingOrSelfPermission("android.permission.BLUETOOTH") == 0
                && deviceContext.checkCallingOrSelfPermission("android.permission.BLUETOOTH_ADMIN") == 0
                && (defaultAdapter = BluetoothAdapter.getDefaultAdapter()) != null) {
            btMac = defaultAdapter.getAddress();
            if (btMac == null) {
                btMac = "";
            }
            DeviceLog.log("m_szBTMAC ", btMac, "DeviceIds", null);
        } else {
            btMac = "";
        }
        // The package name goes after all the device identifiers, so two apps on the same device
        // hash to different ids.
        String longIdValue = longId.append(imei + buildId + androidId + wifiMac + btMac)
                .append(deviceContext.getPackageName()).toString();
        DeviceLog.log("m_szLongID ", longIdValue, "DeviceIds", null);

        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            Logger.error("DeviceIds", "MessageDigst not found", e);
            digest = null;
        }
        byte[] longIdBytes = longIdValue.getBytes();
        digest.update(longIdBytes, 0, longIdBytes.length);
        byte[] hash = digest.digest();
        String uuid = new String();
        // Hex-encodes the MD5 digest byte by byte. Each byte is masked to 0..255, and values up to
        // 15 get a leading zero, so 0x0a becomes 0a and 0xff stays ff, giving 32 characters for
        // the 16-byte hash.
        for (int i = 0; i < hash.length; i++) {
            int value = hash[i] & 0xff;
            if (value <= 15) {
                uuid = uuid + "0";
            }
            uuid = new StringBuilder(uuid).append(Integer.toHexString(value)).toString();
        }
        // Locale.US keeps the upper-casing the same under any device locale, so 0a always becomes
        // 0A. The result becomes the device's uuid.
        String deviceId = uuid.toUpperCase(Locale.US);
        Logger.debug("DeviceIds", "-------------DeviceID Generated------------:" + deviceId, null);
        Logger.debug("DeviceIds", "DeviceUUID to return :" + deviceId, null);

        // The local device starts with an empty friendly name and an empty route map; start later
        // adds one route per external channel.
        Device device = new Device();
        device.friendlyName = "";
        device.uuid = deviceId;
        device.deviceType = 0;
        device.setFlags[0] = true;
        platform.device = device;
        device.routes = new HashMap<>();
        // Records the device as an Android computer with the build's manufacturer, model, release
        // and incremental version.
        ExtendedInfo details = new ExtendedInfo("Computer", "Android", Build.MANUFACTURER, Build.MODEL,
                Build.VERSION.RELEASE, Build.VERSION.INCREMENTAL);
        DeviceOptions options = new DeviceOptions();
        details.options = options;
        options.mode = 1;
        options.isSet[0] = true;
        Device localDevice = platform.device;
        localDevice.exInfo = details;
        // The same DeviceManager is registered under three keys, and the platform itself under
        // GenericKey. PlatformManager.getService searches this map before the plugin registry, so
        // these entries win over any plugin service of the same type.
        DeviceManager deviceManager = platform.deviceManager = new DeviceManager(platform.context, localDevice);
        platform.services.put(DeviceKey.class, deviceManager);
        platform.services.put(DeviceAccess.class, platform.deviceManager);
        platform.services.put(DeviceEvents.class, platform.deviceManager);
        platform.services.put(GenericKey.class, platform);
        ((DeviceCache) platform.deviceManager.store).refresh();
        platform.networkMonitor = new NetworkMonitor(platform.context);
        platform.serviceConfig = new ServiceConfigParser(platform.context, new app.eventloop.ServiceRegistry(2));
        try {
            PackageManager packageManager = platform.context.getPackageManager();
            // Flag 128 is PackageManager.GET_META_DATA, which is needed for metaData to be filled.
            // The meta-data entry holds an XML resource id that is parsed for hosted services. Any
            // failure is logged, and the platform is still returned.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(platform.context.getPackageName(), 128);
            Bundle metaData = applicationInfo.metaData;
            if (metaData != null && metaData.containsKey("whisperplay")) {
                platform.serviceConfig.parse(packageManager.getResourcesForApplication(applicationInfo)
                        .getXml(applicationInfo.metaData.getInt("whisperplay")), applicationInfo.packageName);
                Logger.debug("GenericAndroidPlatform",
                        "Found " + platform.serviceConfig.services.size() + " services, and "
                        + platform.serviceConfig.unknownEntries.size() + " dial services in "
                        + applicationInfo.packageName + " xml", null);
            } else {
                Logger.info("GenericAndroidPlatform", "No Whisperplay XML, will not be hosting any services", null);
            }
        } catch (Exception e) {
            Logger.error("GenericAndroidPlatform", "Error parsing Application XML file. No services will be hosted", e);
        }
        Logger.info("GenericAndroidPlatform", "Initialized.", null);
        return platform;
    }

    @Override
    public PlatformManager createManager() {
        return new DefaultPlatformManager();
    }

    @Override
    public <F extends Service> F getService(Class<F> type) {
        // Reads the plugins map inherited from PluginManager, the same map applyServices hands to
        // installers. An absent type throws ServiceNotFoundException, so callers that may miss
        // should check hasService first.
        if (!plugins.containsKey(type)) {
            throw new ServiceNotFoundException(0);
        }
        return (F) plugins.get(type);
    }

    @Override
    public <F extends Service> boolean hasService(Class<F> type) {
        return plugins.containsKey(type);
    }

    /**
     * Returns a new mutable map on each call, because start adds the system services into it.
     */
    @Override
    public Map<String, BaseRegistrar> getAnnouncers() {
        return new HashMap<>();
    }

    /**
     * PlatformManager.getPlatformName returns this value.
     */
    @Override
    public String getDefaultChannel() {
        return "memory";
    }

    /**
     * Builds the in-process channel table: the cache channel and memory producer first, then every
     * LocalChannel offered by a plugin ChannelSource. Other channel kinds from a source are left
     * to createConsumers, and a source returning null is skipped.
     */
    @Override
    public Map createChannelFactories(Platform platform) {
        GenericAndroidPlatform androidPlatform = (GenericAndroidPlatform) platform;
        Map<String, LocalChannel> channels = new ConcurrentHashMap<String, LocalChannel>();

        // Add in the in-proc memory channel.
        putTransportServer(channels, new CacheChannel());
        Logger.info("PlatformOptionsImpl", "Added memory channel as internal channel", null);

        putTransportServer(channels, new MemoryProducer());

        // Add in any / all loaded plugin local channels.
        for (ChannelSource source : PluginManager.pluginRegistry.getFactories(ChannelSource.class)) {
            Channel[] staticChannels = source.getChannels();
            if (staticChannels != null) {
                for (Channel result : staticChannels) {
                    if (result instanceof LocalChannel) {
                        putTransportServer(channels, (LocalChannel) result);
                    }
                }
            }
        }
        return channels;
    }

    @Override
    public Map createConsumers(Platform platform) {
        GenericAndroidPlatform androidPlatform = (GenericAndroidPlatform) platform;

        // In start this is the same Context the platform was given, since both come from the one
        // AndroidParams.
        Context localContext = this.context;

        Map<String, TransportChannel> channels =
            new ConcurrentHashMap<String, TransportChannel>();

        // Add in the MDNS channel.
        MdnsConsumer mdnsConsumer = new MdnsConsumer(localContext, androidPlatform.new HttpTask());
        putTransport(channels, mdnsConsumer);

        // Add in the local channel.
        LocalConsumer localConsumer = new LocalConsumer();
        putTransport(channels, localConsumer);

        // Add in any / all loaded plugin transport channels.
        for (ChannelSource source : PluginManager.pluginRegistry.getFactories(ChannelSource.class)) {
            Channel[] staticChannels = source.getChannels();
            if (staticChannels != null) {
                for (Channel result : staticChannels) {
                    if (result instanceof TransportChannel) {
                        putTransport(channels, (TransportChannel) result);
                    }
                }
            }
        }
        return channels;
    }

    /**
     * Builds the discovery explorers: an mDNS service under "mdns", plus a Transport explorer,
     * keyed by its explorer id, for each external channel named in Transport.channelMappings. It
     * reads PlatformManager.getInstance(), so the instance must already be set and its channels
     * filled, as start does before calling it.
     */
    @Override
    public Map<String, DiscoveryExplorer> getChannels() {
        Map services = new HashMap();
        services.put("mdns", new MdnsService(context));

        // Only channels with a service name in Transport.channelMappings get a registrar
        // entry; the others are skipped.
        for (TransportChannel channel : PlatformManager.getInstance().getChannels()) {
            String channelName = channel.getName();
            String serviceName = (String) Transport.channelMappings.get(channelName);
            Transport reg;
            if (serviceName != null) {
                reg = new Transport(channelName, serviceName);
            } else {
                reg = null;
            }
            if (reg != null) {
                services.put(reg.getExplorerId(), reg);
            }
        }

        return services;
    }

    /**
     * Each plugin ServiceInstaller, in registration order, adds its services into the shared
     * plugins map. start runs this before the manager starts.
     */
    @Override
    public void applyServices() {
        for (ServiceInstaller installer :
                PluginManager.pluginRegistry.getFactories(ServiceInstaller.class)) {
            installer.install(plugins);
        }
    }

    /**
     * The platform's start: the provider builds the manager (the process instance), the platform,
     * the channels and the explorers; the in-process registrar and its system services come up; the
     * manager starts; then the listener hears onConnected.
     */
    public static synchronized PlatformManager start(Context context, PlatformListener listener) throws Exception {
        AndroidPlatform provider = new AndroidPlatform(new AndroidParams(context));
        PlatformManager manager = provider.createManager();
        // The instance is published before the platform is built, because later steps, notably
        // getChannels, reach the manager through getInstance.
        PlatformManager.instance = manager;
        manager.platform = provider.createPlatform();
        manager.addRegistry(provider);
        // The channel tables must be filled before getChannels, which iterates manager.channels.
        manager.channelFactories.putAll(provider.createChannelFactories(manager.platform));
        manager.channels.putAll(provider.createConsumers(manager.platform));

        // The registrar and the endpoint discovery service are tied together through the
        // DiscoveryManager built next. Each explorer is initialized with that manager, the
        // registrar and the endpoint filter store before any explorer starts.
        RegistrarService registrar = new RegistrarService();
        EndpointDiscoveryService endpoints = new EndpointDiscoveryService(registrar,
                new CallbackConnectionCache(new Class<?>[]{ServiceListener.class}));
        registrar.discoveryManager = new DiscoveryManager(registrar, endpoints);
        PlatformCoreManager core = PlatformCoreManager.instance = new PlatformCoreManager(registrar, manager.channels);
        core.explorers.putAll(provider.getChannels());
        for (DiscoveryExplorer explorer : core.explorers.values()) {
            explorer.initialize(registrar.discoveryManager, registrar, endpoints.filterStore);
        }
        // A ServiceDescription with this id now makes PlatformManager.createChannel pick the cache
        // channel factory.
        MemoryTransport.registry.put(ServiceUtils.REGISTRAR_SID, registrar);

        provider.applyServices();
        // manager.start initializes the platform and starts every channel and the lifecycle; a
        // second start in the process is ignored through its counter.
        manager.start();

        // System services are added to the registrar and served by a ServiceManager container only
        // once the manager runs, and explorers start only after that.
        Map<String, BaseRegistrar> systemServices = provider.getAnnouncers();
        systemServices.put("amzn.dmgr", new DeviceManagerService(registrar.discoveryManager));
        systemServices.put("amzn.endpoint", endpoints);
        registrar.systemServices.putAll(systemServices);
        new ServiceManager(systemServices, 8, registrar).container.start();
        registrar.discoveryManager.startExplorers();
        core.started = true;
        // A router on each external channel takes remote devices' connections to the local services and
        // callbacks; the local device's route on the channel is where it listens (on the LAN address for "inet").
        for (Map.Entry<String, TransportChannel> channel : manager.channels.entrySet()) {
            // The advertised route comes from the channel's settings for the encoded delegate
            // transport.
            TServerTransport delegate = core.createDelegateTransport(channel.getValue(), false);
            Route route = channel.getValue().getSettings(channel.getValue().encode(delegate, false));
            if (channel.getKey().equals("inet")) {
                route.ipv4 = MulticastAddress.getHostAddress();
            }
            ((GenericAndroidPlatform) manager.platform).device.putRoute(channel.getKey(), route);
            // Its pool runs the two bridges (one each way) of every connection.
            ThreadPool bridges = new ThreadPool("Router_" + channel.getKey());
            bridges.start(20, null, true);
            // The router serves the wrapped delegate for the registrar using the bridges pool. Its
            // serve loop runs on its own named thread, so start moves on to the next channel
            // without blocking.
            ThreadPoolServiceRouter router = new ThreadPoolServiceRouter(core.wrapTransport(delegate, channel.getKey(), false),
                    registrar, false, bridges, channel.getKey());
            new Thread(new ThreadPoolServeTask(core, router), "Router_" + channel.getKey()).start();
        }
        // The listener is called only after a router thread has been launched for every external
        // channel.
        listener.onConnected();
        return manager;
    }
}
