/*
 * Pairs a device uuid with a channel name as a value key for pendingEntries and for the sets built
 * by collectChannelKeys. The constructor rejects a null or empty part, which equals and hashCode
 * rely on.
 */
package app.devicemonitor;

import text.StringUtils;

/**
 * 设备与连接方式的组合键
 * <p>
 * UUID和CHANNEL是联系检测设备和验证设备的重要主键。
 *
 * @see DeviceFoundDispatcher
 * @see DeviceFoundVerifier
 */
public class DeviceChannelKey {
    /**
     * 识别设备的唯一id
     */
    public String uuid;
    /**
     * 设备连接方式
     */
    public String channel;


    public DeviceChannelKey(final String uuid, final String channel) {
        if (StringUtils.isNullOrEmpty(uuid)) {
            throw new IllegalArgumentException("Input uuid is null");
        }
        if (StringUtils.isNullOrEmpty(channel)) {
            throw new IllegalArgumentException("Input channel is null");
        }
        this.uuid = uuid;
        this.channel = channel;
    }

    @Override
    public boolean equals(Object o) {
        if ((o instanceof DeviceChannelKey)) {
            final DeviceChannelKey key = (DeviceChannelKey) o;
            if (this.uuid.equals(key.uuid)) {
                return this.channel.equals(key.channel);
            }
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Multiplying the uuid hash by 97 before adding the channel hash keeps the same device on
        // different channels apart in most cases.
        return uuid.hashCode() * 97 + channel.hashCode();
    }
}
