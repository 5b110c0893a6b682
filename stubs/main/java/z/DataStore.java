// Stand-in for the OneSignal SDK (not served by Maven): the preferences store x6.EntryRepository
// keeps. No member of it is called.
package z;

public interface DataStore {
}
