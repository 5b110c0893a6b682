/*
 * Shows the unknown-error string as an error toast through RemoteActivity's static helper, reading
 * the string from the resources of RemoteActivity.instance. When that instance is null, nothing is
 * shown. It holds no state, so the single shared INSTANCE serves every caller.
 */
package app.remote.ui;

import android.content.Context;
import android.content.res.Resources;

import com.dorvobex.universal.remotecontrol.R;
import com.dorvobex.universal.remotecontrol.activity.RemoteActivity;

public final class ShowUnknownErrorRunnable implements Runnable {

    public static final ShowUnknownErrorRunnable INSTANCE = new ShowUnknownErrorRunnable();

    @Override
    public final void run() {
        RemoteActivity.ConnectionHelper connectionHelper = RemoteActivity.helper;
        Context context = RemoteActivity.instance;
        Resources r;
        String message = null;
        if (context == null)
            r = null;
        else
            r = context.getResources();
        if (r != null)
            message = r.getString(R.string.str_error_unknown);

        if (message != null)
            connectionHelper.showErrorToast(message);
    }
}
