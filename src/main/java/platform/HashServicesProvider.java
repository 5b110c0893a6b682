package platform;

/** Feature type of the store that maps an mDNS snapshot hash to the services it stands for. */
public interface HashServicesProvider {
}
