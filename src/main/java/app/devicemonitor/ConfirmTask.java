/*
 * Describes one delayed lost-device check for a uuid and channel, to be held in a DelayQueue. The
 * constructor fixes the expiry as now plus multiplier times interval. getDelay counts down to that
 * moment, and compareTo orders tasks by it, so the queue hands out the earliest one first.
 * DeviceLostDispatcher rebuilds a task with a doubled multiplier after each failed test.
 */
package app.devicemonitor;

import text.StringUtils;

import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

/**
 * 设备验证项目
 * <p>
 * 放入{@link DeviceLostVerifier#queue}延时队列，由{@link DeviceLostDispatcher}处理。
 *
 * @see DeviceLostVerifier
 * @see DeviceFoundDispatcher
 */
public class ConfirmTask implements Delayed {
    public final long expiryMillis;
    public final int multiplier;
    public final long intervalMillis;
    public final String uuid;
    public final String channel;

    public ConfirmTask(final long intervalMillis,
                       final int multiplier,
                       final String uuid,
                       final String channel) {
        if (intervalMillis < 0) {
            throw new IllegalArgumentException(
                    "Invalid confirm interval, interval=" + intervalMillis
            );
        }
        // Multipliers above 4 are refused, so the doubling 1, 2, 4 produces at most three delays
        // before the retry chain ends.
        final boolean ok = (multiplier <= 4);
        if (!ok) {
            throw new IllegalArgumentException(
                    "Input multiply factor exceeds maximum allowed multiple factor, factor="
                            + multiplier
            );
        }
        if (StringUtils.isNullOrEmpty(uuid)) {
            throw new IllegalArgumentException("Invalid input uuid, uuid=" + uuid);
        }
        if (StringUtils.isNullOrEmpty(channel)) {
            throw new IllegalArgumentException("Invalid input channel, channel=" + channel);
        }

        // With an interval of 60000 ms and a multiplier of 2, the task becomes due 120000 ms after
        // it is built.
        final long addMillis = multiplier * intervalMillis;
        this.expiryMillis = addMillis + System.currentTimeMillis();
        this.multiplier = multiplier;
        this.intervalMillis = intervalMillis;
        this.uuid = uuid;
        this.channel = channel;
    }

    public boolean matches(final String uuid, final String channel) {
        if (this.uuid.equals(uuid)) {
            return this.channel.equals(channel);
        }

        return false;
    }

    @Override
    public long getDelay(TimeUnit unit) {
        // The delay turns zero or negative once the expiry has passed, and that is when DelayQueue
        // lets take return the task.
        return unit.convert(expiryMillis - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
    }

    @Override
    public int compareTo(Delayed obj) {
        if (!(obj instanceof ConfirmTask)) {
            throw new UnsupportedOperationException();
        }

        ConfirmTask item = (ConfirmTask) obj;
        // Only the expiry is compared, so two tasks for different devices due at the same
        // millisecond compare as equal.
        return Long.valueOf(this.expiryMillis).compareTo(item.expiryMillis);
    }
}
