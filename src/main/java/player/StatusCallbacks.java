/*
 * Receives status pushes through the callback server and forwards them to the listeners subscribed
 * on the matching PlayerDevice.
 */
package player;

import android.util.Log;

import model.SubscribeRequest;

import app.remote.ExchangeArgsDescs;

import org.apache.thrift.TProcessor;

import server.ServerHandler;

import status.StatusProcessor;

public class StatusCallbacks extends ServerHandler {

    @Override
    public TProcessor createProcessor() {
        return new StatusProcessor(this);
    }

    @Override
    public Object getSelf() {
        return this;
    }

    public void dispatchStatus(String deviceUuid, ExchangeArgsDescs mediaStatus, long position) {
        // Only uuids present in the shared devices map, placed there by subscribe, are served, and
        // others are dropped. Each listener gets its own converted status, and a throwing listener
        // is logged without stopping the rest.
        PlayerDevice playerDevice = (PlayerDevice) WhisperPlayManager.devices.get(deviceUuid);
        if (playerDevice != null) {
            for (SubscribeRequest listener : playerDevice.statusListeners) {
                try {
                    listener.onStatusChange(playerDevice.convertStatus(mediaStatus), position);
                } catch (Exception e) {
                    Log.e("PlayerDeviceImpl", "Error calling status listener", e);
                }
            }
        }
    }
}
