// Stand-in for the OneSignal SDK (not served by Maven): the entry app.model.MultiTypeHolder (kind 8)
// keeps under w6.EntryKeys.APP_OPEN_KEY.
package x6;

import com.onesignal.w1_2;

public class AppOpenActionEntry extends ActionEntry {
    public AppOpenActionEntry(EntryRepository repository, w1_2 logger, ServiceRegistry timeProvider) {
        super(repository, logger, timeProvider);
    }
}
