package lifecycle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The platform's component lifecycle: the components (e.g. WpServer) that subscribe, listed by the
 * marker interfaces they implement, and the current state (start() and stop() move it).
 */
public class Lifecycle {
    /**
     * start() sets 1 and stop() sets 0, both under the lock; any other value comes only from the
     * constructor.
     */
    public int state;
    /**
     * Copy-on-write lists: iteration sees a snapshot, so listeners may be added or removed while
     * others are being notified.
     */
    public final List<Object> destroyListeners = new CopyOnWriteArrayList<Object>();
    public final List<Object> stopListeners = new CopyOnWriteArrayList<Object>();
    public final List<Object> resumeListeners = new CopyOnWriteArrayList<Object>();
    public final List<Object> startListeners = new CopyOnWriteArrayList<Object>();
    public final List<Object> configListeners = new CopyOnWriteArrayList<Object>();
    public final List<Object> pauseListeners = new CopyOnWriteArrayList<Object>();
    public final List<Object> allListeners = new CopyOnWriteArrayList<Object>();

    public Lifecycle(int state) {
        this.state = state;
    }

    public synchronized void start() {
        state = 1;
    }

    public synchronized void stop() {
        state = 0;
    }
}
