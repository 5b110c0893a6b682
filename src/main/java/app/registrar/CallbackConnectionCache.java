/*
 * Keeps one Thrift callback connection per local callback service, keyed by the service ID, and
 * runs callback invocations against it in the background. addCallbackConnection stores a
 * CallbackConnection and records the registration under its type in the ServerRegistry.
 * invokeCallback queues a CallbackInvoker on that connection's executor, and the invoker connects
 * and hands the client to the result handler. removeConnection and clearConnections drop entries,
 * mark them inactive, and shut down their transport and executor. The map and the registry are
 * changed only under the same read-write lock, so readers see both change together.
 */
package app.registrar;
import org.apache.thrift.transport.TTransportException;
import org.apache.thrift.TServiceClientFactory;
import org.apache.thrift.TServiceClient;
import org.apache.thrift.TException;

import app.discovery.CallbackRegistration;
import app.server.ServerRegistry;
import connection.EventLog;
import connection.Logger;
import connection.ServiceConnection2;
import connection.ServiceUtils;
import text.StringUtils;
import work.errors.StatusException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class CallbackConnectionCache {

    /**
     * Keyed by callbackKey, which is the service ID alone, so two registrations sharing a service
     * ID share one entry, and the later add is only logged.
     */
    public final HashMap<String, CallbackConnection> connections =
            new HashMap<String, CallbackConnection>();
    public final ServerRegistry registry;
    /**
     * Guards both connections and registry. A connection's own fields are guarded by that
     * connection's monitor instead.
     */
    public final ReadWriteLock lock =
            new ReentrantReadWriteLock();

    public CallbackConnectionCache(Class<?>[] callbackTypes) {
        registry = new ServerRegistry(callbackTypes);
    }

    /**
     * Throws IllegalArgumentException for a null callback, a null service or a null or empty
     * service ID. getConnection and invokeCallback pass that exception on to their callers.
     */
    public static String callbackKey(CallbackRegistration callback) {
        if (callback == null || callback.callbackService == null ||
                StringUtils.isNullOrEmpty(callback.callbackService.serviceId)) {
            throw new IllegalArgumentException("Invalid DeviceCallback -- must contain a callback "
                    + "service with a valid service ID");
        }
        return callback.callbackService.serviceId;
    }

    /**
     * Never throws, unlike callbackKey: it returns false when any part is missing or the device is
     * not the local one.
     */
    public boolean isLocalCallback(CallbackRegistration callback) {
        return (callback != null && callback.device != null && callback.callbackService != null &&
                !StringUtils.isNullOrEmpty(callback.callbackService.serviceId) &&
                ServiceUtils.isLocalDevice(callback.device));
    }

    public <N, T extends TServiceClient> void addCallbackConnection(CallbackRegistration callback,
                                                           TServiceClientFactory<T> clientFactory, Class<N> type) {
        if (!isLocalCallback(callback)) {
            throw new IllegalArgumentException("Invalid DeviceCallback -- callback must be hosted " +
                    "on local device");
        }
        // This read-locked check skips the write lock when the service is already cached.
        if (getConnection(callback) != null) return;

        CallbackRegistration minimal = new CallbackRegistration(callback);
        lock.writeLock().lock();
        try {
            // Checked again under the write lock because another thread may add the same key
            // between the read-locked check and here. A duplicate is logged, not replaced.
            if (!connections.containsKey(callbackKey(minimal))) {
                connections.put(callbackKey(minimal),
                        new CallbackConnection(minimal, clientFactory));
                // Registered inside the same write lock as the put, so a reader holding the read
                // lock sees either both the connection and the registry entry, or neither.
                registry.register(type, minimal);
            } else {
                Logger.warn("CallbackConnectionCache",
                        "Redundant call for addCallbackConnection for callback: " +
                                ServiceUtils.describe(minimal), null);
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Returns 3 when nothing is cached for the key, 1 once the invoker is queued, and 2 when the
     * executor rejects it, for example after removeConnection shut it down. A 1 means only that
     * the call was queued; success or failure reaches resultHandler later, on the executor thread.
     */
    public <N> int invokeCallback(CallbackRegistration callback, ServiceConnection2.Callback<N> resultHandler) {
        CallbackConnection connection = getConnection(callback);
        if (connection == null) {
            Logger.debug("CallbackConnectionCache", "No callback data found when trying to invoke " +
                    "callback: " + ServiceUtils.describe(callback), null);
            return 3;
        }

        try {
            connection.executor.execute(new CallbackInvoker(callback, resultHandler,
                    connection));
            return 1;
        } catch (RejectedExecutionException e) {
            Logger.debug("CallbackConnectionCache", "couldn't invoke callback on executor. " +
                    "reason: " + e.getMessage(), null);
            return 2;
        }
    }

    public final CallbackConnection getConnection(CallbackRegistration callback) {
        CallbackConnection connection = null;

        lock.readLock().lock();
        try {
            // callbackKey runs inside the try, so an IllegalArgumentException still releases the
            // read lock in the finally block.
            connection = connections.get(callbackKey(callback));
        } finally {
            lock.readLock().unlock();
        }
        return connection;
    }

    public void clearConnections() {
        ArrayList<String> keys;
        lock.writeLock().lock();
        try {
            // The keys are copied first because removeConnection changes the map while the loop
            // below runs. The loop runs outside the write lock; removeConnection takes it itself.
            keys = new ArrayList<String>(connections.keySet());
        } finally {
            lock.writeLock().unlock();
        }

        // A key already removed by another thread since the snapshot is only logged as not found.
        for (String key : keys) {
            removeConnection(key);
        }
    }

    public final void removeConnection(String key) {
        CallbackConnection connection = null;

        lock.writeLock().lock();
        try {
            // A missing key is not an error: it is logged, and registry.remove is still called.
            connection = connections.remove(key);
            Logger.debug("CallbackConnectionCache", ((connection == null) ? "No callback entry found" +
                    " for: " : "Removing callback connection for: ") + key, null);
            registry.remove(key);
        } finally {
            lock.writeLock().unlock();
        }
        // Teardown runs after the write lock is released. Taking the connection's monitor waits
        // for any invoker that is in the middle of connecting. Tasks already queued still run
        // after shutdown, but they see active as false and do nothing.
        if (connection != null) {
            synchronized (connection) {
                connection.active = false;
            }
            connection.transport.close();
            connection.executor.shutdown();
        }
    }

    /**
     * The read lock is held only while the registry lookup runs.
     */
    public Set<CallbackRegistration> getCallbacksFor(Class<?> type) {
        lock.readLock().lock();
        try {
            return registry.get(type);
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * A non-local or incomplete callback is ignored silently here, while addCallbackConnection
     * throws for the same input.
     */
    public void removeCallbackConnection(CallbackRegistration callback) {
        if (isLocalCallback(callback)) {
            removeConnection(callbackKey(callback));
        }
    }

    /**
     * The single-thread executor runs the invocations for one service one at a time, in the order
     * they were submitted. active starts true and is only set to false, by removeConnection.
     */
    public class CallbackConnection <N, T extends TServiceClient> {
        public final ExecutorService executor;
        public final ServiceConnection2<N, T> transport;
        public boolean active;

        public CallbackConnection(CallbackRegistration callback, TServiceClientFactory<T> clientFactory) {
            transport = new ServiceConnection2<N, T>(callback, clientFactory);
            executor = Executors.newSingleThreadExecutor(new EventLog.NamedThreadFactory(
                    "CallbackConnectionCache_Data"));
            active = true;
        }
    }

    public class CallbackInvoker<N, T extends TServiceClient> implements Runnable {
        public final CallbackRegistration callback;
        public final ServiceConnection2.Callback<N> resultHandler;
        public final CallbackConnection<N, T> connection;

        public CallbackInvoker(CallbackRegistration callback, ServiceConnection2.Callback<N> resultHandler,
                        CallbackConnection<N, T> connection) {
            this.callback = callback;
            this.resultHandler = resultHandler;
            this.connection = connection;
        }

        @Override
        public void run() {
            N client = null;
            // The connection's monitor is held across the active check and the connect, so
            // removeConnection cannot mark the connection inactive partway through a connect. The
            // inner block on the same monitor simply re-enters it.
            synchronized (connection) {
                boolean active;
                synchronized (connection) {
                    active = connection.active;
                }
                if (active) {
                    ServiceConnection2<N, T> sc = connection.transport;
                    synchronized (sc) {
                        try {
                            // On failure the error is logged and passed to reportFailure, which
                            // may drop the cached entry, and then the transport is closed. client
                            // stays null, so onSuccess is skipped.
                            client = sc.connectWithTimeout(2000);
                        } catch (TException e) {
                            logConnectError(e, callback);
                            reportFailure(e);
                            sc.close();
                        }
                    }
                }
            }

            // onSuccess runs outside the connection's monitor but holds the client's monitor. Its
            // exceptions go through the same logging and reporting path, but the transport is not
            // closed here.
            if (client != null) {
                try {
                    synchronized (client) {
                        resultHandler.onSuccess(client);
                    }
                } catch (Exception e) {
                    logConnectError(e, callback);
                    reportFailure(e);
                }
            }
        }

        /**
         * StatusException and TTransportException are logged with their type code and message, and
         * any other exception is logged with the exception itself.
         */
        public final void logConnectError(Exception e, CallbackRegistration callback) {
            if (e instanceof StatusException) {
                Logger.error("CallbackConnectionCache", "Exception (WPTException), when " +
                        "attempting to connect to callback:" +
                        ServiceUtils.describe(callback) + ", reason=" +
                        ((StatusException) e).getType() + ", message=" + e.getMessage(), null);
            } else if (e instanceof TTransportException) {
                Logger.error("CallbackConnectionCache", "Exception (TTransportException), when " +
                        "attempting to connect to callback:" +
                        ServiceUtils.describe(callback) + ", reason=" +
                        ((TTransportException) e).getType() + ", message=" + e.getMessage(), null);
            } else {
                Logger.error("CallbackConnectionCache", "Failed to connect to callback: " +
                        ServiceUtils.describe(callback), e);
            }
        }

        /**
         * StatusException code 1006 or TTransportException code 1 drops the cached connection before the code
         * is passed to onError. When this runs on the connection's own executor, shutdown still
         * lets the current task finish. If onError throws, it is logged and not rethrown.
         */
        public final void reportFailure(Exception e) {
            try {
                if (e instanceof StatusException) {
                    StatusException we = (StatusException) e;
                    if (we.getType() == 1006) {
                        removeCallbackConnection(callback);
                    }
                    resultHandler.onError(we.getType());
                } else if (e instanceof TTransportException) {
                    TTransportException te = (TTransportException) e;
                    if (te.getType() == 1) {
                        removeCallbackConnection(callback);
                    }
                    resultHandler.onError(te.getType());
                }
            } catch (Exception pe) {
                Logger.error("CallbackConnectionCache", "handler.connectFail() throw exception",
                        pe);
            }
        }
    }
}
