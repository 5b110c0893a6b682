/*
 * Forwards framework log lines to android.util.Log at the given priority, appending the
 * throwable's stack trace on a new line when one is passed.
 */
package platform;

import android.content.Context;
import android.util.Log;

import connection.LogHandler;

/** Sends the framework's log lines to android.util.Log, tagged with the app's package. */
public class AndroidLogHandler implements LogHandler {
    public final String packageName;

    public AndroidLogHandler(Context context) {
        this.packageName = context.getPackageName();
    }

    @Override
    public void log(int level, String tag, String msg, Throwable t) {
        // The tag comes from the caller; packageName shows up only in toString.
        Log.println(level, tag, t == null ? msg : msg + '\n' + Log.getStackTraceString(t));
    }

    @Override
    public String toString() {
        return "AndroidLogHandler(" + packageName + ")";
    }
}
