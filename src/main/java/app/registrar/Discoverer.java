package app.registrar;

/** What explorers report found and lost devices and services to (the DiscoveryManager). */
public interface Discoverer {
}
