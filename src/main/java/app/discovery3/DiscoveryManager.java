package app.discovery3;

import android.content.Context;

/**
 * Holds the Context it was built with.
 */
public class DiscoveryManager {

    public Context context;

    public DiscoveryManager(Context context) {
        this.context = context;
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
