package app.devicemonitor;

import connection.HttpTask;

import java.util.Iterator;
import java.util.concurrent.DelayQueue;
import java.util.concurrent.TimeUnit;

import app.registrar.DiscoveryManager;

/**
 * 设备离线监测器
 * <p>
 * 维护一个延时检测队列，由{@link DeviceLostDispatcher}取出并验证设备是否真的掉线。
 * <p>
 * 由{@link DeviceMonitor}创建。
 *
 * @see DeviceLostDispatcher
 * @see ConfirmTask
 */
public class DeviceLostVerifier {
    /**
     * 2秒延时
     */
    public static final long shortDelay = TimeUnit.SECONDS.toMillis(2);
    /**
     * 5秒延时
     */
    public static final long retryDelay = TimeUnit.SECONDS.toMillis(5);
    /**
     * 1分钟延时
     */
    public static final long defaultDelay = TimeUnit.MINUTES.toMillis(1);

    /**
     * 应用上下文
     */
    public final DiscoveryManager context;
    /**
     * Base interval of the confirm tasks added to the queue.
     */
    public final long delayMillis;
    /**
     * 检测队列
     */
    public final DelayQueue<ConfirmTask> queue;
    /**
     * 设备监视分发器
     */
    public DeviceLostDispatcher dispatcher;
    /**
     * 任务执行器
     */
    public final HttpTask executor;

    /**
     * Initializes a device monitor.
     *
     * @param context Application context.
     */
    public DeviceLostVerifier(final DiscoveryManager context) {
        this.context = context;
        // This is the base delay that ConfirmTask multiplies by 1, 2 or 4.
        this.delayMillis = defaultDelay;
        // DelayQueue hands out a task only after its expiry has passed, earliest first.
        this.queue = new DelayQueue<>();
        executor = new HttpTask("DeviceLostVerifier");
    }

    /**
     * 移除队列中的({@link #queue})匹配的项目(UUID,channel)
     *
     * @param uuid    设备id
     * @param channel 设备的连接方式
     */
    public synchronized void removeMatching(final String uuid, final String channel) {
        // This removes every queued task for the key, due or not, and does nothing when none
        // match. Being synchronized on this lets callers holding the same lock pair it with an
        // add.
        Iterator<ConfirmTask> iterator = this.queue.iterator();
        while (iterator.hasNext()) {
            ConfirmTask c = iterator.next();
            if (c.matches(uuid, channel)) {
                iterator.remove();
            }
        }
    }
}
