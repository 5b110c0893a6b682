package app.devicemonitor;

/**
 * 设备延拓时间条目
 * <p>
 * 记录某个设备频道上一次被标记为上线的时间，在{@link #intervalMillis}之内
 * 不视为过期。在{@link DeviceFoundDispatcher#run()}中被使用。
 *
 * @see DeviceFoundDispatcher
 */
public class DebounceTimer {
    /**
     * 间隔毫秒时间
     */
    public final long intervalMillis;
    /**
     * 上一次发现设备的时间
     */
    public long lastSeenMillis;

    /**
     * Negative intervals are rejected. The timer counts from construction.
     */
    public DebounceTimer(final long intervalMillis) {
        if (intervalMillis < 0) {
            throw new IllegalArgumentException("Invalid timestamp=" + intervalMillis);
        }
        this.intervalMillis = intervalMillis;
        this.lastSeenMillis = System.currentTimeMillis();
    }

    /**
     * Checks whether the interval since the last seen time has elapsed.
     *
     * @return true if the entry is stale or the clock went backwards.
     */
    public synchronized boolean isExpired() {
        // Example with interval 30000 and lastSeen 1000: now 31000 is not expired, now 31001 is.
        final long nowMillis = System.currentTimeMillis();
        final long delta = nowMillis - lastSeenMillis;
        // If the system clock has jumped back in time, then set this entry
        // to the current time since we can't determine if it has expired,
        // and it makes sense to be relevant to current events.
        final boolean repair = (delta < 0);
        // A backwards clock jump resets lastSeen to now and counts as expired, so the entry is
        // never held until the clock catches up.
        if (repair) lastSeenMillis = nowMillis;
        // Once the interval has elapsed, the entry is considered stale.
        return repair || (nowMillis - lastSeenMillis) > intervalMillis;
    }

}
