/*
 * Packs a service, a notification id and a Notification so that notify on the service's A runs
 * later, on whichever thread executes this runnable, using the values captured at construction.
 */
package work.tasks;

import android.app.Notification;

import androidx.work.impl.foreground.SystemForegroundService;

public class NotifyForegroundRunnable implements Runnable {
    public final Notification notification;
    public final int notificationId;
    public final SystemForegroundService service;

    public NotifyForegroundRunnable(SystemForegroundService service, int notificationId, Notification notification) {
        this.service = service;
        this.notificationId = notificationId;
        this.notification = notification;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.service.A.notify(this.notificationId, this.notification);
    }
}
