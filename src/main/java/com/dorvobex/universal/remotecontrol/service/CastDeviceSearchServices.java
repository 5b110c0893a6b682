/*
 * Runs device discovery as an Android service. Each start command registers a DIAL app name,
 * initializes the shared DiscoveryManager with the application context, registers the default
 * device types and turns pairing on. Clients bind through LocalBinder to get this instance and
 * call stopDiscovery to detach the listener and shut the manager down.
 */
package com.dorvobex.universal.remotecontrol.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.pelvilia.discovery.CapabilityFilter;
import com.pelvilia.discovery.DiscoveryManager;
import com.pelvilia.discovery.DiscoveryManagerListener;
import com.pelvilia.service.DIALService;

import java.util.ArrayList;

public class CastDeviceSearchServices extends Service {
	public final IBinder binder = new LocalBinder();
	public DiscoveryManagerListener listener;

	/**
	 * Hands bound clients in the same process the service object itself, so they can reach
	 * stopDiscovery and the listener field.
	 */
	public class LocalBinder extends Binder {
		public CastDeviceSearchServices getService() {
			return CastDeviceSearchServices.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		ArrayList<String> capabilities = new ArrayList<>();
		capabilities.add("MediaPlayer.Play.Video");
		capabilities.add("MediaPlayer.Display.Image");
		capabilities.add("MediaPlayer.Play.Audio");
		capabilities.add("MediaControl.Any");
		new CapabilityFilter(
				capabilities);
		DIALService.registerApp("Levak");

		// The application context is passed, not the service, so the manager does not hold the
		// service object.
		DiscoveryManager.init(getApplicationContext());
		DiscoveryManager.getInstance().registerDefaultDeviceTypes();
		DiscoveryManager.getInstance().setPairingLevel(DiscoveryManager.PairingLevel.ON);
		// If we get killed, after returning from here, restart
		return START_STICKY;
	}

	public void stopDiscovery() {
		// Removes the listener before tearing the manager down so that it gets no further
		// callbacks.
		DiscoveryManager.getInstance().removeListener(listener);
		DiscoveryManager.getInstance().onDestroy();
	}
}
