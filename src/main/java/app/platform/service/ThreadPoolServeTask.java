/*
 * Runs a ThreadPoolServiceRouter's serve loop for up to four attempts. It stops early once the
 * PlatformCoreManager is no longer started, or once serving ends with the router's stopped flag
 * set. Before each attempt after the first, it rebuilds the router's server transport from the
 * device's channel map, starts that channel and re-announces discovery records. A failed rebuild
 * skips that attempt. The device object is the lock for reading its started flag.
 */
package app.platform.service;

import app.registrar.ThreadPoolServiceRouter;
import connection.Logger;
import org.apache.thrift.TException;
import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransportException;
import transport.TransportChannel;
import transport.WhisperLinkServerTransport;

/**
 * Task that serves a thread pool router, re-creating its server transport on retries.
 */
public class ThreadPoolServeTask implements Runnable {
    private static final String LOG_TAG = "PlatformCoreManager";

    public final PlatformCoreManager device;
    public final ThreadPoolServiceRouter router;

    public ThreadPoolServeTask(PlatformCoreManager device, ThreadPoolServiceRouter router) {
        this.device = device;
        this.router = router;
    }

    @Override
    public void run() {
        // Attempts run from 0 to 3. Only attempt 0 serves on the existing transport, so a failed
        // rebuild on attempt 3 ends the task without serving.
        for (int retry = 0; retry < 4; retry++) {
            boolean isAlive;
            // Reading started under the device's monitor lets this read see changes made under the
            // same lock.
            synchronized (this.device) {
                isAlive = this.device.started;
            }
            if (!isAlive) {
                Logger.debug(LOG_TAG, "Platform is not started, no need to serve thread pool router anymore", null);
                break;
            }

            // A rebuild needs a WhisperLinkServerTransport, a known channel and a delegate
            // transport. If any of these is missing or a TException occurs, the rebuild
            // fails.
            if (retry != 0) {
                //re-create server transport for router
                boolean result = true;
                try {
                    if (this.router.serverTransport instanceof WhisperLinkServerTransport) {
                        String extChannelId = this.router.channelName;
                        TransportChannel extChannel = device.channels.get(extChannelId);
                        if (extChannel != null) {
                            boolean isSecure = this.router.secure;
                            TServerTransport delegate = device.createDelegateTransport(extChannel, isSecure);
                            if (delegate != null) {
                                // The new delegate is wrapped with the router's channel id and
                                // secure flag before it replaces the old transport. The channel is
                                // started and discovery records re-announced only after that.
                                this.router.setServerTransport(device.wrapTransport(delegate, extChannelId, isSecure));
                                extChannel.start();
                                device.getRegistrar().announceDiscoveryRecords(false);
                            } else {
                                result = false;
                                Logger.error(LOG_TAG, "Fail to get a delegate server transport after retries. ", null);
                            }
                        } else {
                            result = false;
                            Logger.error(LOG_TAG, "Invalid external communication channel factory", null);
                        }
                    } else {
                        result = false;
                        Logger.error(LOG_TAG, "The server transport is not a valid TWhisperLinkServerTransport", null);
                    }
                } catch (TException e) {
                    result = false;
                    Logger.error(LOG_TAG, "Could not re-create server transport:" + e.getMessage(), null);
                }
                Logger.debug(LOG_TAG, "Result of re-initializing router :" + result + ", " +
                        "on channel :" + this.router.channelName + ", isSecure :" + this.router.secure, null);
                if (result) {
                    //continue to serve if transport created
                } else {
                    Logger.debug(LOG_TAG, "Fail to recreate thread pool router, try again", null);
                    // Serving is skipped, but this still uses up one of the four attempts.
                    continue;
                }
            }

            try {
                // Clears any stopped flag left by an earlier attempt, so a stop during this serve
                // can be told apart.
                this.router.stopped.compareAndSet(true, false);
                Logger.debug(LOG_TAG, "Started router on channel :" + this.router.channelName + ", isSecure :" + this.router.secure + ". Attempting to serve", null);
                this.router.serve();
            } catch (TTransportException e) {
                Logger.warn(LOG_TAG, "Thread pool serve failed, retry=" + retry + ", channel=" + this.router.channelName + ", isSecure=" + this.router.secure, e);
            }
            // Whether serve returned or threw, a set stopped flag counts as a normal stop and ends
            // the retries.
            if (this.router.stopped.get()) {
                Logger.debug(LOG_TAG, "Thread pool is stopped normally, don't need to retry anymore", null);
                break;
            }

            // Otherwise stop2 is called on the router before the next attempt rebuilds its
            // transport.
            this.router.stop2();
        }
    }
}
