/*
 * Routes each log call through write at one of five Android priorities. Write hands the line to
 * the static handler when one is installed, and otherwise prints it with android.util.Log. Metrics
 * live in Recorder maps: counters accumulate doubles and timers hold start times in milliseconds.
 * recordMetric locks whichever recorder it is given while it reads and writes those maps, and
 * metric maps a MetricType onto the Operation of the same name.
 */
package connection;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Log and metrics front of the device-service framework: messages go to the installed LogHandler
 * (android.util.Log while none is set); metrics are counters and timers kept per Recorder.
 */
public class Logger {
    /**
     * Read on every write without locking; while it is null, lines go to android.util.Log.
     */
    public static LogHandler handler;

    public static void verbose(String tag, String msg, Throwable t) {
        write(Log.VERBOSE, tag, msg, t);
    }

    public static void debug(String tag, String msg, Throwable t) {
        write(Log.DEBUG, tag, msg, t);
    }

    /**
     * Same DEBUG priority as debug, just as warning shares WARN with warn.
     */
    public static void log(String tag, String msg, Throwable t) {
        write(Log.DEBUG, tag, msg, t);
    }

    public static void info(String tag, String msg, Throwable t) {
        write(Log.INFO, tag, msg, t);
    }

    public static void warn(String tag, String msg, Throwable t) {
        write(Log.WARN, tag, msg, t);
    }

    public static void warning(String tag, String msg, Throwable t) {
        write(Log.WARN, tag, msg, t);
    }

    public static void error(String tag, String msg, Throwable t) {
        write(Log.ERROR, tag, msg, t);
    }

    static void write(int level, String tag, String msg, Throwable t) {
        if (handler != null) {
            handler.log(level, tag, msg, t);
        } else {
            // With no throwable the message goes out unchanged; otherwise the stack trace follows
            // it on a new line.
            Log.println(level, tag, t == null ? msg : msg + '\n' + Log.getStackTraceString(t));
        }
    }

    public static Metrics.Recorder createRecorder() {
        return new Metrics.Recorder();
    }

    /** A null recorder records into the process-wide one. */
    public static void recordMetric(Metrics.Recorder recorder, String name, Metrics.Operation op, double value) {
        Metrics.Recorder r = recorder != null ? recorder : Metrics.global;
        // The recorder itself is the lock, so two threads updating the same recorder's plain
        // HashMaps do not interleave.
        synchronized (r) {
            switch (op) {
                case COUNTER:
                    Double old = r.counters.get(name);
                    // A missing counter starts at 0: adding 2.0 and then 3.0 to a new name leaves
                    // 5.0.
                    r.counters.put(name, (old == null ? 0 : old) + value);
                    break;
                case START_TIMER:
                    // Starting a timer that is already running overwrites its start time.
                    r.timers.put(name, System.currentTimeMillis());
                    break;
                case STOP_TIMER:
                    Long start = r.timers.remove(name);
                    if (start != null) {
                        // Elapsed milliseconds replace any counter of the same name instead of
                        // adding to it: a start at 1000 and a stop at 1250 store 250.0. A stop
                        // with no start records nothing.
                        r.counters.put(name, (double) (System.currentTimeMillis() - start));
                    }
                    break;
                case REMOVE_TIMER:
                    r.timers.remove(name);
                    break;
            }
        }
    }

    public static class Metrics {
        public static final Recorder global = new Recorder();

        public enum Operation { COUNTER, START_TIMER, STOP_TIMER, REMOVE_TIMER }

        /** The metric kinds of metric(...): a counter. */
        public enum MetricType { COUNTER }

        public static class Recorder {
            public final Map<String, Double> counters = new HashMap<String, Double>();
            public final Map<String, Long> timers = new HashMap<String, Long>();
        }
    }

    /** A metric on the recorder, or on the global one when null. */
    public static void metric(Object recorder, String name, Metrics.MetricType type, double value) {
        // valueOf matches by name, and MetricType holds only COUNTER, so every call counts. A
        // non-null recorder that is not a Recorder throws ClassCastException.
        recordMetric(recorder == null ? Metrics.global : (Metrics.Recorder) recorder, name, Metrics.Operation.valueOf(type.name()), value);
    }
}
