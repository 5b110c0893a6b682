// Stand-in for the OneSignal SDK (not served by Maven): one entry of app.model.MultiTypeHolder
// (kind 8), holding its repository, logger and time provider.
package x6;

import com.onesignal.w1_2;

public abstract class ActionEntry {
    public final EntryRepository repository;
    public final w1_2 logger;
    public final ServiceRegistry timeProvider;

    protected ActionEntry(EntryRepository repository, w1_2 logger, ServiceRegistry timeProvider) {
        this.repository = repository;
        this.logger = logger;
        this.timeProvider = timeProvider;
    }
}
