package v7;

import android.app.Service;
import android.content.Intent;

import com.dorvobex.universal.remotecontrol.app.MyApplication;

import java.util.TimerTask;

import app.remote.prefs.AdPreferences;

/**
 * FreeAccessServices' countdown step, run every second: broadcasts "TIME_FREE_ACCESS" with the
 * milliseconds left in the reward window under "Time", 0 once the window has ended.
 */
public final class ButtonClickListener extends TimerTask {
    private final Service service;

    public ButtonClickListener(Service service) {
        this.service = service;
    }

    @Override
    public void run() {
        MyApplication app = MyApplication.Companion.getApp();
        AdPreferences prefs = app == null ? null : app.getPrefs();
        // Without the app or its prefs, left is 0, which reports the window as ended.
        long left = prefs == null ? 0L : prefs.getExpiryTime() - System.currentTimeMillis();
        // Negative remainders are clamped to 0; an expiry 3000 ms in the past sends 0.
        service.sendBroadcast(new Intent("TIME_FREE_ACCESS").putExtra("Time", left > 0L ? left : 0L));
    }
}
