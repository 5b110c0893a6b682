package app.discovery;

import java.util.Map;

/** The endpoint discovery service: subscribe a callback to a service filter, or refresh its search. */
public interface DiscoveryProvider {
    void subscribe(Map<String, String> filterParams, CallbackRegistration callback);

    boolean refresh(Map<String, String> filterParams, CallbackRegistration callback);
}
