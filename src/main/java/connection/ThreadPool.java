/*
 * Wraps a ThreadPoolExecutor whose core and maximum sizes match and whose queue is a
 * SynchronousQueue, so a submission needs an idle thread at once. submit wraps each Task so it
 * sits in runningTasks exactly while it runs. shutdown uses that set to interrupt stragglers after
 * the grace period. start must run before submit or execute, since both dereference executor.
 */
package connection;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Fixed-size pool of named tasks: a task offered while every thread is busy is rejected
 * (RejectedExecutionException). shutdown(grace, timeout) lets tasks finish for grace ms, then
 * interrupts the ones still running and waits for them until timeout.
 */
public class ThreadPool {
    public final String name;
    public ThreadPoolExecutor executor;
    /**
     * Concurrent set: pool threads add and remove entries while shutdown iterates over it.
     */
    public final Set<Task> runningTasks = ConcurrentHashMap.newKeySet();

    public ThreadPool(String name) {
        this.name = name;
    }

    public synchronized void start(int threads, ThreadFactory factory, boolean daemon) {
        // Core equals maximum, so threads are not retired for idleness even with a keep-alive of
        // 0. A null factory gets threads named after the pool.
        executor = new ThreadPoolExecutor(threads, threads, 0L, TimeUnit.MILLISECONDS, new SynchronousQueue<Runnable>(),
                factory != null ? factory : new EventLog.NamedThreadFactory(name));
    }

    public void submit(final Task task) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Added on the pool thread just before the task runs; removed in finally so a task
                // that throws does not stay listed.
                runningTasks.add(task);
                try {
                    task.run();
                } finally {
                    runningTasks.remove(task);
                }
            }
        });
    }

    public void execute(final String taskName, final Runnable r) {
        // Adapts a plain Runnable into a Task with no description.
        submit(new Task(taskName, null) {
            @Override
            public void doRun() {
                r.run();
            }
        });
    }

    public synchronized void shutdown(long grace, long timeout) {
        if (executor == null) {
            return;
        }
        executor.shutdown();
        try {
            // Returns here when every task finishes within grace.
            if (!executor.awaitTermination(grace, TimeUnit.MILLISECONDS)) {
                for (Task task : runningTasks) {
                    task.interrupt();
                }
                executor.shutdownNow();
                // The second wait gets the remainder of the total: grace 1000 and timeout 5000
                // wait up to 4000 more. A timeout of at most grace returns at once.
                executor.awaitTermination(timeout - grace, TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException e) {
            executor.shutdownNow();
        }
    }

    public abstract static class Task implements Runnable {
        public final String taskName;
        public final String description;
        /**
         * Written by the running thread and read by interrupt from the shutting-down thread, hence
         * volatile.
         */
        public volatile Thread thread;

        public Task(String taskName, String description) {
            this.taskName = taskName;
            this.description = description;
        }

        public abstract void doRun();

        /** Interrupts the thread running this task; subclasses also close what they block on. */
        public void interrupt() {
            Thread t = thread;
            if (t != null) {
                t.interrupt();
            }
        }

        @Override
        public final void run() {
            thread = Thread.currentThread();
            try {
                doRun();
            } finally {
                // Cleared so that a later interrupt does not hit the pool thread while it runs
                // some other task.
                thread = null;
            }
        }
    }
}
