/*
 * Runs a Thrift server that hosts a list of processors on every active local channel each one
 * supports, using its own thread pool. start() initializes the processors and registers them with
 * the discovery registrar; registration creates one ServerListener per service and channel. It
 * then applies the one-connection-per-remote-device policy and submits every listener to the pool.
 * Each listener accepts transports and hands each one to a Worker, which calls process() until the
 * client goes away or the server stops. Transports for direct and external connections are created
 * on demand by getOrCreateTransport and cached in transportMap. stopInternal deregisters the
 * processors, interrupts the listeners and shuts the pool down.
 */
package app.server;

import android.util.JsonReader;

import org.apache.thrift.server.TServer;

import connection.EventLog;
import connection.Logger;
import connection.ServiceConnection2;
import connection.ServiceUtils;
import connection.ThreadPool;

import app.discovery.CallbackRegistration;
import app.discovery.Device;
import app.discovery.DiscoveryServiceClient;
import app.discovery.ServiceDescription;
import app.discovery.ServiceRegistrar;
import app.discovery.ServiceRequest;

import org.apache.thrift.transport.TTransportFactory;

import lifecycle.Lifecycle;

import listener.ConfigListener;
import listener.DestroyListener;
import listener.PauseListener;
import listener.ResumeListener;
import listener.StartListener;
import listener.StopListener;

import platform.PlatformConfig;
import platform.PlatformManager;

import app.plugin.ConfigReader;

import org.apache.thrift.protocol.TProtocol;

import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;

import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransportException;
import org.apache.thrift.transport.TTransport;

import service.RestartableService;

import transport.LocalChannel;
import transport.TransportChannel;
import transport.WhisperLinkServerTransport;
import transport.WhisperLinkTransport;
import transport.MemoryTransport;
import transport.NoAcceptTransport;
import transport.SecureTransportFactory;
import transport.TransportFactory;

import text.StringUtils;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

/**
 * As an Executor, execute() sends tasks to the same pool that runs the listeners and workers, so
 * those tasks compete with them for threads.
 */
public class WpServer extends TServer implements Executor {
    private static final String TAG = "WPServer";

    /**
     * Volatile because listener and worker loops on pool threads read it; start() sets it false
     * and stopInternal sets it true before interrupting the listeners.
     */
    public volatile boolean stopped;
    /**
     * The listeners of the current run. start() makes a fresh list, and stopInternal sets it to
     * null. doRun's restart path, applyConnectionPolicy and createTransports all test it or add to
     * it, so it must be non-null while the server is serving.
     */
    public List<ServerListener> serverTransports;
    /**
     * Service ids whose transport never accepts connections; their service objects sit in
     * MemoryTransport.registry, and stopInternal removes them from it by these ids.
     */
    public List<String> cacheSids;
    /**
     * One entry per running worker on a WhisperLinkTransport: the worker adds it when it starts
     * and removes an equal entry when it ends. Iteration must hold the list's own lock, as
     * logConnectionInfos does.
     */
    public List<ConnectionInfo> connectionInfos = Collections.synchronizedList(new ArrayList<ConnectionInfo>());

    // holder of transports
    public static class TransportHolder {

        public final TServerTransport transport;

        /**
         * Both arguments must be non-null or IllegalArgumentException is thrown; only the
         * transport is kept.
         */
        public TransportHolder(TServerTransport transport, ServerListener serverListener) {

            if (transport == null || serverListener == null) {

                throw new IllegalArgumentException("Params cannot be null");
            }

            this.transport = transport;
        }
    }

    // channel specific transports (default and direct app connection)
    public static class ChannelTransports {
         /**
          * TTransport for non-direct connections; null until getOrCreateTransport creates it.
          */
         public TransportHolder serverTransport;
         /**
          * TTransport for direct connections; null until getOrCreateTransport creates it.
          */
         public TransportHolder directTransport;
    }

    // contains transports for the services. Map of service id -> channel -> ChannelTransports
    public Map<String, Map<String, ChannelTransports>> transportMap;

    /**
     * Arguments handed to TServer. super(null) passes no processor to the base class; the
     * processors come through the services list instead. The constructor raises maxThreads to at
     * least one more than the number of supported channels.
     */
    public static class Config extends TServer.AbstractServerArgs<Config> {
        public int maxThreads = 20;
        public List<Processor> services;
        public String name = "Unnamed";

        public Config(List<Processor> services) {
            super(null);
            this.services = services;
        }
    }

    /**
     * Thrown by addConnectionInfoHeader; the listener answers it with status 507 instead of the
     * generic 500.
     */
    public static class ServerException extends Exception {
        public ServerException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /**
     * One accept loop per service id and channel. It owns a single server transport and the
     * Workers made from its connections, and it enforces the one-per-remote-device policy for its
     * service. The task is named "svr_<serviceId>_<channel>".
     */
    public class ServerListener extends ThreadPool.Task {
        public final String serviceId;
        public final String channel;
        public TServerTransport transport;
        /**
         * Hands the transport field between interrupt() and the end of doRun: doRun nulls the
         * field and notifies under this lock, and interrupt() waits for that.
         */
        public final Object connectionLock = new Object();
        // cache of connections to client devices by UUID
        public Map<String, Worker> connectionsByUuid = null;
        /**
         * Guards connectionsByUuid. That map is non-null only while onePerDevicePolicy is on, and
         * it maps a device UUID to the newest worker from that device.
         */
        public final Object policyLock = new Object();
        /**
         * Copy-on-write so that interrupt() can iterate over it while finishing workers remove
         * themselves from it.
         */
        public List<Worker> workers = new CopyOnWriteArrayList<Worker>();
        /**
         * retryEnqueue waits on this monitor, and a worker that ends under the policy notifies it
         * so a waiting submit can retry early.
         */
        public final Object workersLock = new Object();
        /**
         * getPolicyTransport exempts from the policy any connection whose device UUID equals this
         * value.
         */
        public final String uniqueId = ServiceUtils.generateUniqueId();

        /**
         * Changed only by refreshPolicy, which also creates or drops connectionsByUuid to match.
         */
        public boolean onePerDevicePolicy = false;

        public ServerListener(TServerTransport transport, String serviceId, String channel) {
            // The call order is interrupt() → doRun's finally: interrupt() interrupts the
            // transport, and doRun then closes it, nulls it and notifies.
            super("svr_" + serviceId + "_" + channel, null);
            this.transport = transport;
            this.serviceId = serviceId;
            this.channel = channel;
        }

        /**
         * Interrupts the server transport, waits for the listener to release it
         * and then interrupts the workers.
         */
        @Override
        public void interrupt() {
            // wait() releases connectionLock, so doRun's finally can take the lock, null the
            // transport and notify. The wait is capped at 6666 ms. If the listener has already
            // exited, the transport is null and there is nothing to wait for.
            synchronized (this.connectionLock) {
                // interrupt server to stop listening
                if (this.transport != null) {
                    this.transport.interrupt();

                    // this waits for server to stop
                    try {
                        this.connectionLock.wait(6666L);
                    } catch (InterruptedException e) {
                        Logger.warn(TAG, "Exception when waiting for server transport to interrupt", e);
                    }
                }

                // The workers are interrupted after the listener has stopped. Each interrupt
                // closes that worker's transport, which makes its process loop fail and end.
                for (Worker worker : this.workers){
                    Logger.info(TAG, worker + " is interrupted", null);
                    worker.interrupt();
                }
            }
        }

        /**
         * The accept loop. It runs until stopped is set, or until more than ten accept or dispatch
         * failures occur. Afterwards it closes the server transport and may restart itself.
         */
        @Override
        public void doRun() {
            Logger.info(TAG, "Running transport listener for: " + this.serviceId, null);
            
            // Picks up the current policy set, because this listener may be created after the last
            // policy change, for example on a restart or from getOrCreateTransport.
            refreshPolicy();

            try {
                // If listen() fails, the method returns at once: the finally below is not reached,
                // and no restart is attempted.
                this.transport.listen();
            } catch (TTransportException e) {
                Logger.warn(TAG, "Error occurred during listening.", e);
                Logger.info(TAG, "Exiting transport listener: " + this.serviceId, null);

                return;
            }

            try {
                boolean handled;
                TTransport transport;
                // Counts failures other than rejections while the server is not stopped, and
                // success never resets it. The check below is "> 10", so the 11th failure sets
                // handled and ends the loop.
                int failureCount = 0;
                handled = false;

                while (!WpServer.this.stopped) {
                    transport = null;
                    // the accepted transport is closed only after a failure
                    boolean closeTransport = false;
                    // closeTransport stays false on success because the Worker then owns the
                    // accepted transport and closes it itself.
                    try {
                        // accept will block until client has connected

                        transport = this.transport.accept();
                        // If no processor matches the service id, this call throws, and the
                        // generic handler below closes the transport with status 500 and counts a
                        // failure.
                        TProcessor serviceSession2 = findServiceById(serviceId).getResponse();

                        // Must run before the worker flushes headers, so that the connection-info
                        // header is part of them; a failure here throws ServerException and leads
                        // to status 507.
                        addConnectionInfoHeader(WpServer.this, transport, this.serviceId);

                        // run in thread pool
                        if (serviceSession2 != null) {

                            // When an older worker from the same device was interrupted,
                            // retryEnqueue retries the submit while that worker frees its thread.
                            // Otherwise a single submit is made, which may throw
                            // RejectedExecutionException. The new worker is then tracked in
                            // workers so that interrupt() can close it.
                            Worker worker = new Worker(this.serviceId, transport, serviceSession2);
                            if (interruptDuplicate(worker)) {
                                retryEnqueue(worker);
                            } else {
                                WpServer.this.threadPool.submit(worker);
                            }

                            // keep track of workers
                            this.workers.add(worker);
                        }
                    } catch (RejectedExecutionException e) {
                        // The pool is full: the client gets status 503 on a WhisperLinkTransport,
                        // and the accepted transport is closed in the finally block.
                        String eMessage = "Failed to execute connection, too many connections active. sid="
                                + this.serviceId + " Error Message :"+e.getMessage();
                        Logger.warn(TAG, eMessage, null);

                        // send error in HTTP transport
                        if (transport instanceof WhisperLinkTransport) {
                            ((WhisperLinkTransport) transport).statusCode = 503;
                        }
                        closeTransport = true;
                        logConnectionInfos("doRun(): RejectedExecutionException");

                    } catch (Exception e) {
                        if (transport instanceof WhisperLinkTransport) {
                            WhisperLinkTransport _transport = ((WhisperLinkTransport) transport);
                            // A failure to build connection info is reported as 507; every other
                            // failure is reported as 500.
                            if (e instanceof ServerException) {
                                _transport.statusCode = 507;
                            } else {
                                _transport.statusCode = 500;
                            }
                        }
                        closeTransport = true;
                        if (!WpServer.this.stopped) {
                            failureCount++;
                            Logger.error(TAG, "Transport error occurred during acceptance of message. #Failure :"+failureCount, e);
                        }
                        // The condition is checked even after stopped is set, but the count only
                        // grows while the server is running.
                        if (failureCount > 10) {
                            Logger.error(TAG, "Failure :"+failureCount+" exceeded max retries at :10. Stopping server.", null);
                            handled = true;
                        }
                    } finally {
                        // A transport is closed here only on the failure paths; on success it
                        // belongs to the Worker.
                        if (closeTransport && transport != null) {
                            transport.close();
                        }
                    }
                    if (handled) {
                        break;
                    }
                }
            } finally {
                // Runs whether the loop ended through stopped or through the failure limit.
                this.transport.close();

                synchronized (this.connectionLock) {
                    // used by interrupt()
                    this.transport = null;
                    // Wakes interrupt() if it is waiting, and the null transport tells it there is
                    // nothing left to interrupt.
                    this.connectionLock.notifyAll();
                }
            }

            Logger.info(TAG, "Exiting transport listener: " + this.serviceId, null);

            WpServer wps = WpServer.this;
            
            // Holds the server monitor so that this restart cannot interleave with stopInternal,
            // which is synchronized and nulls serverTransports.
            synchronized (wps) {
                Logger.info(TAG, "ServerTransport Exited :"+this.serviceId+". Server stopped? :"+wps.stopped
                        +". Restart On Exit? :"+(wps instanceof RestartableService), null);
                
                // Is server still running and is restart on failure set on the service?
                if ( !wps.stopped
                        && (wps instanceof RestartableService) && wps.serverTransports != null) {
                    // A restart happens only while the server is not stopped, implements
                    // RestartableService and still has a listener list. The exiting listener is
                    // replaced, on the same channel, by a new one for each processor whose
                    // description carries this service id, and that new listener is submitted at
                    // once.
                    wps.serverTransports.remove(this);
                    
                    for (Processor processor : wps.services) {
                        ServiceDescription serviceDescription = processor.getDescription();
                        
                        if ( serviceDescription != null && !StringUtils.isNullOrEmpty(serviceDescription.serviceId)) {
                            if (serviceDescription.serviceId.equals(this.serviceId)) {
                                ServerListener serverListenerTask =
                                        wps.createServerListener(processor, this.channel, serviceDescription);
                                wps.serverTransports.add(serverListenerTask);
                                Logger.info(TAG, "Attempting a restart of the service since restartOnFailure is set :"+this.serviceId, null);
                                wps.threadPool.submit(serverListenerTask);
                            }
                        }
                    }
                    
                }
            }
        }
        
        /**
         * Serves a single accepted connection on a pool thread: it records the connection, flushes
         * pending headers, and then calls process() until the session ends.
         */
        public class Worker extends ThreadPool.Task {
            /**
             * Makes the header flush in doRun and the close in interrupt() exclusive, so a
             * transport is never closed partway through a flush.
             */
            public final Object workerLock = new Object();
            public final TTransport transport;
            public final TProcessor serviceSession;
            
            /**
             * Only WhisperLinkTransport carries device, service, connection and channel details;
             * for any other transport the text is just the fixed prefix.
             */
            public final String describeEvent(boolean open) {
                if (this.transport instanceof WhisperLinkTransport)
                {
                    WhisperLinkTransport transport = (WhisperLinkTransport)this.transport;
                    return String.format("WorkerProcess: %s UUID: %s Service Id: %s, Connection Id: %s Channel: %s ",
                        open?"Starting":"Closing", transport.device.uuid, transport.description.serviceId, transport.connectionId, transport.channel);
                }
                else
                {
                    return "WorkerProcess:";
                }
            }

            /**
             * Rebuilds the same four-field ConnectionInfo that doRun added. List.remove then drops
             * the first entry that is equal under ConnectionInfo.equals.
             */
            public final void unregister() {
                if (this.transport instanceof WhisperLinkTransport) {
                    WhisperLinkTransport transport = (WhisperLinkTransport)this.transport;
                    ConnectionInfo ci = new ConnectionInfo(transport.device.uuid, transport.description.serviceId, transport.connectionId, transport.channel);
                    WpServer.this.connectionInfos.remove(ci);
                    Logger.info(TAG, describeEvent(false) + " count=" + WpServer.this.connectionInfos.size(), null);
                }
            }

            /**
             * The task is named after the service id it serves.
             */
            public Worker(String serviceId, TTransport transport, TProcessor serviceSession) {
                super(serviceId, null);
                this.transport = transport;
                this.serviceSession = serviceSession;
            }

            @Override
            public void doRun() {
                // The connection is recorded before processing begins, so the logged count
                // includes this connection.
                if (this.transport instanceof WhisperLinkTransport) {
                    WhisperLinkTransport httpConnection = (WhisperLinkTransport) this.transport;

                    ConnectionInfo ci = new ConnectionInfo(httpConnection.device.uuid, httpConnection.description.serviceId, httpConnection.connectionId, httpConnection.channel);
                    WpServer.this.connectionInfos.add(ci);
                    Logger.info(TAG, describeEvent(true) + " count=" + WpServer.this.connectionInfos.size(), null);
                }

                // The lock keeps interrupt() from closing the transport while the headers,
                // including any connection-info header set by the listener, are being written.
                synchronized (this.workerLock) {

                    if (this.transport instanceof WhisperLinkTransport) {

                        try {
                            if (((WhisperLinkTransport) this.transport).needsFlush()) {
                                ((WhisperLinkTransport) this.transport).flushHeaders();
                            }
                        } catch (TTransportException e) {
                            Logger.warn(TAG, "Fail to flush the headers back", e);
                        }
                    }
                }

                // Publishes this connection to code running on this thread, through a thread-local
                // and a static map keyed by thread; the finally block clears both.
                currentTransport.set(this.transport);
                threadTransports.put(Thread.currentThread(), this.transport);

                TTransport transport = null;
                TTransport transport2 = null;
                try {
                    TTransportFactory socketFactory
                            = WpServer.this.inputTransportFactory_;

                    // Wraps the raw transport with the input and output factories from the TServer
                    // arguments; transport2 is the input side and transport is the output side.
                    transport2 = socketFactory.getTransport(this.transport);

                    TTransportFactory transportFactory =
                            WpServer.this.outputTransportFactory_;

                    transport = transportFactory.getTransport(this.transport);

                    TProtocol protocol
                            = WpServer.this.inputProtocolFactory_.getProtocol(transport2);

                    // The output protocol is built but not kept: process() below is given the same
                    // protocol object for input and output.
                    WpServer.this.outputProtocolFactory_.getProtocol(transport);

                    TProtocol protocol2 = protocol;

                    /** use the http transport's protocol if it exists */
                    if (this.transport instanceof WhisperLinkTransport) {
                        // A WhisperLinkTransport supplies its own protocol, which replaces the one
                        // built from the factories.
                        protocol2 = ((WhisperLinkTransport) this.transport).getProtocol();
                    }

                    // Runs until process() returns false, the server stops, or an exception ends
                    // the session, for example after interrupt() closes the transport.
                    while (!WpServer.this.stopped && this.serviceSession.process(protocol2, protocol2)) { }
                } catch (TTransportException pe) {
                    // Transport exceptions of types 4 and 5 end the worker without a log entry;
                    // every other type is logged as an error.
                    if ((5 != pe.getType()) && (4 != pe.getType())) {
                        Logger.error(TAG, "Client " + this.transport + " has died, closing silently.", pe);
                    }
                } catch (TException te) {   // client disconnect will also hit here
                    Logger.warn(TAG, "Thrift error occurred during processing of message.", te);
                } catch (Exception e) {
                    Logger.warn(TAG, "Error occurred during processing of message.", e);
                } finally {
                    // Cleanup order: drop the policy entry, leave workers, remove the
                    // ConnectionInfo, clear the thread mappings, then close the wrappers. The
                    // output wrapper is closed only when it is a different object, so that a
                    // shared wrapper is not closed twice.
                    removeWorker(this);
                    ServerListener.this.workers.remove(this);
                    unregister();

                    threadTransports.remove(Thread.currentThread());
                    currentTransport.remove();
                    if (transport2 != null) {
                        transport2.close();
                    }
                    if ((transport != transport2) && (transport != null)) {
                        transport.close();
                    }
                }

                // Under the policy, a retryEnqueue that is waiting for a free thread is woken as
                // soon as this worker ends.
                if (ServerListener.this.onePerDevicePolicy) {
                    synchronized (ServerListener.this.workersLock) {
                        ServerListener.this.workersLock.notifyAll();
                    }
                }
            }

            /**
             * Closes the connection so that the blocked process loop fails and the worker exits.
             * Because it takes workerLock, it waits for any header flush in progress to finish.
             */
            @Override
            public void interrupt() {
                synchronized (this.workerLock) {
                    try {
                        this.transport.close();
                    } catch (Exception e) {
                        Logger.error(TAG, "Failed to interrupt connection.", e);
                    }
                }
            }
        }

        /**
         * Removes the UUID entry only while it still points at this worker, so a newer worker that
         * has already replaced it keeps its entry.
         */
        public void removeWorker(Worker worker) {

            WhisperLinkTransport transport = getPolicyTransport(worker);

            if (transport != null) {

                synchronized (this.policyLock) {

                    if (this.connectionsByUuid != null) {

                        Worker u = this.connectionsByUuid.get(transport.device.uuid);

                        if (worker == u) {
                            this.connectionsByUuid.remove(transport.device.uuid);
                        }
                    }
                }
            }
        }

        /**
         * Records the worker as the newest for its device UUID and closes the worker it replaces.
         * For example, device A connects as w1: the map becomes {A:w1} and the method returns
         * false. A then connects as w2: put returns w1, w1 is interrupted, a counter metric is
         * recorded, and the method returns true. Workers exempt from the policy return false and
         * are not recorded.
         */
        public final boolean interruptDuplicate(Worker worker) {

            Worker u = null;

            WhisperLinkTransport transport = getPolicyTransport(worker);

            if (transport != null) {

                synchronized (this.policyLock) {

                    if (this.connectionsByUuid != null) {
                        u = this.connectionsByUuid.put(transport.device.uuid, worker);
                    }

                }

                if (u != null) {
                    /** cached worker is an older instance then we will treat it as a duplicate */
                    WhisperLinkTransport otherTransport = (WhisperLinkTransport) u.transport;

                    // The cast holds because only workers accepted by getPolicyTransport, which
                    // requires a WhisperLinkTransport, are ever put into the map.
                    Logger.recordMetric(null, "ONE_PER_REMOTE_DEVICE_" + this.serviceId,
                            Logger.Metrics.Operation.COUNTER, 1.0);

                    Logger.info(TAG,
                            String.format(
                                    "CONNECTION_POLICY_ONE_PER_REMOTE_DEVICE Interrupting client: UUID: %s Service Id: %s, Connection Id: %s Channel: %s ",
                                    otherTransport.device.uuid, this.serviceId, otherTransport.connectionId, otherTransport.channel), null);

                    u.interrupt();
                    return true;
                }

            }
            return false;
        }
        
        /**
         * Makes up to five submit attempts. After each rejection it waits up to 500 ms on
         * workersLock, or less if a policy worker ends first, so the worst case is about 2.5 s. If
         * all five attempts are rejected, it returns without having submitted the worker. An
         * interrupt during a wait is ignored.
         */
        public final void retryEnqueue(Worker u) {
            for(int i=0;i<5;i++) {
                    try{
                        WpServer.this.threadPool.submit(u);
                        break;
                    }catch(RejectedExecutionException rejectedExecutionException){
                        synchronized(this.workersLock) {
                            try {
                                // The timed wait needs no notify; notifyAll in a worker's doRun
                                // only shortens it.
                                this.workersLock.wait(500L);
                            } catch (InterruptedException e) {
                            }
                        }
                    }
            }
        }

        /**
         * Returns null when the worker is not subject to the policy: the policy is off, the
         * transport is not a WhisperLinkTransport, or its device UUID equals this listener's
         * uniqueId.
         */
        public final WhisperLinkTransport getPolicyTransport(Worker w) {
            if (this.onePerDevicePolicy
                    && w.transport instanceof WhisperLinkTransport) {

                WhisperLinkTransport transport = (WhisperLinkTransport) w.transport;

                if (!this.uniqueId.equals(transport.device.uuid)) {
                    return transport;
                }
            }
            return null;
        }

        /**
         * Makes the flag match the server's onePerDeviceServices, and acts only when the value
         * changes. Turning the policy on starts an empty map, so workers accepted earlier are not
         * in it; turning it off drops the map entirely.
         */
        public void refreshPolicy() {

            if ( WpServer.this.onePerDeviceServices.contains(this.serviceId)) {
                if (!this.onePerDevicePolicy) {
                    /** old value off and new value on */
                    Logger.debug(TAG, "STR.setConnectionPolicyOnePerRemoteDevice() enabled="
                                    + true + " service Id: "
                                    + this.serviceId, null);

                    this.onePerDevicePolicy = true;

                    synchronized (this.policyLock) {
                        this.connectionsByUuid = new HashMap<String, Worker>();
                    }
                }
            } else {
                if (this.onePerDevicePolicy) {
                    /** old value on and new value off */
                    Logger.debug(TAG, "STR.setConnectionPolicyOnePerRemoteDevice() enabled="
                                    + false + " service Id: "
                                    + this.serviceId, null);

                    this.onePerDevicePolicy = false;

                    synchronized (this.policyLock) {
                        this.connectionsByUuid = null;
                    }
                }
            }
        }
    }

    /**
     * Every processor this server hosts; each one that is not a ServiceProcessor is treated as a
     * CallbackProcessor.
     */
    public final List<Processor> services;
    // key = processor, value = list of channel names
    public final Map<Processor, List<String>> supportedChannels;
    /**
     * Runs the listeners, the workers and anything passed to execute(); its size comes from
     * threadCount.
     */
    public final ThreadPool threadPool;
    /**
     * The larger of config.maxThreads and the number of supported channels plus one.
     */
    public final int threadCount;

    /**
     * Works out each processor's supported channels and sizes the pool from them. Example: with
     * maxThreads 20 and two processors on two channels each, threadMin is 4 + 1 = 5 and 20 is
     * kept; with maxThreads 3, the pool gets 5 threads.
     */
    public WpServer(Config config) {
        super(config);
        this.services = config.services;
        this.supportedChannels = new HashMap<Processor, List<String>>();
        this.threadPool = new ThreadPool("WPServer_" + config.name);

        int maxThreads = config.maxThreads;

        // make sure there are enough threads for the services
        int threadMin = 0;

        // Only active channel factories are considered; inactive ones are left out of the array.
        Collection<LocalChannel> channelFactories =
                PlatformManager.getInstance().channelFactories.values();

        ArrayList<LocalChannel> channelList = new ArrayList<LocalChannel>(channelFactories.size());

        // build array of the enabled channels, none when there are no channel factories
        if (channelFactories.size() > 0) {
            for (LocalChannel channelFactory : channelFactories) {
                if (channelFactory.isActive()) {
                    channelList.add(channelFactory);
                }
            }
        } else {
            // With no channel factories, channels stays null, getSupportedChannels throws for
            // every processor, and each one is logged and left out of supportedChannels.
            channelList = null;
        }

        LocalChannel[] channels = null;

        if (channelList != null) {
            channels = new LocalChannel[channelList.size()];
            channelList.toArray(channels);
        }

        for (Processor service : this.services) {
            if (service == null) {
                Logger.error(TAG, "service/callback is null", null);
                continue;
            }
            try {
                List<String> channelNames = getSupportedChannels(service, channels);
                Logger.info(TAG, "Looking at processor :"+service+": supported channels :"+channelNames, null);
                threadMin += channelNames.size();
                // A processor whose lookup threw has no entry here, so registerAll later gets null
                // channel names for it and fails.
                this.supportedChannels.put(service, channelNames );
            } catch (Exception e) {
                Logger.warn(TAG, "Failed to Register Processor", e);
            }
        }
        
        Logger.info(TAG, "Total supported channels :"+threadMin, null);

        // The extra thread ensures the pool is larger than one listener for each supported
        // channel.
        threadMin++;

        /**
         * minimum size of thread pool is one more than the number of
         * supported channels
         */
        maxThreads = (maxThreads > threadMin)?maxThreads:threadMin;
        
        if (maxThreads <= 0) {
            throw new IllegalArgumentException("Cannot initialize thread pool. " +
                    "Threads calculated :" + maxThreads+". Min threads required :"+threadMin
                    +". Max threads required :"+config.maxThreads);
        }

        this.threadCount = maxThreads;

        // each service can have multiple transports on the different channels
        this.transportMap = new HashMap<>();

        // subscribe to lifecycle listener events

        Lifecycle lifecycle = PlatformManager.getInstance().lifecycle;
        // Subscribes only to the lifecycle lists for the listener interfaces this instance
        // implements, as a subclass may; it is always added to allListeners.
        if (this instanceof DestroyListener) {
            lifecycle.destroyListeners.add((DestroyListener) this);
        }
        if (this instanceof StopListener) {
            lifecycle.stopListeners.add((StopListener) this);
        }
        if (this instanceof ResumeListener) {
            lifecycle.resumeListeners.add((ResumeListener) this);
        }
        if (this instanceof StartListener) {
            lifecycle.startListeners.add((StartListener) this);
        }
        if (this instanceof ConfigListener) {
            lifecycle.configListeners.add((ConfigListener) this);
        }
        lifecycle.allListeners.add(this);
        if (this instanceof PauseListener) {
            lifecycle.pauseListeners.add((PauseListener) this);
        }
    }

    /**
     * Support level 2 excludes a channel, and level 1 includes it. For any other level the channel
     * is included only when its name matches the platform name, provided the platform can create a
     * channel of that name; if it cannot, the channel is included. For example, with level 0,
     * channels "a" and "b" and platform name "a" that can be created, only "a" is returned.
     * channels must be non-null.
     */
    public final ArrayList<String> getSupportedChannels(Processor processor, LocalChannel[] channels) {

        ArrayList<String> results = new ArrayList<String>();

        for(LocalChannel channel: channels) {

            boolean support = true;
            int level = processor.getSupportLevel(channel);

            if (level == 2) {
                support = false;
            } else if (level != 1) {

                // Asked once per channel; it is the same value every time in this loop.
                String platformChannelName =
                        PlatformManager.getInstance().getPlatformName();

                if ( PlatformManager.getInstance().createChannel(null, platformChannelName) != null ) {
                    support = channel.getName().equals(platformChannelName);
                }
            }

            if ( support ) {
                Logger.info(TAG, "Adding " + channel.getName() + " for " + processor.toString(), null);
                results.add(channel.getName());
            }
        }

        return results;
    }

    /**
     * Runs only for a WhisperLinkTransport that asked for connection info. It checks whether the
     * service's flags on the local device request a direct connection. It then gets or creates the
     * external server transport for that channel and kind, encodes its delegate through the
     * channel's encoder, and returns the result to the client in a response header.
     */
    static public void addConnectionInfoHeader(WpServer instance, TTransport transport, String
            serviceId) throws ServerException {

        if (transport instanceof WhisperLinkTransport) {

            WhisperLinkTransport httpServerTransport = (WhisperLinkTransport) transport;

            // A service that the local lookup does not find is treated as non-direct.
            if (httpServerTransport.needsConnectionInfo) {

                String channelName = httpServerTransport.channel;

                Device localDevice = ServiceUtils.getLocalDevice(false);

                ServiceRequest serviceRequest = new ServiceRequest();
                serviceRequest.serviceName = serviceId;
                serviceRequest.device = localDevice;

                ServiceDescription serviceDescription =
                        ServiceUtils.lookupService(serviceRequest);

                boolean directConnection = false;

                if (serviceDescription != null) {
                    directConnection = ServiceUtils.isDirectConnection(
                            serviceDescription.flags);
                }

                String connectionInfo;

                try {
                    // The cast below holds because getOrCreateTransport returns only
                    // WhisperLinkServerTransport instances. Any failure, including a full pool
                    // while submitting a new listener, becomes a ServerException.
                    TServerTransport serverTransport =
                            instance.getOrCreateTransport(serviceId, channelName, directConnection);

                    // this data is returned to the caller
                    connectionInfo = PlatformManager.getInstance().
                            getExternalChannel(channelName).encode(
                                    ((WhisperLinkServerTransport) serverTransport).delegate,
                                    directConnection);
                } catch (Exception e) {
                    throw new ServerException("Failed to get direct " +
                            "connection information", e);
                }

                Logger.debug(TAG, "Direct connection info: " + connectionInfo, null);

                // send it in the x-amzn-app-conn-info header

                if (httpServerTransport.headers == null) {
                    // The header map is created on first use with room for this single header.
                    httpServerTransport.headers = new HashMap<>(1);
                }

                // The header is sent when the worker flushes headers.
                httpServerTransport.headers.put("x-amzn-app-conn-info",
                        connectionInfo);
            }
        }
    }

    /**
     * Returns a listener for transports that accept connections. For a NoAcceptTransport it
     * instead places the processor's service object in MemoryTransport.registry under the service
     * id, records the id in cacheSids for removal on stop, and returns null. It also returns null,
     * after logging, when the transport cannot be created.
     */
    public final ServerListener createServerListener(Processor processor, String channelName, ServiceDescription serviceDescription) {
        try {
            TransportFactory transportFactory = TransportFactory.Holder.INSTANCE;

            TServerTransport internalTransport = transportFactory.createTransport(serviceDescription,
                    transportFactory.getChannelFactory(channelName), processor.getTransportMode());

    	        // Only transports that accept connections need a listener; the other kind is
    	        // served from the in-memory registry.
    	        if(!(internalTransport instanceof NoAcceptTransport)) {
    	            Logger.info(TAG, "server transport, sid=" + serviceDescription.serviceId, null);
    	            return new ServerListener(internalTransport, serviceDescription.serviceId, channelName);
    	        } else {
    	            Logger.info(TAG, "cache transport, sid=" + serviceDescription.serviceId, null);

    	            String sid = serviceDescription.serviceId;
    	            if (this.cacheSids == null) {
    	                this.cacheSids = new ArrayList<String>();
    	            }
    	            this.cacheSids.add(sid);
    	            MemoryTransport.registry.put(serviceDescription.serviceId, processor.getServiceObject());
    	        }
        } catch (TTransportException e) {
            Logger.warn(TAG, "Failed to load a transport: " + channelName + " for service: " +
            		(processor.getDescription() == null ? processor.toString() : processor.getDescription().serviceId), null);
        }
        return null;
    }

    /**
     * Synchronized cache keyed by service id, channel and direct flag, holding at most one
     * transport of each kind per service and channel. On a miss it takes the external channel,
     * picks the local delegate for direct connections or the normal one otherwise, wraps it, and
     * starts a new ServerListener for it. A missing channel, delegate or secure factory throws
     * TTransportException. serverTransports must be non-null, so this may be called only while the
     * server is started.
     */
    public final synchronized TServerTransport getOrCreateTransport(String serviceId, String channelName,
            boolean directConnection) throws TTransportException {

        Map<String, ChannelTransports> channelMap = this.transportMap.get(serviceId);
        ChannelTransports channelTransports;
        TServerTransport existingTransport;

        if (channelMap != null && (channelTransports = channelMap.get(channelName)) != null) {
            TransportHolder existingHolder = directConnection ? channelTransports.directTransport
                    : channelTransports.serverTransport;
            existingTransport = existingHolder != null ? existingHolder.transport : null;
        } else {
            existingTransport = null;
        }

        if (existingTransport != null) {
            return existingTransport;
        }

        Logger.info(TAG, "Creating external server transport for direct application connection", null);

        TransportChannel externalChannel = PlatformManager.getInstance().getExternalChannel(channelName);

        if (externalChannel == null) {
            throw new TTransportException("Failed to get external communication factory for channel: " + channelName);
        }

        // Direct connections use the channel's local transport; all other connections use its
        // regular transport.
        TServerTransport delegate = directConnection ? externalChannel.getLocalTransport()
                : externalChannel.getTransport();

        if (delegate == null) {
            throw new TTransportException("Failed to get delegate external server transport for channel: " + channelName);
        }

        WhisperLinkServerTransport serverTransport;

        if (directConnection) {
            // A direct connection is always opened through the secure factory, and it fails when
            // that service is not available.
            if (!PlatformManager.getInstance().hasService(SecureTransportFactory.class)) {
                throw new TTransportException("Failed to get the external server transport");
            }
            serverTransport = PlatformManager.getInstance().getService(SecureTransportFactory.class)
                    .openSecure(delegate, null, channelName, false, false);
        } else {
            serverTransport = new WhisperLinkServerTransport(delegate, channelName);
        }

        ServerListener serverListener = new ServerListener(serverTransport, serviceId, channelName);

        // The lookup is done again because the first one may have found no map for this service or
        // channel.
        Map<String, ChannelTransports> channels = this.transportMap.get(serviceId);
        if (channels == null) {
            channels = new HashMap<>();
            this.transportMap.put(serviceId, channels);
        }

        ChannelTransports transports = channels.get(channelName);
        if (transports == null) {
            Logger.info(TAG, "Map for channel :" + channelName + " not already present", null);
            transports = new ChannelTransports();
            channels.put(channelName, transports);
        }

        TransportHolder holder = new TransportHolder(serverTransport, serverListener);
        if (directConnection) {
            transports.directTransport = holder;
        } else {
            transports.serverTransport = holder;
        }

        this.serverTransports.add(serverListener);
        // Submits the listener just added. A RejectedExecutionException from the pool reaches the
        // caller after the holder is already cached.
        this.threadPool.submit(this.serverTransports.get(this.serverTransports.size() - 1));

        return serverTransport;
    }

    /**
     * Deregisters each processor through a single registrar session: services by their description
     * and callbacks by their registration.
     */
    public final void deregisterAll() throws TException {

        Logger.info(TAG, "Deregistering " + this, null);

        ServiceConnection2<ServiceRegistrar, DiscoveryServiceClient> con = createSession();

        ServiceRegistrar serviceRegistrar = getSession(con);

        for(Processor processor: this.services) {

            if (processor instanceof ServiceProcessor) {
                deregisterService((ServiceProcessor) processor, serviceRegistrar);
            } else {
                deregisterCallback((CallbackProcessor) processor, serviceRegistrar);
            }
        }

        release(con);
    }

    /**
     * Nothing is sent for a callback that was never registered, that is, one with no registration
     * or no callback service.
     */
    public void deregisterCallback(CallbackProcessor processor, ServiceRegistrar serviceRegistrar) {

        CallbackRegistration callbackRegistration = processor.getRegistration();

        if (callbackRegistration != null
                && callbackRegistration.callbackService != null) {

            Logger.info(TAG, "Deregistering callback="
                    + callbackRegistration.callbackService.serviceId + " "
                    + this + " " + serviceRegistrar, null);

            serviceRegistrar.deregisterCallback(callbackRegistration);
        }
    }

    /**
     * Skipped when the processor has no description.
     */
    public void deregisterService(ServiceProcessor processor,
            ServiceRegistrar serviceRegistrar) {

        ServiceDescription serviceDescription =
                processor.getDescription();

        if (serviceDescription != null) {

            Logger.info(TAG, "Deregistering service=" + serviceDescription.serviceId
                    + " " + this + " " + serviceRegistrar, null);

            serviceRegistrar.deregisterService(serviceDescription);
        }
    }

    /**
     * If one processor fails, the ones already registered are deregistered and TException
     * is thrown.
     */
    public final void registerAll() throws TException {

        // For a service, the transports are created before registering, so a listener exists for
        // each channel that gets registered. A callback is registered first, on its first
        // supported channel only, because its listeners are built from the service description the
        // registration returns. A processor with no supportedChannels entry throws here and
        // triggers the rollback.
        ServiceConnection2<ServiceRegistrar, DiscoveryServiceClient> con = createSession();

        ServiceRegistrar serviceRegistrar = getSession(con);

        ArrayList<Processor> registered = new ArrayList<Processor>();

        for (Processor processor : this.services) {
            if (processor == null) {
                Logger.error(TAG, "service/callback is null", null);
                continue;
            }
            try {
                List<String> channelNames = this.supportedChannels.get(processor);
                if (processor instanceof ServiceProcessor) {
                    Logger.info(TAG, "Registering service=" + processor.getDescription().serviceId
                            + " " + this + " " + serviceRegistrar, null);
                    createTransports(processor, channelNames, processor.getDescription());
                    ((ServiceProcessor) processor).register(serviceRegistrar, channelNames);
                } else {
                    registerCallback((CallbackProcessor) processor, serviceRegistrar, channelNames.get(0));
                    Logger.info(TAG, "Registered callback="
                            + ((CallbackProcessor) processor).getRegistration().callbackService.serviceId
                            + " " + this + " " + serviceRegistrar, null);
                    createTransports(processor, channelNames,
                            ((CallbackProcessor) processor).getRegistration().callbackService);
                }
                registered.add(processor);
            } catch (Exception e) {
                boolean isService = processor instanceof ServiceProcessor;
                Logger.warn(TAG, "Failed to register " + (isService ? "service" : "callback"), e);

                // roll back what was registered so far
                for (Processor done : registered) {
                    if (done instanceof ServiceProcessor) {
                        deregisterService((ServiceProcessor) done, serviceRegistrar);
                        continue;
                    }
                    deregisterCallback((CallbackProcessor) done, serviceRegistrar);
                }
                throw new TException("Failed to register processor", e);
            }
        }

        release(con);
    }

    /**
     * Identifies one live connection by device UUID, service id, connection id and channel, and is
     * compared by value in connectionInfos.
     */
    public static class ConnectionInfo {
        public String uuid;
        public String serviceId;
        public String connectionId;
        public String channel;

        public ConnectionInfo(String uuid, String serviceId, String connectionId, String channel) {
            this.uuid = uuid;
            this.serviceId = serviceId;
            this.connectionId = connectionId;
            this.channel = channel;
        }

        /**
         * Two nulls, or the same reference, count as equal; a single null does not.
         */
        public static boolean equalsNullSafe(Object o1, Object o2) {
            if (o1 == o2) {
                return true;
            }
            if ((o1 == null) || (o2 == null)) {
                return false;
            }

            return o1.equals(o2);
        }

        @Override
        public boolean equals(Object obj) {
            // All four fields must be equal, with null matching only null.
            if (!(obj instanceof ConnectionInfo)) {
                return false;
            } else {
                ConnectionInfo o = (ConnectionInfo) obj;
                return (equalsNullSafe(this.uuid, o.uuid)
                        && equalsNullSafe(this.serviceId, o.serviceId)
                        && equalsNullSafe(this.connectionId, o.connectionId)
                        && equalsNullSafe(this.channel, o.channel));
            }
        }

        @Override
        public String toString() {
            return String.format("ConnectionInfo: | UUID: %s | Service Id: %s | Connection Id: %s | Channel %s |",
                    this.uuid, this.serviceId, this.connectionId, this.channel);
        }
    }

    public final void logConnectionInfos(String title) {
        // A synchronizedList must be locked by hand while it is iterated; holding the lock also
        // keeps workers from adding or removing entries mid-log.
        synchronized (this.connectionInfos) {
            StringBuilder sb = new StringBuilder("ConnectionInfos: " + title);
            Iterator<ConnectionInfo> iter = this.connectionInfos.iterator();
            while (iter.hasNext()) {
                sb.append("\n");
                sb.append(iter.next().toString());
            }
            Logger.debug(TAG, sb.toString(), null);
        }
    }

    // TServer's entry: start() and report a failed start unchecked.
    @Override
    public void serve() {
        try {
            start();
        } catch (TException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns at once if the server is already serving, including during the gap between
     * stopInternal and notifyStopped. The order is: reset stopped, make a new listener list, start
     * the pool, initialize the processors, register them (which fills the listener list),
     * subscribe to and apply the policy, submit the listeners, then notify the processors.
     */
    public synchronized void start() throws TException
    {
        if (isServing())
        {
            return;
        }
        
        this.stopped = false;
        setServing(true);
        this.serverTransports = new ArrayList<ServerListener>();

        // The pool must be running before any listener is submitted below or by
        // getOrCreateTransport.
        this.threadPool.start(this.threadCount, null, true);
        
        if(this.services != null)
        {
            for(Processor processor: this.services)
            {
                processor.initialize();
            }
        }

        try
        {
            // A failed registration stops the server, deregistering what remains, before the error
            // is rethrown.
            registerAll();
        }
        catch (RuntimeException e)
        {
            stopNow();
            throw e;
        }
        catch (TException e)
        {
            stopNow();
            throw e;
        }

        //Register self to listen to policy changes and start with current policy value
        PlatformConfig config = PlatformManager.getInstance().getConfig();
        ((ConfigReader) config).getValue2(
                1, "whisperplay.conn_policy_one_per_remote_device",
                "{\"serviceIds\": [\"amzn.aiv.messaging\"]}",
                this.policyListener);
        // Subscribes policyListener to the policy key with a default that names one service, then
        // applies that default at once, so the policy is set before any listener is submitted.
        // Later changes to the value arrive through policyListener.
        applyConnectionPolicy("{\"serviceIds\": [\"amzn.aiv.messaging\"]}");

        // Submits each listener. A rejection records a start-failure metric named by the service
        // id, or by the package name when the id is empty, and start() then fails with a
        // RuntimeException.
        for (int i = 0; i < this.serverTransports.size(); ++i) {
            try {
                this.threadPool.submit(this.serverTransports.get(i));
            } catch (RejectedExecutionException e) {
                String serviceIdString = this.serverTransports.get(i).serviceId;
                // Using default if serviceId is empty.
                if(StringUtils.isNullOrEmpty(serviceIdString))
                {
                    PlatformManager pm;
                    // The platform instance is read under the PlatformManager class lock.
                    synchronized (PlatformManager.class) {
                        pm = PlatformManager.getInstance();
                    }
                    
                    serviceIdString = pm.getPackageName();
                }
                
                Logger.recordMetric(null, "SERVER_START_FAILURE_" + serviceIdString,
                        Logger.Metrics.Operation.COUNTER, 1.0);

                Logger.warn(TAG, "Failed to execute server listener. " +
                        "Thread pool full. Error Message :" + e.getMessage(), null);
                logConnectionInfos("start(): RejectedExecutionException");
                throw new RuntimeException("Failed to start listener as the thread pool is full.");

            }
        }

        // notify external listeners that server has started
        for(Processor processor: this.services) {
            processor.onStarted();
        }

    }

    /**
     * stopInternal builds its removal key from this same instance, so the listener must stay the
     * same object for the whole run.
     */
    public PlatformConfig.Listener policyListener =
            new PlatformConfig.Listener() {
                /**
                 *
                 * Value on key has changed.
                 */

                @Override
                public void onChanged(String sessionId, String key,
                                String value, String defaultValue) {
                    applyConnectionPolicy(value);
                }
            };

    /**
     * Parses a value of the form {"serviceIds": [...]} into the set of services that get the
     * one-per-device policy. A malformed value, or any name other than serviceIds, falls back to a
     * set holding the built-in id, while a null or empty value gives an empty set, which turns the
     * policy off everywhere. For example, {"serviceIds":["x"]} gives {x}. Only a change to the set
     * is applied to every listener.
     */
    public final void applyConnectionPolicy(String value) {

        ConfigReader configReader = (ConfigReader) PlatformManager.getInstance().getConfig();

        // used when the value cannot be parsed
        Set<String> newOnePerDeviceServices = new HashSet<String>();
        // Used only when parsing fails.
        newOnePerDeviceServices.add("amzn.aiv.messaging");

        Set<String> parsedServices = new HashSet<String>();
        boolean parsed = true;

        // expected value: {"serviceIds": [...]}; an empty value gives no services
        if (!StringUtils.isNullOrEmpty(value)) {
            // Any parse error, including the IllegalArgumentException for an unknown name, sets
            // parsed to false, so the fallback set is used.
            JsonReader reader = null;
            try {
                reader = new JsonReader(new StringReader(value));
                reader.beginObject();
                while (reader.hasNext()) {
                    String name = reader.nextName();
                    if (!name.equals("serviceIds")) {
                        throw new IllegalArgumentException("Unknown JSON name=" + name);
                    }
                    reader.beginArray();
                    while (reader.hasNext()) {
                        parsedServices.add(reader.nextString());
                    }
                    reader.endArray();
                }
            } catch (Exception e) {
                parsed = false;
                Logger.warn("RemoteSettingsMonitorImpl", configReader.idPrefix
                        + "CONNECTION_POLICY_ONE_PER_REMOTE_DEVICE parse error on value=" + value, e);
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        if (parsed) {
            newOnePerDeviceServices = parsedServices;
        }

        Logger.debug(TAG, "CONNECTION_POLICY_ONE_PER_REMOTE_DEVICE "+"curr services="+this.onePerDeviceServices
                +" new services="+newOnePerDeviceServices, null);

        //Default may have already applied, if so nothing to do.
        if (newOnePerDeviceServices.equals(this.onePerDeviceServices)) return;

        // The set is replaced as a whole rather than changed in place; listener threads read it in
        // refreshPolicy.
        this.onePerDeviceServices = newOnePerDeviceServices;

        // notify all listeners that policy has changed
        synchronized (this) {
            // Holds the server monitor so that serverTransports is not changed while it is
            // iterated; it is null before start and after stop, and then no listener is refreshed.
            if (this.serverTransports != null) {
                for (ServerListener r2ServerListener : this.serverTransports) {
                    r2ServerListener.refreshPolicy();
                }
            }
        }
    }

    /**
     * The services for which each listener keeps at most one connection per remote device; it
     * starts empty and is set only by applyConnectionPolicy.
     */
    public Set<String> onePerDeviceServices = new HashSet<String>();

    /**
     * Stops with a 10 s grace period and a 20 s timeout, deregisters the services, and notifies
     * the processors off this thread.
     */
    public void stopNow() {
        synchronized(this) {
            this.stopInternal(
                10000L,
                20000L,
                false,
                true);
        }
    }

    /**
     * Does nothing unless the server is serving and not yet stopped. The order is: drop the policy
     * subscription, deregister, clear the memory registry, set stopped, interrupt the listeners,
     * clear the transport cache, then shut the pool down. The pool shutdown and serving=false
     * happen in notifyStopped, inline or later.
     */
    public final synchronized void stopInternal(
                final long grace, final long timeout,
                boolean inline,
                final boolean unregisterServices)
    {
        if(!isServing()) {
            return;
        }

        if(this.stopped) {
            return;
        }
        
        PlatformConfig config = PlatformManager.getInstance().getConfig();
        ConfigReader configReader = (ConfigReader) config;
        // The key is built from the same id, name and listener as the subscription in start(), so
        // the registered entry can be removed by equality.
        ConfigReader.ListenerKey listenerEntry = configReader.new ListenerKey(1,
                "whisperplay.conn_policy_one_per_remote_device", this.policyListener);
        synchronized (configReader.listeners) {
            configReader.listeners.remove(listenerEntry);
        }

        // deregister services
        if (unregisterServices) {
            // A failure to deregister is logged, and the stop continues.
            try {
                Logger.info(TAG, "stopping WPServer " + this, null);
                deregisterAll();
            } catch (TException pe) {
                Logger.error(TAG, "Failed to deregister services. " + this, pe);
            }
        }

        // clean up transport cache
        if (this.cacheSids != null) {
            // Removes every in-memory service object this server placed in the registry, then
            // forgets the ids.
            for (String sid : this.cacheSids) {
                MemoryTransport.registry.remove(sid);
            }
            this.cacheSids.clear();
        }

        // Set before the interrupts so that the accept and process loops, and the listener restart
        // check, all see the server as stopped.
        this.stopped = true;

        // stop listening
        if (this.serverTransports != null) {
            for (ServerListener s : this.serverTransports) {
                try {
                    s.interrupt();
                } catch (Exception e) {
                    Logger.error(TAG, "Problem interrupting server transport. " + this, e);
                }
            }
            // With the list null, an exiting listener does not restart and applyConnectionPolicy
            // refreshes no listeners.
            this.serverTransports = null;
        }

        this.transportMap.clear();

        // sanitize timeout args
        final long finalTimeout = (timeout < 0) ? 20000L : timeout;
        // Example: timeout -1 becomes 20000; then grace 30000, being larger than the timeout,
        // becomes 20000 / 2 = 10000, and grace -5 also becomes 10000.
        final long finalGrace = ((grace < 0) || (grace > finalTimeout)) ? (finalTimeout / 2) : grace;

        // notify listeners inline or asynchronously
        if ( inline ) {
            // Notifying inline blocks the caller for the whole pool shutdown; otherwise EventLog
            // runs it under the name "WPServer_Stop".
            notifyStopped(finalGrace, finalTimeout);
        } else {
            EventLog.execute("WPServer_Stop",
                    new Runnable() {
                        @Override
                        public void run() {
                            notifyStopped(finalGrace, finalTimeout);
                        }
                    });
        }
    }

    /**
     * Shuts the pool down first. Only then is serving cleared, and every thread waiting on the
     * server monitor is woken. Each processor's onStopped is called separately, so an exception in
     * one does not keep the others from being notified.
     */
    public final void notifyStopped(long grace, long timeout) {
        this.threadPool.shutdown(grace, timeout);

        synchronized (this) {
            setServing(false);
            this.notifyAll();
        }

        Logger.info(TAG, "WPServer stopped, notifying listeners. " + this, null);

        for(Processor processor: this.services) {

            try {
                processor.onStopped();
            } catch (Exception e) {
                Logger.error(TAG, "Processor exception when handling server stop notification. " + this, e);
            }
        }
    }

    /**
     * Closes the registrar session opened by createSession.
     */
    public void release(ServiceConnection2<ServiceRegistrar, DiscoveryServiceClient> con) {
        con.close();
    }

    /**
     * Opens the session to the discovery registrar that is used for one registerAll or
     * deregisterAll pass.
     */
    public ServiceConnection2<ServiceRegistrar, DiscoveryServiceClient> createSession() throws TException {
        return ServiceUtils.getRegistrarConnection();
    }

    /**
     * The registrar client from the session, used for all register and deregister calls in that
     * pass.
     */
    public ServiceRegistrar getSession(ServiceConnection2<ServiceRegistrar, DiscoveryServiceClient> con) {
        return con.getClient();
    }

    /**
     * Only collects the listeners, one per channel, skipping the nulls for cached or failed
     * transports; start() submits them later. serverTransports must be non-null.
     */
    public final void createTransports(Processor processor, List<String> channelNames, ServiceDescription serviceDescription) {
        for(String channelName: channelNames) {
            ServerListener serverListener = createServerListener(processor, channelName, serviceDescription);
            if(serverListener != null) {
                this.serverTransports.add(serverListener);
            }
        }
    }

    @Override
    public void execute(Runnable r){
        try {
            // A rejection is logged and then rethrown to the caller, since the Executor interface
            // has no other way to report it.
            this.threadPool.execute("execute", r);
        } catch(RejectedExecutionException e){
            Logger.warn(TAG, "Thread pool full.", e);
            throw e;
        }
    }

    //register with ds
    public void registerCallback(CallbackProcessor processor,
                                 ServiceRegistrar serviceRegistrar,
                                 String channelName) {

        // Registers the callback under the package name, with "_" and the processor's channel name
        // appended when it has one: package "p" with channel "c" gives "p_c". The registrar's
        // answer is passed to the processor through setCallback.
        ServiceDescription serviceDescription = processor.getDescription();
        String cbChannelName = processor.getChannelName();

        String serviceName = PlatformManager.getInstance().getPackageName() + (StringUtils.isNullOrEmpty(cbChannelName) ? "" : "_" + cbChannelName);

        processor.setCallback(serviceRegistrar.registerCallback(
                serviceName, channelName,
                serviceDescription.accessLevel,
                serviceDescription.version,
                serviceDescription.flags));
    }

    //find a service by its class
    public Processor findServiceByClass(Class<?> clazz) {
        // Matches the exact runtime class, not subclasses, and returns the first match or null.
        for(Processor processor: this.services) {
            if (processor.getClass().equals(clazz)) {
                return processor;
            }
        }

        return null;
    }

    //find a service by unique identifier
    public Processor findServiceById(String serviceId) {
        // Callbacks match on their registered callback service id and are skipped until
        // registered; services match on their description id. Returns the first match, or null
        // when none matches.
        for(Processor processor: this.services) {

            String serviceKey;

            if (processor instanceof CallbackProcessor) {

                CallbackRegistration cr
                        = ((CallbackProcessor) processor).getRegistration();

                if (cr == null) {
                    continue;
                }

                serviceKey = cr.callbackService.serviceId;
            }else {
                serviceKey = processor.getDescription().serviceId;
            }

            if (serviceKey != null && serviceKey.equals(serviceId)) {
                return processor;
            }
        }
        return null;
    }

    // transport served by each worker thread
    static public Map<Thread, TTransport> threadTransports = Collections.synchronizedMap(new HashMap<Thread, TTransport>());
    /**
     * The transport of the current worker thread, set at the start of Worker.doRun and removed in
     * its finally block, just like the entry in threadTransports.
     */
    static public ThreadLocal<TTransport> currentTransport=new ThreadLocal<TTransport>();

}
