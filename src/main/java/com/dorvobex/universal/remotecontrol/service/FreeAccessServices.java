package com.dorvobex.universal.remotecontrol.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Timer;

import v7.ButtonClickListener;

/**
 * Runs a repeating one-second timer task while started, giving the task this service, and cancels
 * the timer when the service is destroyed.
 */
public class FreeAccessServices extends Service {

    public static final int DEFAULT_VALUE = 0;
    public Timer timer;
    public Intent timeIntent;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it is only started.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // timer is null if no start command ran, so the check avoids cancelling nothing.
        if (timer != null){
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // Each start command cancels any earlier Timer and makes a new one, which is kept for
        // onDestroy to cancel.
        if (timer != null){
            timer.cancel();
        }
        timer = new Timer();

        ButtonClickListener buttonClickListener = new  ButtonClickListener(FreeAccessServices.this);

        // Runs first after 1000 ms, then with a 1000 ms fixed delay between the end of one run and
        // the next.
        timer.schedule(buttonClickListener,1000,1000);
        timeIntent = new  Intent("TIME_FREE_ACCESS");
        return START_STICKY;
    }
}
