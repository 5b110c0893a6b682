/*
 * Packs a service and a notification id so that cancel with that id on the service's A runs
 * whenever, and on whichever thread, this runnable is run.
 */
package work.tasks;

import androidx.work.impl.foreground.SystemForegroundService;

public class CancelNotificationRunnable implements Runnable {
    public final int notificationId;
    public final SystemForegroundService service;

    public CancelNotificationRunnable(SystemForegroundService service, int notificationId) {
        this.service = service;
        this.notificationId = notificationId;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.service.A.cancel(this.notificationId);
    }
}
