package connection;

import app.discovery.CallbackRegistration;
import app.discovery.Device;
import app.discovery.DeviceInfo;
import app.discovery.DiscoveryServiceClient;
import app.discovery.Route;
import app.discovery.ServiceDescription;
import app.discovery.ServiceRegistrar;

import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

import text.StringUtils;

import work.errors.StatusException;
import work.errors.WrappedCauseException;

import platform.PlatformManager;

import org.apache.thrift.protocol.TProtocol;

import transport.BridgeTransport;
import transport.ChannelConfig;
import transport.DelegatingTransport;
import transport.WhisperLinkTransport;
import transport.MemoryTransport;
import transport.SecureTransportFactory;
import transport.TransportChannel;
import transport.TransportFactory;

import org.apache.thrift.TServiceClientFactory;
import org.apache.thrift.TException;
import org.apache.thrift.TServiceClient;

import org.apache.thrift.protocol.TBinaryProtocol;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * A managed connection to a service.
 */
public class ServiceConnection2<N, T extends TServiceClient> {

    /**
     * These are matched as substrings of exception messages by handleConnectException to detect
     * network failures.
     */
    public static final String[] networkErrorCodes = new String[] { "ETIMEDOUT", "EHOSTUNREACH", "ECONNREFUSED" };

    public N client;
    public TTransport transport;
    public TServiceClientFactory<T> clientFactory;
    public ServiceDescription description;

    public Device device;
    public String deviceName;
    public Logger.Metrics.Recorder metricKey;
    public boolean metricsEnabled;
    public String protocol;
    public String channel;

    /**
     * Create a connection to the service described by the device callback.
     *
     * @param deviceCallback The DeviceCallback.
     * @param clientFactory The TClientFactory for a new client.
     * @throws IllegalArgumentException When the deviceCallback, its description or the clientFactory is null.
     */
    public ServiceConnection2(CallbackRegistration deviceCallback, TServiceClientFactory<T> clientFactory) {

        if (deviceCallback == null) throw new IllegalArgumentException("Input DeviceCallback is null");
        final ServiceDescription description = deviceCallback.callbackService;
        if (description == null) throw new IllegalArgumentException("Input DeviceCallback has null description");

        if (clientFactory == null) throw new IllegalArgumentException("Input TServiceClientFactory<T> is null");
        initialize(deviceCallback.device, description, clientFactory, null);
    }

    /**
     * Callback for callers using this class as async.
     *
     * @param <N> The service or client the connection provides.
     */
    public interface Callback<N> {

        /**
         * Called when the connection is complete.
         * @param client The service or client object.
         * @throws TException When handling the client fails.
         */
        void onSuccess(N client) throws TException;

        /**
         * Called when the connection fails.
         * @param code The error code.
         */
        void onError(int code);
    }

    /**
     * Create a connection to a service on the local device.
     *
     * @param serviceDescription The description of the service we want to connect with.
     * @param clientFactory The TClientFactory for a new client.
     */
    public ServiceConnection2(ServiceDescription serviceDescription, TServiceClientFactory<T> clientFactory) {

        initialize(null, serviceDescription, clientFactory, null);
        // Only the public constructors that take a device or description enable metrics. The
        // callback constructor leaves them off.
        metricsEnabled = true;
    }

    /**
     * Create a connection to a remote endpoint.
     *
     * The connection will run through the available transport channels and establish the most appropriate
     * available connection to the specified device/service.
     *
     * @param device The remote device.
     * @param description The description of the service we want to connect with.
     * @param clientFactory The TClientFactory for a new client.
     * @param caCerts Optional list; it is copied but not kept.
     */
    public ServiceConnection2(Device device, ServiceDescription description,
                TServiceClientFactory<T> clientFactory, List<String> caCerts) {

        if (device == null) throw new IllegalArgumentException("Input Device is null");
        if (description == null) throw new IllegalArgumentException("Input Description is null");
        if (clientFactory == null) throw new IllegalArgumentException("Input TServiceClientFactory<T> is null");
        initialize(device, description, clientFactory, caCerts);
        metricsEnabled = true;
    }

    /**
     * Cleans up a connection so it cannot be used anymore.
     */
    public synchronized void close() {

        Logger.debug("Connection", "calling Connection.close for device() "+ServiceUtils.describe(device), null);
        if(transport != null) {
            transport.close();
            transport = null;
        }
        client = null;
    }

    /**
     * This function blocks and returns a new client when connected to the service exported by the
     * specified device. This function will fail with an exception if the service isn't available
     * for the some network or security reason.
     *
     * @return A synchronous client ready for use.
     * @throws TException Exceptions related to making the call.
     */
    public synchronized N connect() throws TException {
        return connectWithFailover(null, true, null, 0, null);
    }

    /**
     * This function blocks and returns a new client when connected to the service exported by the
     * specified device. This function will fail with an exception if the service isn't available
     * for the some network or security reason.
     *
     * @param timeout Timeout for the connection.
     * @return A synchronous client ready for use.
     * @throws TException Exceptions related to making the call.
     */
    public synchronized N connectWithTimeout(int timeout) throws TException {
        return connectWithFailover(null, true, null, timeout, null);
    }

    /**
     * Connects while recording attempt, success and failure metrics, including the transports
     * that were excluded during failover.
     *
     * @param channel The channel over which to connect (if specified).
     * @param retryEnabled Whether to retry the connection if it fails.
     * @param protocol The protocol to use over the channel.
     * @param timeout Timeout value to use.
     * @param target Not used; the loop is always started without a target.
     * @return Client to the service.
     * @throws TException Thrown when the connection fails.
     */
    public final N connectWithFailover(String channel, boolean retryEnabled, String protocol, int timeout,
            ConnectionTarget target) throws TException {
        synchronized (this) {
            HashSet<String> excludedTransports = new HashSet<>();
            try {
                if (metricsEnabled) {
                    Logger.recordMetric(metricKey, "CONNECTION_ATTEMPTS_" + deviceName,
                            Logger.Metrics.Operation.COUNTER, 1.0);
                }
                // The excluded set is filled in by connectLoop and read here, so each excluded
                // transport is counted as a failure.
                N connected = connectLoop(channel, retryEnabled, protocol, timeout, null, excludedTransports);
                if (metricsEnabled) {
                    Logger.recordMetric(metricKey,
                            String.format("%s%s_%s", "CONNECTION_SUCCESS_", deviceName, this.channel),
                            Logger.Metrics.Operation.COUNTER, 1.0);
                }
                return connected;
            } catch (TException e) {
                if (metricsEnabled) {
                    if (!excludedTransports.isEmpty()) {
                        for (String excluded : excludedTransports) {
                            Logger.recordMetric(metricKey,
                                    String.format("%s%s_%s", "CONNECTION_FAILURE_", deviceName, excluded),
                                    Logger.Metrics.Operation.COUNTER, 1.0);
                        }
                    }
                    Logger.recordMetric(metricKey,
                            String.format("%s%s_%s", "CONNECTION_FAILURE_", deviceName, this.channel),
                            Logger.Metrics.Operation.COUNTER, 1.0);
                }
                throw e;
            }
        }
    }

    /**
     * This connects to the remote device in a loop. Establishing the connection can fail when the
     * service registrar can't be contacted, the device is not registered, or the connection can't
     * be made.
     *
     * When a retry is possible, the connection is retried until the attempts are exhausted. When
     * no channel was requested and the chosen transport was unreachable, that transport is excluded
     * and the attempts start over.
     *
     * @param channel The channel over which to connect (if specified).
     * @param retryEnabled Whether to retry the connection if it fails.
     * @param protocol The protocol to use over the channel.
     * @param timeout Timeout value to use.
     * @param target A ConnectionTarget bundle passed on to each connection attempt.
     * @param excludedTransports a list of transports already tried and failed, so we don't redo them.
     * @return Client to the service, never null.
     * @throws StatusException Thrown when the connection fails.
     */
    public N connectLoop(String channel, boolean retryEnabled, String protocol, int timeout,
            ConnectionTarget target, Set<String> excludedTransports) throws StatusException {

        synchronized (this) {
            // An existing client is returned unchanged, and the protocol, channel and excluded set
            // are ignored. close() must run first to force a new connection.
            if (client == null) {

                this.protocol = protocol;

                // Each pass of the outer loop restarts the attempt count at zero, so a failover
                // gives the remaining transports a full set of tries. The loop only ends by
                // returning a client or by an exception escaping.
                while (true) {
                    int attempt = 0;
                    while (true) {

                        Logger.debug("Connection", "Connection Attempt #:"+attempt+": Excluded transports :"+excludedTransports, null);
                        boolean failedOver = false;
                        try {
                            try {
                                // Build the connection
                                return client = connectOnce(channel, this.protocol, timeout, target, excludedTransports);

                            } catch (WrappedCauseException e) {

                                // The cause is cast to TTransportException after checking for
                                // StatusException. That cast only holds if StatusException
                                // is a TTransportException.
                                if (e.cause instanceof StatusException && metricsEnabled) {
                                    Logger.recordMetric(metricKey,
                                            String.format("%s%d_%s_%s", "CLIENT_WPTE_ERROR_CODE_", ((TTransportException) e.cause).getType(), deviceName, this.channel),
                                            Logger.Metrics.Operation.COUNTER, 1.0);
                                }
                                // Connection failed, attempt retry again.
                                attempt++;
                                checkRetry(retryEnabled, attempt, e);
                            }
                            catch (StatusException e) {

                                if (metricsEnabled) {
                                    String errMsg = e.getMessage();
                                    if (StringUtils.isNullOrEmpty(errMsg)
                                            || !errMsg.contains("SocketTimeoutException")) {
                                        // A message containing "SocketTimeoutException" is counted
                                        // under code 1007 instead of the exception's own code, so
                                        // timeouts get their own counter.
                                        Logger.recordMetric(metricKey, String.format("%s%d_%s_%s",
                                                "CLIENT_WPTE_ERROR_CODE_", e.getType(), deviceName, this.channel),
                                                Logger.Metrics.Operation.COUNTER, 1.0);
                                    } else {
                                        Logger.recordMetric(metricKey, String.format("%s%d_%s_%s",
                                                "CLIENT_WPTE_ERROR_CODE_", 1007, deviceName, this.channel),
                                                Logger.Metrics.Operation.COUNTER, 1.0);
                                    }
                                }
                                Logger.warn("Connection", "Exception in connection. Exception code :"+e.getType()+"LogMetric :"+metricsEnabled, null);
                                int code = e.getType();
                                // Only fail over when no channel was requested and the used transport was unreachable.
                                if (!StringUtils.isNullOrEmpty(channel) || (code != 2
                                        && code != 1012)
                                        || this.channel == null) {
                                    // We don't support any other failures, so lets throw this.
                                    throw e;
                                }
                                Logger.info("Connection", "Excluded transport :"+this.channel, null);
                                if (metricsEnabled) {
                                    Logger.recordMetric(metricKey,
                                            String.format("%s%s_%s",  "CONNECTION_FAIL_OVER_", deviceName, this.channel),
                                            Logger.Metrics.Operation.COUNTER, 1.0);
                                }
                                // this.channel was set by getTransport during the failed attempt.
                                // Adding it here makes the next getTransport call skip that
                                // channel when it picks one.
                                excludedTransports.add(this.channel);
                                failedOver = true;
                            }
                        } catch (Throwable t) {

                            // Close the connection if creating the client failed or ran out of tries.
                            close();
                            throw t;
                        }
                        // This is reached only after a WrappedCauseException that checkRetry let through,
                        // or after a failover. Closing drops the half-built transport and client
                        // before the next attempt reassigns them.
                        close();
                        if (failedOver) {
                            // Start the attempts over on the remaining transports.
                            break;
                        }
                    }
                }
            }
            return client;
        }
    }

    /**
     * Try to create a new connection on this object.
     *
     * <b>WARNING: DO NOT USE THIS FUNCTION UNLESS YOU KNOW WHAT YOU ARE DOING. This function builds
     * a connection object and assigns it internally. This connection must be cleaned up.</b>
     *
     * @param channel The channel to use.
     * @param protocol The protocol to use communicate to service.
     * @param timeout Timeout for the connection.
     * @param preestablishedTarget Passed on to createConnectionTarget, which does not use it.
     * @return The client.
     * @throws StatusException When no transport or client could be made.
     * @throws WrappedCauseException When the connection may be retried.
     */
    public synchronized N connectOnce(String channel, String protocol, int timeout,
            ConnectionTarget preestablishedTarget, Set<String> excludedTransports) throws StatusException, WrappedCauseException {
        Logger.debug("Connection", "doConnectOnce, device="+ServiceUtils.describe(device)
            +", service="+description
            +", protocol="+protocol
            +", channel="+channel+"; excluded="+excludedTransports, null);

        try {

            ConnectionTarget target = createConnectionTarget(channel, preestablishedTarget);
            transport = getTransport(target, protocol, timeout, excludedTransports);

            if (transport == null) {
                // Code 1 means no route. handleConnectException treats it as non-recoverable and
                // rethrows it with the same code.
                throw new StatusException(1);
            }

            // For a MemoryTransport this takes the client from the registry. Otherwise it keeps
            // the current client, which is null during a fresh connect, so a new client is built.
            client = getCachedClient();
            if(client == null) {
                if (metricsEnabled) {
                    // The setup timer is started only when a client must be built. The catch block
                    // removes it so a failed attempt leaves no timer running.
                    Logger.recordMetric(metricKey, String.format("%s%s_%s", "CONNECTION_SETUP_TIME_", deviceName, this.channel),
                            Logger.Metrics.Operation.START_TIMER, 0.0);
                }
                transport.open();

                // We are exposing the clientspec to avoid having to redo all of the parsing
                // yet again while it's being set up.
                if(transport instanceof WhisperLinkTransport) {
                    WhisperLinkTransport obtainedTransport = (WhisperLinkTransport)transport;
                    TServiceClientFactory<T> factory = getClientFactory();
                    if (obtainedTransport.clientSpec == null) {
                        // The protocol spec is built once and stored on the transport, so a second
                        // attempt over the same transport reuses it.
                        obtainedTransport.clientSpec = obtainedTransport.toProtocol(obtainedTransport);
                    }
                    client = (N) factory.getClient(obtainedTransport.clientSpec);
                    TTransport wrappedTransport = obtainedTransport.associatedTransport;
                    TProtocol wrappedSpec = null;
                    if(wrappedTransport != null) {
                        wrappedSpec = obtainedTransport.toProtocol(wrappedTransport);
                    }
                    if(wrappedSpec != null) {
                        // The client built over the inner transport is not stored. Only the outer
                        // client is returned.
                        getClientFactory().getClient(wrappedSpec);
                    }
                }
                else {
                    // Non-HTTP transports are wrapped before being handed to the client factory.
                    client = (N) getClientFactory().getClient(new TBinaryProtocol(transport, false, true));
                }

                if (metricsEnabled) {
                    Logger.recordMetric(metricKey, String.format("%s%s_%s", "CONNECTION_SETUP_TIME_", deviceName, this.channel),
                            Logger.Metrics.Operation.STOP_TIMER, 0.0);
                }
            }
        } catch(Exception e) {

            Logger.debug("Connection", "Exception in connection:"+e.getMessage(), e);
            if (metricsEnabled) {
                Logger.recordMetric(metricKey, String.format("%s%s_%s", "CONNECTION_SETUP_TIME_", deviceName, this.channel),
                        Logger.Metrics.Operation.REMOVE_TIMER, 0.0);
            }
            // Order matters here. handleConnectException turns recognised failures into coded
            // ConnectionExceptions, such as 1, 2, 1006, 1011 or 1012, and only returns for the
            // rest. handleErrorResponse then reads the HTTP status and may raise WrappedCauseException.
            // The generic -1 below is reached only if neither throws.
            handleConnectException(e);
            // transport may be null here if getTransport failed. handleErrorResponse then does
            // nothing, because null is not an WhisperLinkTransport.
            handleErrorResponse(transport, protocol, e);
            StatusException connException =  new StatusException(-1,
                    "Unknown error: " + e.getClass().toString() + ":" +  e.getMessage());
            throw connException;
        }
        if (client == null) {
            throw new StatusException(-1, "Connection client is null");
        }
        return client;
    }

    /**
     * Return a cached client, if one exists. Otherwise, return the client we already have.
     *
     * @return Client, which will optionally get an update.
     */
    public final N getCachedClient() {
        /**
         * If we are getting a client using a MemoryTransport, then the transport is a proxy
         * and we are just return the cached instance of the client.
         */
        if(transport instanceof MemoryTransport) {
            Logger.debug("Connection", "Returning a cache transport for "+description.serviceId, null);
            String name = ((MemoryTransport) transport).name;
            // The registry is looked up by the transport's name. If nothing is registered, client
            // becomes null and connectOnce fails with "Connection client is null".
            client = (N)MemoryTransport.registry.get(name);
            if(client == null) {

                Logger.warn("Connection", "Unable to get client for TWpObjectCacheTransport: "
                        +((MemoryTransport) transport).name, null);
                if(metricsEnabled) {
                    Logger.recordMetric(metricKey, String.format("%s%s_%s",
                            "CLIENT_TWPOCTRANSPORT_ERROR_", deviceName, channel),
                            Logger.Metrics.Operation.COUNTER, 1.0);
                }
            }
        }
        return client;
    }

    /**
     *  Gets a connection target object for this connection's device and service.
     * @param channel The channel over which to connect (if specified).
     * @param preestablishedTarget Not used.
     * @return The connection target object
     */
    public synchronized ConnectionTarget createConnectionTarget(String channel,
            ConnectionTarget preestablishedTarget) {
        ServiceUtils.isBridgeService(description);
        return new ConnectionTarget(device, description, channel);
    }

    public final TTransport getTransport(ConnectionTarget target, String protocol, int timeout,
            Set<String> excludedTransports) throws TTransportException {
        TransportFactory tfac = TransportFactory.Holder.INSTANCE;
        Device targetDevice = target.device;
        ServiceDescription targetDescription = target.description;
        String targetChannel = target.channel;
        ServiceConnection2<ServiceRegistrar, DiscoveryServiceClient> registrarConnection = null;
        DeviceInfo connectionInfo;
        // Only a remote device needs the registrar. A null or local device uses the local device
        // as both source and destination.
        if (targetDevice != null && !ServiceUtils.isLocalDevice(targetDevice)) {
            try {
                registrarConnection = ServiceUtils.getRegistrarConnection();
                // The registrar connection is closed in finally whether or not the lookup
                // succeeds.
                connectionInfo = registrarConnection.getClient().getConnectionInfo(targetDevice.uuid);
            } catch (TException e) {
                Logger.error("TTransportManager",
                        "Exception when trying to get ConnectionInfo from Registrar. Using the default device passed in. Exception :"
                        + e.getMessage(), null);
                // If the registrar cannot be reached, the caller's device is used as the
                // destination, with the local device as source.
                connectionInfo = new DeviceInfo();
                connectionInfo.source = ServiceUtils.getLocalDevice(true);
                connectionInfo.destination = targetDevice;
            } finally {
                if (registrarConnection != null) {
                    registrarConnection.close();
                }
            }
            // Prefer the registrar's view of the device when it can serve the requested channel.
            Device registered = connectionInfo.destination;
            // The registrar's copy replaces the caller's device only if it has routes and, when a
            // channel is named, a route for that channel. Otherwise the caller's device is kept as
            // the destination.
            if (registered != null && registered.getRouteCount() != 0
                    && (StringUtils.isNullOrEmpty(targetChannel) || registered.routes.containsKey(targetChannel))) {
                targetDevice = registered;
            } else {
                connectionInfo.destination = targetDevice;
            }
        } else {
            connectionInfo = new DeviceInfo();
            connectionInfo.destination = connectionInfo.source = ServiceUtils.getLocalDevice(true);
        }

        TransportFactory.ChannelPair channelPair;
        if (tfac.requiresSecure(targetDescription)) {
            Logger.debug("TTransportManager", String.format("Get transport for bridge service %s", targetDescription.serviceId), null);
            // Bridge services ignore the requested channel, and the found transport is wrapped in
            // a BridgeTransport for the target device. If nothing is found, the pair has a null
            // transport and null channel, so connectOnce fails with code 1.
            TransportFactory.ChannelPair bridgePair = tfac.createBridge(targetDescription, null, timeout, excludedTransports);
            channelPair = bridgePair != null
                    ? new TransportFactory.ChannelPair(new BridgeTransport(bridgePair.transport, targetDevice), bridgePair.channelId)
                    : new TransportFactory.ChannelPair(null, null);
        } else {
            Device remote = connectionInfo.destination;
            TransportFactory.ChannelPair found;
            boolean secure;
            if (remote == null || ServiceUtils.isLocalDevice(remote)) {
                Logger.debug("TTransportManager", String.format("Get transport for local device %s", targetDescription.serviceId), null);
                found = tfac.createBridge(targetDescription, targetChannel, timeout, excludedTransports);
                secure = false;
            } else {
                Logger.debug("TTransportManager",
                        String.format("Get transport for remote device %s", targetDescription.serviceId + "; channel:" + targetChannel), null);
                secure = ServiceUtils.isSecure(targetDescription.security);
                if (remote != null && remote.getRouteCount() != 0) {
                    TransportChannel externalChannel;
                    if (!StringUtils.isNullOrEmpty(targetChannel)) {
                        if (!StringUtils.isNullOrEmpty(targetChannel) && remote.getRouteCount() != 0
                                && remote.routes.containsKey(targetChannel)) {
                            Logger.debug("TTransportManager", "Getting external transport for channel:" + targetChannel, null);
                            externalChannel = PlatformManager.getInstance().getExternalChannel(targetChannel);
                        } else {
                            externalChannel = null;
                        }
                    } else {
                        // Pick the first connected, not excluded channel that the device has a route for.
                        TreeSet<TransportChannel> availableChannels = new TreeSet<>();
                        if (remote.getRouteCount() != 0) {
                            for (String channelId : remote.routes.keySet()) {
                                TransportChannel candidate = PlatformManager.getInstance().getExternalChannel(channelId);
                                Logger.debug("TTransportManager", "Getting external transport for channel:" + channelId
                                        + ": Channel connected? :" + (candidate == null ? false : candidate.isActive())
                                        + ": ext channel :" + candidate, null);
                                if (candidate != null && candidate.isActive()
                                        && !(excludedTransports != null && excludedTransports.contains(candidate.getName()))
                                        && remote.routes.get(candidate.getName()) != null) {
                                    availableChannels.add(candidate);
                                }
                            }
                        }
                        Iterator<TransportChannel> iterator = availableChannels.iterator();
                        if (iterator.hasNext()) {
                            externalChannel = iterator.next();
                        } else {
                            externalChannel = null;
                        }
                    }
                    if (externalChannel == null) {
                        Logger.error("TTransportManager",
                                "Unable to get external transport, channel factory is null, channel=" + targetChannel, null);
                        found = null;
                    } else {
                        Route route = remote.routes.get(externalChannel.getName());
                        if (route != null) {
                            ChannelConfig.Builder builder = new ChannelConfig.Builder();
                            TTransport channelTransport;
                            if (secure) {
                                builder.route = route;
                                // A negative timeout is clamped to 0 for both the connect and read
                                // timeouts. For example, -1 becomes 0 and 5000 stays 5000.
                                builder.connectTimeout = timeout < 0 ? 0 : timeout;
                                builder.readTimeout = timeout < 0 ? 0 : timeout;
                                channelTransport = externalChannel.createOutput(builder.build());
                            } else {
                                builder.route = route;
                                builder.connectTimeout = timeout < 0 ? 0 : timeout;
                                builder.readTimeout = timeout < 0 ? 0 : timeout;
                                channelTransport = externalChannel.createInput(builder.build());
                            }
                            found = new TransportFactory.ChannelPair(channelTransport, externalChannel.getName());
                        } else {
                            Logger.error("TTransportManager",
                                    "Unable to get external transport, route info null, channel=" + targetChannel, null);
                            found = null;
                        }
                    }
                } else {
                    Logger.error("TTransportManager",
                            "Unable to get external transport, device or routes is null, channel=" + targetChannel, null);
                    found = null;
                }
            }
            if (found == null) {
                // The requested channel is still recorded with a null transport, so a failover can
                // name it.
                channelPair = new TransportFactory.ChannelPair(null, targetChannel);
            } else {
                TransportChannel foundChannel = PlatformManager.getInstance().getExternalChannel(found.channelId);
                Device local = connectionInfo.source;
                String routeString;
                // The route string comes only from a route the local device has on the chosen
                // channel. Otherwise it is null.
                if (foundChannel != null && local != null && local.getRouteCount() > 0
                        && local.routes.containsKey(found.channelId)) {
                    routeString = foundChannel.toSpec(local.routes.get(found.channelId));
                } else {
                    routeString = null;
                }
                TTransport channelTransport = found.transport;
                // Delegating and memory transports are used as they are. Other transports are
                // wrapped for the service: a secure wrapper when the description is secure and the
                // factory service exists, else an WhisperLinkTransport.
                if (!(channelTransport instanceof DelegatingTransport) && !(channelTransport instanceof MemoryTransport)) {
                    if (PlatformManager.getInstance().hasService(SecureTransportFactory.class) && secure) {
                        channelTransport = PlatformManager.getInstance().getService(SecureTransportFactory.class)
                                .open(channelTransport, null, targetDescription, local, remote, found.channelId,
                                        protocol, connectionInfo.sourceServicesHash, connectionInfo.connectionInfoVersion,
                                        routeString, local.accountHint, ServiceUtils.getDeviceMetadata(local));
                    } else {
                        channelTransport = new WhisperLinkTransport(channelTransport, null, targetDescription, local, remote,
                                true, null, null, found.channelId, protocol, false, connectionInfo.sourceServicesHash,
                                connectionInfo.connectionInfoVersion, routeString, local.accountHint,
                                ServiceUtils.getDeviceMetadata(local));
                    }
                }
                channelPair = new TransportFactory.ChannelPair(channelTransport, found.channelId);
            }
        }
        // This sets the connection's current channel as a side effect. Metrics and failover read
        // it after each attempt.
        this.channel = channelPair.channelId;
        return channelPair.transport;
    }

    public void handleConnectException(Exception e) throws StatusException {
        boolean isNonRecoverable = false;
        if(e instanceof StatusException) {
            StatusException connEx = (StatusException)e;
            final int code = connEx.getType();
            // Code 1 (no route) is rethrown as non-recoverable, before any message matching is
            // done.
            if(code == 1) {
                isNonRecoverable = true;
                Logger.warn("Connection", "No route to service :"+
                        description+": on device :"+ServiceUtils.describe(device), null);
            }
        }

        if(isNonRecoverable) {
            throw new StatusException(1, e);
        }

        boolean networkProblem = false;
        String errMsg = e.getMessage();
        if(!StringUtils.isNullOrEmpty(errMsg)){
            // The first network code found in the message wins. Only that one is logged and
            // counted.
            for (String errCode: networkErrorCodes) {
                if(errMsg.contains(errCode)){
                    networkProblem = true;
                    Logger.warn("Connection", "Could not reach service."+description+
                            "On device :"+ServiceUtils.describe(device)+
                            ". Error code :"+errCode, null);
                    Logger.debug("Connection", "Message :"+errMsg, null);
                    if(metricsEnabled) {
                        Logger.recordMetric(metricKey, String.format("%s%s_%s_%s",
                                "CLIENT_WPTE_ERROR_CODE_", errCode, deviceName, channel),
                                Logger.Metrics.Operation.COUNTER, 1.0);
                    }
                    break;
                }
            }
        }

        if(!networkProblem) {
            // For a local or absent device, a transport failure becomes 1006 if a bridge service
            // refused the connection, and 1011 otherwise.
            if((device == null || ServiceUtils.isLocalDevice(device)) && (e instanceof TTransportException)) {
                boolean connectionRefused = false;
                String errMsg1 = e.getMessage();
                if(ServiceUtils.isBridgeService(description)) {
                    if((device == null || ServiceUtils.isLocalDevice(device)) && errMsg1 != null
                            && errMsg1.contains("Connection refused")) {
                        connectionRefused = true;
                    }
                }
                if(connectionRefused) {
                    throw new StatusException(1006, e);
                }
                throw new StatusException(1011, e);
            }

            boolean hostUnreachable = false;
            if (device != null && !ServiceUtils.isLocalDevice(device) && (e instanceof TTransportException)) {
                TTransportException tEx = (TTransportException)e;
                int errCode = tEx.getType();
                // For a remote device, transport codes 1 and 3 become 1012 (host unreachable),
                // which connectLoop may fail over on.
                if(errCode == 1 || errCode == 3) {
                    hostUnreachable = true;
                }
            }

            if(hostUnreachable) {
                throw new StatusException(1012, e);
            }
            // Failures that match none of the cases return here, so the caller goes on to
            // handleErrorResponse.
            return;
        }

        // Hand the device to the registrar; a failure to reach the registrar is only logged.
        List<Device> devices = Arrays.asList(device);
        ServiceConnection2<ServiceRegistrar, DiscoveryServiceClient> registrarConnection = null;
        try {
            registrarConnection = ServiceUtils.getRegistrarConnection();
            registrarConnection.connect().verifyConnectivity(devices);
        } catch (TException registrarException) {
            Logger.error("WhisperLinkUtil", "Could not connect to Registrar", registrarException);
        } finally {
            if (registrarConnection != null) {
                registrarConnection.close();
            }
        }
        Logger.debug("Connection", "Return ERROR_DEVICE_UNREACHABLE", null);
        throw new StatusException(2, e);
    }

    /**
     * Check if a connection should be retried based on the exception received and number of tries.
     *
     * @param retry True to retry.
     * @param attempt The attempt number.
     * @param e The exception received.
     * @throws StatusException to throw back out
     */
    public final void checkRetry(boolean retry, int attempt, WrappedCauseException e) throws StatusException {

        Logger.debug("Connection", "Attempts per channel :" + attempt +": channel :"+channel+": should Retry :"+retry, null);
        // Attempts are counted from 1 after the first failure. With retry enabled, a failure at
        // attempt 1 is retried and one at attempt 2 throws, so there are at most two tries per
        // transport round.
        if (!retry || attempt >= 2 ) {
            // The WrappedCauseException's cause is wrapped under code -1, so the caller sees a plain
            // connection failure.
            throw new StatusException(-1, e.cause);
        }
    }

    /**
     * Handle the error code received from the transport
     * @param transport The transport from which the response was obtained from
     */
    public void handleErrorResponse(TTransport transport, String protocol, Exception e)
            throws StatusException, WrappedCauseException {
        if(transport instanceof WhisperLinkTransport) {
            WhisperLinkTransport httpTransport = (WhisperLinkTransport)transport;
            int errCode = -1;
            try {
                httpTransport.readResponse();
                errCode = httpTransport.statusCode;
                Logger.debug("Connection", "Error code obtained from response :"+errCode, null);
            } catch (TTransportException tEx) {
                Logger.warn("Connection", "ErrorType: " + tEx.getType() + " " + tEx.toString(), null);
            }

            if(errCode == -1) {
                Logger.error("Connection", "Could not get response code for connection failure to :"+
                        description+": on device :"+ServiceUtils.describe(device), null);
            }

            // With no status read, a StatusException with a non-zero code is rethrown as is.
            // Anything else becomes code -1.
            if(errCode == -1) {

                boolean isConnectionException = e instanceof StatusException;
                if(isConnectionException && ((StatusException) e).getType() != 0) {
                    throw (StatusException)e;
                }
                else {
                    throw new StatusException(-1, e);
                }
            }

            StatusException connEx = WhisperLinkTransport.fromCode(errCode);
            boolean performRetry;
            synchronized (this) {
                performRetry = false;
                String newProtocol;
                String instances;
                switch (errCode) {
                    case 401:
                        Logger.info("Connection", "Unable to authenticate with other device, clearing tokens and retrying (once).", null);
                        // Stored tokens for the device are removed, and a single retry is
                        // signalled. checkRetry's limit stops any further repeats.
                        final Device device1 = device; // Copy in a Device variable to avoid NPE
                        if (device1 == null) {
                            break;
                        }
                        if(PlatformManager.getInstance().hasService(SecureTransportFactory.class)) {
                            PlatformManager.getInstance().getService(SecureTransportFactory.class).remove(device1.uuid);
                        }
                        performRetry = true;
                        break;
                    case 501:
                        Map<String, String> headers = httpTransport.headers;
                        if (headers == null) {
                            instances = null;
                        } else {
                            instances = headers.get("x-amzn-avail-prots");
                        }

                        Logger.info("Connection", "supported headers :"+instances, null);
                        newProtocol = null;
                        if ( !StringUtils.isNullOrEmpty(instances) ) {
                            // The first supported protocol in the comma-separated header that
                            // differs from the current one is chosen. If none is found, no retry
                            // is made.
                            for (String p : instances.split(",")) {
                                p = p.trim();
                                if (ServiceUtils.isSupportedProtocol(p)) {
                                    if (!p.equals(this.protocol)) {
                                        newProtocol = p;
                                        break;
                                    }
                                }
                            }
                        }

                        if(StringUtils.isNullOrEmpty(newProtocol)) {
                            break;
                        }

                        Logger.info("Connection", "Specified protocol " + protocol +
                                " is not supported, attempting connection again with new protocol: " + newProtocol, null);
                        // connectLoop reads this.protocol on each attempt, so the retry uses the
                        // new protocol.
                        this.protocol = newProtocol;
                        performRetry = true;
                        break;
                    case 505:
                        if (device != null) {
                            Logger.info("Connection", "Service requires symmetric discovery but the local device is unknown on destination device", null);
                            Device device2 = device; // Copy in a Device variable to avoid NPE
                            String channel2;
                            synchronized (this) {
                                channel2 = channel;
                            }
                            // A retry is allowed only if the device matches on the current
                            // channel.
                            if(ConnectionInfo.matchesDevice(device2, channel2)) {
                                performRetry = true;
                            }
                        }
                        // fall through: the code is still logged as not recognized
                    default:
                        Logger.debug("Connection", "Error code is not recognized, code="+errCode, null);
                        break;
                }
            }
            Logger.debug("Connection", "Error code obtained from response="+errCode+", performRetry="+performRetry, null);
            // Non-HTTP transports never reach here, since this method returns quietly for them.
            if (performRetry) {
                throw new WrappedCauseException("Connection retry is possible", connEx);
            } else {
                throw connEx;
            }
        }
    }

    /**
     * Return the client associated with this connection.
     * @return A valid client or null.
     */
    public synchronized N getClient() {
        return client;
    }

    /**
     * Return the client factory associated with this connection.
     * @return A TClientFactory
     */
    public synchronized TServiceClientFactory<T> getClientFactory(){
        return clientFactory;
    }

    /**
     * Initialize class, called from the constructors.
     *
     * @param device A valid device, or null for the local device.
     * @param description Description of the service supported by the client.
     * @param factory The new client factory.
     * @param caCerts Optional list; it is copied but not kept.
     */
    public final void initialize(Device device, ServiceDescription description, TServiceClientFactory<T> factory,
                            List<String> caCerts) {

        client = null;
        transport = null;

        this.clientFactory = factory;

        // The local device is kept as null.
        if(device == null || ServiceUtils.isLocalDevice(device)) {
            // A local device is stored as null. The rest of the class treats null as meaning
            // local.
            device = null;
        }
        this.device = device;
        this.description = description;
        if (caCerts != null && !caCerts.isEmpty()) {
            new ArrayList<String>(caCerts);
        }
        String serviceName;
        if(ServiceUtils.isBridgeService(description)) {
            // Bridge services are named for metrics by the package name instead of the service
            // name.
            serviceName = PlatformManager.getInstance().getPackageName();
        }
        else {
            serviceName = description.serviceId;
        }
        this.deviceName = serviceName;
        metricKey = Logger.createRecorder();
    }

    /**
     * Bundle object specifying request details for the request.
     */
    public static final class ConnectionTarget {
        public final Device device;
        public final ServiceDescription description;
        public final String channel;

        public ConnectionTarget(Device device, ServiceDescription description, String channel) {
            this.device = device;
            this.description = description;
            this.channel = channel;
        }
    }
}
