package app.devicemonitor;

import connection.AppConfig;
import connection.HttpTask;
import connection.Logger;
import connection.ServiceUtils;
import app.discovery.Device;
import org.apache.thrift.TException;
import app.registrar.DiscoveryExplorer;
import app.registrar.DiscoveryManager;

/**
 * 设备上线分发器
 * <p>
 * 维护着{@link DeviceFoundVerifier}和{@link DeviceLostVerifier}，
 * 当有新上线设备时，通过执行器验证设备频道（{@link ServiceUtils#testChannel}）。
 *
 * @see DeviceLostVerifier
 * @see DeviceFoundVerifier
 */
public class DeviceFoundDispatcher extends Thread {
    public final DeviceFoundVerifier verifier;
    public final DeviceLostVerifier lostVerifier;

    public final HttpTask executor;
    public final DiscoveryManager context;

    public DeviceFoundDispatcher(DeviceFoundVerifier verifier,
                                 DeviceLostVerifier lostVerifier,
                                 HttpTask executor,
                                 DiscoveryManager context) {
        super(AppConfig.threadGroup, "DeviceFoundTaskDispatcher");
        this.verifier = verifier;
        this.lostVerifier = lostVerifier;
        this.executor = executor;
        this.context = context;
    }

    /**
     * The device found task dispatcher action.
     */
    @Override
    public void run() {
        while (!Thread.currentThread().isInterrupted()) {
            // Fetch the next entry to verify.
            DeviceChannelKey entry;
            try {
                // take() blocks until an entry arrives. The thrown InterruptedException clears the
                // interrupt flag, so the null break below is what ends the loop.
                entry = verifier.taskQueue.take();
            } catch (InterruptedException e) {
                Logger.log(
                        "DeviceFoundVerifier",
                        "Interrupted while waiting for next task",
                        null
                );
                entry = null;
            }
            if (null == entry) break;
            // Got a possible device, let's double-check it exists.

            Device device = null;
            final String uuid = entry.uuid;
            try {
                device = context.devices.getDevice(uuid, true);
            } catch (TException e) {
                Logger.log(
                        "DeviceFoundTaskDispatcher",
                        "Can't get device with uuid, uuid=" + uuid,
                        null
                );
            }
            // An unknown uuid or a failed lookup skips the entry without recording anything in
            // pendingEntries.
            if (null == device) continue;
            // The device was found, we're now going through any required
            // debounce checks.

            boolean ok = false;
            // Holding the verifier lock makes the get-then-put atomic with the removal in
            // DeviceFoundTask. A concurrent map alone does not make check-and-insert atomic.
            synchronized (verifier) {
                // Check for a pending entry about this device on this channel.
                DebounceTimer pending = verifier.pendingEntries.get(entry);
                if (null == pending) {
                    // Record and allow the operation proceed.
                    verifier.pendingEntries.put(
                            entry,
                            new DebounceTimer(verifier.timeout)
                    );
                    ok = true;
                } else {
                    // If previous entry was stale then allow the operation
                    // proceed, otherwise reject as being too recent.
                    ok = pending.isExpired();
                    // A stale entry restarts the timer, so after each timeout one later entry
                    // for the key passes.
                    if (ok) {
                        verifier.pendingEntries.put(
                                entry,
                                new DebounceTimer(verifier.timeout)
                        );
                    }
                }
            }
            // Attempt to submit a task if all pre-conditions are good.
            if (ok) {
                final boolean running;
                // If the executor is stopped, the entry is dropped, not retried, though its timer
                // stays in pendingEntries.
                synchronized (executor) {
                    running = executor.running;
                }
                if (running) {
                    executor.submit(
                            new DeviceFoundTask(device, entry.channel)
                    );
                }
            }
        }
    }

    /**
     * Executes tasks on verify the availability of found devices.
     */
    public class DeviceFoundTask extends HttpTask.HttpTaskListener {
        public final Device device;
        public final String channel;

        public DeviceFoundTask(Device device, String channel) {
            this.device = device;
            this.channel = channel;
        }

        @Override
        public void execute() {
            // The cloud channel gets 20 seconds to answer, the others 15 seconds.
            final int timeout = "cloud".equals(channel) ? 20000 : 15000;
            final boolean found = ServiceUtils.testChannel(device, channel, timeout);

            Logger.log(
                    "DeviceFoundTaskDispatcher",
                    "device=" + ServiceUtils.describe(device) +
                            ", channel=" + channel + ", success=" + found,
                    null
            );

            final String uuid = device.uuid;
            if (!found) {
                // Drop the device on this channel from the pending list so it
                // can be verified again later.
                synchronized (verifier) {
                    // With the key removed, the next queued entry for it passes the debounce at
                    // once.
                    verifier.pendingEntries.remove(new DeviceChannelKey(uuid, channel));
                }

                // Replace any queued lost check for this device on this
                // channel; the cloud channel gets no new check.
                synchronized (lostVerifier) {
                    // Under the lostVerifier lock, the removal and the add below are atomic
                    // against DeviceLostTask, which checks the queue under the same lock.
                    lostVerifier.removeMatching(uuid, channel);
                    if (!"cloud".equals(channel)) {
                        // Multiplier 1 makes the check due after delayMillis, one minute by
                        // default.
                        lostVerifier.queue.add(
                                new ConfirmTask(
                                        lostVerifier.delayMillis, 1, uuid, channel
                                )
                        );
                    }
                }

                // Report the device as lost to the explorers of this channel.
                for (final DiscoveryExplorer explorer : context.getExplorersOfType(channel)) {
                    // Every explorer of the channel is told, including for the cloud channel,
                    // which gets no lost check.
                    context.deviceLost(explorer, device);
                }
            }
        }
    }
}
