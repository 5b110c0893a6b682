package mdns;

import android.content.Context;

import app.discovery.ServiceRegistrar;
import app.model.MultiTypeHolder;
import app.registrar.Discoverer;
import app.registrar.ExplorerListenerAdapter;
import connection.DiscoveryEvent;

/**
 * The platform's mDNS explorer "mdns". The multicast search itself is app.discovery2's
 * JmdnsManager, which is not in the build yet; until then the explorer takes part in the
 * registrar's lifecycle only.
 */
public class MdnsService extends ExplorerListenerAdapter {
    public final Context context;
    public Discoverer discoverer;
    public ServiceRegistrar registrar;
    public boolean active;

    public MdnsService(Context context) {
        this.context = context;
    }

    @Override
    public void initialize(Discoverer discoverer, ServiceRegistrar registrar, MultiTypeHolder filterStore) {
        this.discoverer = discoverer;
        this.registrar = registrar;
    }

    @Override
    public void setActive(boolean isActive) {
        active = isActive;
    }

    @Override
    public String getExplorerId() {
        return "mdns";
    }

    @Override
    public String getExplorerType() {
        return "inet";
    }

    @Override
    public void onDiscoveryEvent(DiscoveryEvent event) {
        active = event.enabled;
    }
}
