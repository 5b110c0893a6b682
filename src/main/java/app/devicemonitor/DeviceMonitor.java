/*
 * Builds the lost verifier first, since the found verifier takes it as a parameter. Both share one
 * DiscoveryManager, and running starts out false.
 */
package app.devicemonitor;

import app.registrar.DiscoveryManager;

/**
 * 设备监测类
 *
 * @see DeviceLostVerifier
 * @see DeviceFoundVerifier
 */
public class DeviceMonitor {
    /**
     * 设备掉线监测(Lost: 丢失)
     */
    public DeviceLostVerifier lostVerifier;
    /**
     * 设备上线监测
     */
    public DeviceFoundVerifier foundVerifier;
    /**
     * 运行状态
     */
    public volatile boolean running;


    public DeviceMonitor(DiscoveryManager context) {
        lostVerifier = new DeviceLostVerifier(context);
        foundVerifier = new DeviceFoundVerifier(context, lostVerifier);
        running = false;
    }

}
