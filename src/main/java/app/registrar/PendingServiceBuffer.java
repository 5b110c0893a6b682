/*
 * Holds a buffer whose first slot is a set of service IDs and whose second slot is a set of
 * service descriptions, plus a changed flag. swapBuffer hands out the current buffer and installs
 * a new one. applyChanges reconciles a service list against the buffer. Every method synchronizes
 * on the instance.
 */
package app.registrar;

import app.discovery.ServiceDescription;
import app.model.MultiTypeHolder;

import java.util.List;
import java.util.Set;

public class PendingServiceBuffer {
    public MultiTypeHolder buffer;
    public boolean changed;

    public PendingServiceBuffer() {
        reset();
    }

    /**
     * An ID found in the first set is removed from it, and any other service is added to the
     * second set. Returns true only on the first call after swapBuffer, because it clears changed.
     */
    public synchronized boolean applyChanges(List<ServiceDescription> localServices) {
        for (ServiceDescription device : localServices) {
            Set<String> found = (Set<String>) buffer.first;
            if (found.contains(device.serviceId)) {
                found.remove(device.serviceId);
            } else {
                ((Set<ServiceDescription>) buffer.second).add(device);
            }
        }

        if (changed) {
            changed = false;
            return true;
        }
        return false;
    }

    public synchronized void reset() {
        buffer = new MultiTypeHolder(5);
        changed = false;
    }

    public synchronized MultiTypeHolder swapBuffer() {
        MultiTypeHolder temp = buffer;
        buffer = new MultiTypeHolder(5);
        changed = true;
        return temp;
    }
}
