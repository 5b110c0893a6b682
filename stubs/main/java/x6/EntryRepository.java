// Stand-in for the OneSignal SDK (not served by Maven): the repository app.model.MultiTypeHolder
// (kind 8) shares between its two entries; it keeps the preferences store it reads from.
package x6;

import z.DataStore;

public class EntryRepository {
    public final DataStore dataStore;

    public EntryRepository(DataStore dataStore, int flags) {
        this.dataStore = dataStore;
    }
}
