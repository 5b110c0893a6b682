/*
 * Adapts a JmdnsManager to the explorer interface. Each of initialize, search, stop and release
 * wraps the manager in a runnable and queues it on a single-thread executor, so the jobs run one
 * after another, in call order, off the caller's thread. The active flag is set both by setActive
 * and by discovery events.
 */
package mdns;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.discovery.ServiceRegistrar;
import app.discovery2.JmdnsManager;
import app.discovery2.SearchRunnable;
import app.discovery2.StartRunnable;
import app.discovery2.StopRunnable;
import app.discovery2.StopSearchRunnable;
import app.model.MultiTypeHolder;
import app.registrar.Discoverer;
import app.registrar.ExplorerListenerAdapter;
import connection.DiscoveryEvent;
import connection.EventLog;

/**
 * The platform's mDNS explorer "mdns": app.discovery2's JmdnsManager, whose runnables it posts in
 * order on one thread. Initialising starts it (multicast lock, JmDNS, search, the local record).
 */
public class MdnsService extends ExplorerListenerAdapter {
    public final Context context;
    public Discoverer discoverer;
    public ServiceRegistrar registrar;
    public boolean active;
    public JmdnsManager manager;
    /**
     * With one worker thread, a queued StartRunnable has finished before any search or stop job
     * queued after it begins.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor(new EventLog.NamedThreadFactory("mdns"));

    public MdnsService(Context context) {
        this.context = context;
    }

    @Override
    public void initialize(Discoverer discoverer, ServiceRegistrar registrar, MultiTypeHolder filterStore) {
        this.discoverer = discoverer;
        this.registrar = registrar;
        // The manager is created once and reused on later initializations; search, stop and
        // release hand over whatever manager is set, so they rely on initialize having run first.
        if (manager == null) {
            manager = new JmdnsManager(context, this);
        }
        executor.execute(new StartRunnable(manager, discoverer, registrar));
    }

    @Override
    public void search(MultiTypeHolder filter, boolean autoFinish) {
        // The filter and autoFinish arguments are not passed on to the search job.
        executor.execute(new SearchRunnable(manager));
    }

    @Override
    public void stop() {
        executor.execute(new StopSearchRunnable(manager));
    }

    @Override
    public void release() {
        executor.execute(new StopRunnable(manager));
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
        // Whichever of setActive or a discovery event comes last decides the flag.
        active = event.enabled;
    }
}
