// Stand-in for the OneSignal SDK (not served by Maven): the time provider app.model.MultiTypeHolder
// (kind 8) hands to its entries. No member of it is called.
package x6;

public interface ServiceRegistry {
}
