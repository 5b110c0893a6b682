package app.discovery3;

import android.content.Context;

import app.discovery.ServiceRequest;
import platform.AndroidPlatform;
import player.WhisperPlayManager;

/**
 * Holds the Context it was built with.
 */
public class DiscoveryManager {

    public Context context;

    public DiscoveryManager(Context context) {
        this.context = context;
    }

    /**
     * Starts discovering the players that offer the service serviceName: the listener hears each
     * player found or lost. The device-service platform starts here; once it is up, the players
     * already known are reported and the explorers search.
     */
    public void start(String serviceName, DiscoveryListener listener) throws Exception {
        WhisperPlayManager.packageName = context.getPackageName();
        WhisperPlayManager.serviceName = serviceName;
        WhisperPlayManager.registrarInfo = new ServiceRequest(serviceName, null);
        WhisperPlayManager.discoveryListener = listener;
        AndroidPlatform.start(context, WhisperPlayManager.connectionListener);
    }

    /**
     * Callbacks for a player appearing, a player disappearing, or discovery failing as a whole.
     */
    public interface DiscoveryListener{
        void playerDiscovered(Player player);
        void playerLost(Player player);
        void discoveryFailure();
    }
}
