/*
 * Restarts the mDNS search when the given device's account hint differs from the hint held by the
 * handler's local device. Before start or after stop, the call is logged and ignored.
 */
package app.discovery2;


import common.StringUtil;
import connection.Logger;
import app.discovery.Device;

public class ResetSearchRunnable implements Runnable {
    public final JmdnsManager manager;
    public final Device device;

    public ResetSearchRunnable(JmdnsManager manager, Device device) {
        this.manager = manager;
        this.device = device;
    }

    @Override
    public void run() {
        if(!manager.started) {
            Logger.error("JmdnsManager", "Out of Order resetSearch call. This should not happen", null);
            return;
        }
        JmdnsManager.JmdnsServiceHandler registration = manager.registration;
        // The comparison goes through StringUtil.areEqual, and nothing in this method updates
        // registration.localDevice; equal hints leave the current search untouched.
        if (!StringUtil.areEqual(registration.localDevice.accountHint, this.device.accountHint)) {
            Logger.debug("JmdnsManager",
                    new StringBuilder("resetSearch(): account hint was=").append(registration.localDevice.accountHint)
                            .append(" now=").append(this.device.accountHint).append(" last search=")
                            .append(registration.lastSearch).toString(), null);
            // The log records the old hint, the new hint and the handler's lastSearch before the
            // new search starts.
            registration.search();
        }
    }
}
