/*
 * start creates a fixed pool whose threads carry this task's name; submit hands each listener's
 * execute to that pool.
 */
package connection;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Worker pool of the device checks: start(n) runs n threads; submitted listeners execute there. */
public class HttpTask {
    public final String name;
    public boolean running;
    public ExecutorService executor;

    public HttpTask(String name) {
        this.name = name;
    }

    /**
     * Must run before submit, which uses the executor set here; both lock this object, so submit
     * sees it.
     */
    public synchronized void start(int threads) {
        executor = Executors.newFixedThreadPool(threads, new EventLog.NamedThreadFactory(name));
        running = true;
    }

    public synchronized void submit(final HttpTaskListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                listener.execute();
            }
        });
    }

    public abstract static class HttpTaskListener {
        public abstract void execute();
    }
}
