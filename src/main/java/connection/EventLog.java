/*
 * Jobs go to one shared cached pool whose daemon threads are named EventLog-1, EventLog-2 and so
 * on, and are reused when idle. Each job then renames its thread.
 */
package connection;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Runs the framework's one-off background jobs, each on a thread named after the job. */
public class EventLog {
    /**
     * A cached pool adds a thread whenever none is idle, so concurrent jobs never wait in a queue.
     */
    static final ExecutorService pool = Executors.newCachedThreadPool(new NamedThreadFactory("EventLog"));

    public static void execute(final String name, final Runnable r) {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                // The name stays after the job ends, until the next job on that thread sets its
                // own.
                Thread.currentThread().setName(name);
                r.run();
            }
        });
    }

    public static class NamedThreadFactory implements ThreadFactory {
        final String name;
        final AtomicInteger count = new AtomicInteger();

        public NamedThreadFactory(String name) {
            this.name = name;
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, name + "-" + count.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    }
}
