/*
 * Tracks callback registrations by callback type, from a set of types fixed at construction.
 * register adds to a type's set, remove drops every registration of one callback service, and get
 * hands out a snapshot. All three methods lock on the same instance.
 */
package app.server;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import app.discovery.CallbackRegistration;

/** Callback registrations by callback type; only the types given at construction are accepted. */
public class ServerRegistry {
    /**
     * The keys are only ever added in the constructor, so later calls cannot introduce new types.
     */
    public final Map<Class<?>, Set<CallbackRegistration>> byType = new HashMap<Class<?>, Set<CallbackRegistration>>();

    public ServerRegistry(Class<?>[] types) {
        for (Class<?> type : types) {
            byType.put(type, new HashSet<CallbackRegistration>());
        }
    }

    public synchronized void register(Class<?> type, CallbackRegistration callback) {
        Set<CallbackRegistration> set = byType.get(type);
        // A type not given at construction fails loudly here, while get returns empty for it.
        if (set == null) {
            throw new IllegalArgumentException("Not a callback type of this registry: " + type);
        }
        // This is a set, so adding an equal registration again has no effect.
        set.add(callback);
    }

    /** Removes the registrations whose callback service has the id. */
    public synchronized void remove(String serviceId) {
        // The scan covers every type's set. Removing through the iterator avoids
        // ConcurrentModificationException, and a null serviceId argument throws.
        for (Set<CallbackRegistration> set : byType.values()) {
            for (Iterator<CallbackRegistration> it = set.iterator(); it.hasNext(); ) {
                if (serviceId.equals(it.next().callbackService.serviceId)) {
                    it.remove();
                }
            }
        }
    }

    public synchronized Set<CallbackRegistration> get(Class<?> type) {
        Set<CallbackRegistration> set = byType.get(type);
        // A copy is returned, so callers can iterate it outside the lock while others register or
        // remove.
        return set == null ? Collections.<CallbackRegistration>emptySet() : new HashSet<CallbackRegistration>(set);
    }
}
