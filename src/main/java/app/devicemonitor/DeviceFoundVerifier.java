/*
 * Holds the state shared with DeviceFoundDispatcher. Keys queued in taskQueue are taken by the
 * dispatcher. pendingEntries and timeout debounce repeated found events per key, and executor runs
 * the channel tests. collectChannelKeys turns a device list into the keys worth checking.
 */
package app.devicemonitor;

import connection.HttpTask;
import connection.ServiceUtils;
import app.discovery.Device;
import app.registrar.DiscoveryManager;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 上线设备监测器
 * <p>
 * 主要维护着上线任务队列以及一些设备条目映射表，
 * 通过{@link HttpTask}处理上线设备。
 *
 * @see DeviceFoundDispatcher
 */
public class DeviceFoundVerifier {
    /**
     * 延时2秒
     */
    public static final long confirmDelay = TimeUnit.SECONDS.toMillis(2);

    /**
     * 延时5秒
     */
    public static final long retryDelay = TimeUnit.SECONDS.toMillis(5);
    /**
     * 延时30秒
     */
    public static final long staleTimeout = TimeUnit.SECONDS.toMillis(30);

    /**
     * 应用上下文
     */
    public final DiscoveryManager context;
    /**
     * 设备下线监测器
     */
    public final DeviceLostVerifier lostVerifier;
    /**
     * 运行线程
     */
    public Thread dispatcher;

    /**
     * 上线任务队列
     * <p>
     * 由{@link DeviceFoundDispatcher}取出处理。
     */
    public final BlockingQueue<DeviceChannelKey> taskQueue;
    /**
     * 等待处理设备
     * <p>
     * 如果设备在某种channel已经被标记为上线，会在这个映射表中添加一个{@link DebounceTimer}，
     * 在超时之前将无法再次被标记为上线。
     */
    public final Map<DeviceChannelKey, DebounceTimer> pendingEntries;


    /**
     * This is the lifetime given to each DebounceTimer the dispatcher stores. A key that passed
     * once is rejected until 30 seconds have gone by.
     */
    public final long timeout;

    /**
     * 任务执行器
     */
    public final HttpTask executor;


    /**
     * Initializes a device verifier.
     *
     * @param context      Application context.
     * @param lostVerifier Lost device verifier.
     */
    public DeviceFoundVerifier(final DiscoveryManager context,
                               final DeviceLostVerifier lostVerifier) {
        // The queue is unbounded, so adding never blocks, while the dispatcher's take waits until
        // a key arrives.
        this.taskQueue = new LinkedBlockingQueue<>();
        // The dispatcher still locks this verifier around its get-then-put, because the map alone
        // does not make that pair atomic.
        this.pendingEntries = new ConcurrentHashMap<>();
        this.timeout = staleTimeout;
        this.context = context;
        this.lostVerifier = lostVerifier;
        executor = new HttpTask("DeviceFoundVerifier");
    }

    public final Set<DeviceChannelKey> collectChannelKeys(final List<Device> devices) {
        // The set merges duplicates: two list entries for the same device and channel give one
        // key.
        final Set<DeviceChannelKey> keys = new HashSet<DeviceChannelKey>();
        for (Device device : devices) {
            if (ServiceUtils.isIgnored(device)) {
                continue;
            }
            // A device with zero routes contributes no keys.
            if (0 == device.getRouteCount()) {
                continue;
            }
            for (final String channel : device.routes.keySet()) {
                // Ignore wfd channels.
                if ("wfd".equals(channel)) continue;
                // A routed device whose uuid is null or empty makes this constructor throw, ending
                // the whole method.
                keys.add(new DeviceChannelKey(device.uuid, channel));
            }
        }

        return keys;
    }
}
