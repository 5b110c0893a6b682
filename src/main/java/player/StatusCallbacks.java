package player;

import android.util.Log;

import model.SubscribeRequest;

import remote.MediaStatus;

import rpc.ServiceProcessor;

import server.ServerHandler;

import status.StatusProcessor;

public class StatusCallbacks extends ServerHandler {

    @Override
    public ServiceProcessor createProcessor() {
        return new StatusProcessor(this);
    }

    @Override
    public Object getSelf() {
        return this;
    }

    /**
     * Only uuids present in the shared map, meaning subscribed devices, get dispatch; others are
     * ignored. A failing listener is logged and the remaining listeners still receive the status.
     */
    public void dispatchStatus(String deviceUuid, MediaStatus mediaStatus, long position) {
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
