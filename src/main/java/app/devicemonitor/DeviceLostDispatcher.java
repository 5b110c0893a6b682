package app.devicemonitor;

import connection.AppConfig;
import connection.HttpTask;
import connection.Logger;
import connection.ServiceUtils;
import app.discovery.Device;
import app.registrar.DeviceEntry;
import app.registrar.DeviceTable;
import app.registrar.DiscoveryExplorer;
import app.registrar.DiscoveryManager;
import text.StringUtils;

/**
 * 设备离线分发器
 * <p>
 * 主要维护着一个{@link DeviceLostVerifier},当有新的设备掉线时做出重新验证的操作。
 *
 * @see #lostVerifier
 */
public class DeviceLostDispatcher extends Thread {
    /**
     * 下线设备验证器
     */
    public final DeviceLostVerifier lostVerifier;
    /**
     * Application context.
     *
     * @see DiscoveryManager
     */
    public final DiscoveryManager context;
    /**
     * 任务执行器
     */
    public final HttpTask executor;

    public DeviceLostDispatcher(final DeviceLostVerifier lostVerifier,
                                final DiscoveryManager context,
                                HttpTask executor) {
        super(AppConfig.threadGroup, "DeviceLostTaskDispatcher");
        this.lostVerifier = lostVerifier;
        this.context = context;
        this.executor = executor;
    }

    @Override
    public void run() {
        while (!Thread.currentThread().isInterrupted()) {
            // Fetch the next entry to verify.
            ConfirmTask entry;
            try {
                // A task is taken only once its delay has run out. The interrupt flag is cleared
                // by the exception, so the null break ends the loop.
                entry = lostVerifier.queue.take();
            } catch (InterruptedException e) {
                Logger.log(
                        "DeviceLostVerifier",
                        "Interrupted while waiting for next task",
                        null
                );
                entry = null;
            }
            if (null == entry) break;

            final boolean running;
            synchronized (executor) {
                // If the executor is stopped, the task is dropped and not requeued, and the key
                // gets no further lost check.
                running = executor.running;
            }
            if (running) {
                executor.submit(new DeviceLostTask(entry));
            }
        }
    }

    public class DeviceLostTask extends HttpTask.HttpTaskListener {
        /**
         * 下线条目
         */
        public final ConfirmTask device;

        public DeviceLostTask(ConfirmTask device) {
            this.device = device;
        }

        @Override
        public void execute() {
            final String uuid = device.uuid;
            final String channel = device.channel;

            final DeviceTable lock = lostVerifier.context.devices;
            Device live = null;
            // The lookup runs under the DeviceTable lock. An empty uuid or unknown entry leaves
            // live null.
            synchronized (lock) {
                // Confirm the device ID is a valid string.
                if (StringUtils.isNullOrEmpty(uuid)) {
                    live = null;
                } else {
                    // Retrieve the known device by ID, and if it is null, then
                    // consider this lost event verified as we are removing it
                    // from the verification list.
                    final DeviceEntry entry = lock.getEntry(uuid);
                    if (null == entry) {
                        live = null;
                    } else {
                        live = entry.getDevice();
                    }
                }
            }
            // Only consider devices which actually have records.
            if (null != live) {
                // Reject devices with no routes or without a route on this
                // channel.
                if (0 == live.getRouteCount()) {
                    live = null;
                } else if (!live.routes.containsKey(channel)) {
                    live = null;
                }
            }
            if (null == live) {
                // There is no device or route left to test, so all queued checks for this key are
                // dropped and no event is reported.
                lostVerifier.removeMatching(uuid, channel);
                return;
            }

            // Lost checks allow 30 seconds, longer than found checks.
            final boolean found = ServiceUtils.testChannel(live, channel, 30000);

            Logger.log(
                    "DeviceLostTaskDispatcher",
                    "device=" + ServiceUtils.describe(live) +
                            ", channel=" + channel + ", success=" + found,
                    null
            );

            if (found) {
                for (final DiscoveryExplorer explorer : context.getExplorersOfType(channel)) {
                    // The device answered, so it is reported found and no further lost check is
                    // queued for it.
                    context.deviceFound(explorer, live);
                }
            } else {
                synchronized (lostVerifier) {
                    ConfirmTask entry = null;

                    // Double the verification multiplier. No new entry is
                    // created once the multiplier exceeds 4.
                    final int multiplier = device.multiplier * 2;
                    final boolean oohhh = (multiplier <= 4);
                    if (oohhh) {
                        entry = new ConfirmTask(
                                device.intervalMillis, multiplier,
                                device.uuid, device.channel
                        );
                    }
                    // Don't add the event to the verifier queue if it already
                    // exists for the device on the same channel.
                    if (null != entry) {
                        // This skips the add if a check for the key is already queued, for
                        // instance one added by DeviceFoundTask meanwhile. The scan and add share
                        // the lostVerifier lock.
                        boolean found1 = false;
                        for (final ConfirmTask queued : lostVerifier.queue) {
                            if (queued.matches(entry.uuid, entry.channel)) {
                                found1 = true;
                                break;
                            }
                        }
                        if (!found1) {
                            lostVerifier.queue.add(entry);
                        }
                    }
                }
            }
        }
    }
}
