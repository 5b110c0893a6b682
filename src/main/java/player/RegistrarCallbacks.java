/*
 * Receives registrar discovery events through the callback server and turns matching remote
 * services into Player notifications for WhisperPlayManager.discoveryListener. Events from the
 * local device or for other service ids are ignored, and additions on the tcomm channel are
 * ignored too. Additions reuse the PlayerDevice already kept in the shared devices map, while
 * removals take it out of that map, which stops status dispatch for that uuid.
 */
package player;

import android.util.Log;

import connection.ServiceUtils;

import app.discovery.Device;
import app.discovery.DiscoveryService;
import app.discovery.ServiceDescription;

import org.apache.thrift.TProcessor;

import server.ServerHandler;

import strings.MessageBuilder;

import text.LogFormatter;

public class RegistrarCallbacks extends ServerHandler implements DiscoveryService.DiscoveryHandler {
    /**
     * Static, so each construction replaces the service id that every instance filters on.
     */
    public static String serviceType;

    public RegistrarCallbacks(String serviceType) {
        RegistrarCallbacks.serviceType = serviceType;
    }

    @Override
    public TProcessor createProcessor() {
        Log.d("RegistrarListener", "RegistrarCb: create processor");
        // The processor dispatches incoming registrar calls to the handler methods of this object.
        return new DiscoveryService.Processor<>(this);
    }

    @Override
    public void discoveryComplete(String id) {
        Log.d("RegistrarListener", "RegistrarCb: discovery complete");
    }

    @Override
    public Object getSelf() {
        return this;
    }

    @Override
    public void searchComplete(String id) {
        Log.d("RegistrarListener", "RegistrarCb: search complete entered");
    }

    @Override
    public void serviceAdded(Device device, ServiceDescription serviceDescription, String channel) {
        if (ServiceUtils.isLocalDevice(device)) {
            return;
        }
        if (serviceDescription.serviceId.equals(serviceType) && !channel.equals("tcomm")) {
            Log.d("RegistrarListener", MessageBuilder.build(new StringBuilder("RegistrarCb: service added - "), device.uuid, " [", channel, "]"));
            if (WhisperPlayManager.discoveryListener != null) {
                try {
                    // Reusing the subscribed instance keeps its statusListeners and executor;
                    // otherwise a new wrapper is made, which still equals it by uuid.
                    PlayerDevice playerDevice = (PlayerDevice) WhisperPlayManager.devices.get(device.uuid);
                    if (playerDevice == null) {
                        playerDevice = new PlayerDevice(device);
                    }
                    WhisperPlayManager.discoveryListener.playerDiscovered(playerDevice);
                } catch (Exception e) {
                    // Listener failures are logged here so they do not propagate back into the
                    // registrar call.
                    Log.e("WPControllerAdapter", "Exception in client discovery callback", e);
                }
            }
        }
    }

    @Override
    public void serviceRemoved(Device device, ServiceDescription serviceDescription, String channel) {
        if (ServiceUtils.isLocalDevice(device)) {
            return;
        }
        // Unlike serviceAdded, removal is reported for any channel, tcomm included.
        if (serviceDescription.serviceId.equals(serviceType)) {
            StringBuilder builder = new StringBuilder("RegistrarCb: route removed - ");
            LogFormatter.append(builder, device.uuid, " [", channel, "]");
            Log.d("RegistrarListener", builder.append(" remain routes").append(device.routes.toString()).toString());
            if (WhisperPlayManager.discoveryListener != null) {
                try {
                    // Removing the entry means a later subscribe for this uuid registers the
                    // status callback with the player again.
                    PlayerDevice playerDevice = (PlayerDevice) WhisperPlayManager.devices.remove(device.uuid);
                    if (playerDevice == null) {
                        playerDevice = new PlayerDevice(device);
                    }
                    WhisperPlayManager.discoveryListener.playerLost(playerDevice);
                } catch (Exception e) {
                    Log.e("WPControllerAdapter", "Exception in client discovery (removed) callback", e);
                }
            }
        }
    }
}
