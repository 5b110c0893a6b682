/*
 * Shows the unknown-error message as an error toast, through RemoteActivity's helper or
 * SearchDeviceActivity's helper depending on type. Each branch loads the string from its
 * activity's static context and shows nothing when that context is null. The static block creates
 * two shared instances, one per type, and neither holds any state beyond type.
 */
package app.remote.ui;

import android.content.Context;
import android.content.res.Resources;

import com.dorvobex.universal.remotecontrol.R;
import com.dorvobex.universal.remotecontrol.activity.RemoteActivity;
import com.dorvobex.universal.remotecontrol.activity.SearchDeviceActivity;

public final class UnknownErrorRunnable implements Runnable {

    /**
     * Type 0 instance, which reports through RemoteActivity.
     */
    public static final UnknownErrorRunnable unknownErrorInstance;
    /**
     * Type 1 instance, which reports through SearchDeviceActivity.
     */
    public static final UnknownErrorRunnable unknownErrorSearchInstance;
    // 0: report on RemoteActivity, 1: report on SearchDeviceActivity
    public final int type;

    @Override
    public final void run() {
        Resources resource;
        switch (type) {
            case 0: {
                RemoteActivity.ConnectionHelper connectionHelper = RemoteActivity.helper;
                Context context = RemoteActivity.instance;
                String message = null;
                // A null static context drops the error without a toast instead of throwing.
                if (context == null)
                    resource = null;
                else
                    resource = context.getResources();

                if (resource != null)
                    message = resource.getString(R.string.str_error_unknown);

                if (message != null)
                    connectionHelper.showErrorToast(message);
                break;
            }

            default: {
                SearchDeviceActivity.DeviceSearchHelper helper = SearchDeviceActivity.helper;
                // Reads SearchDeviceActivity.activityContext rather than RemoteActivity.instance,
                // so this branch depends only on the search screen's state.
                Context context = SearchDeviceActivity.activityContext;
                String message = null;
                if (context == null)
                    resource = null;
                else
                    resource = context.getResources();

                if (resource != null)
                    message = resource.getString(R.string.str_error_unknown);

                if (message != null)
                    helper.showErrorToast(message);
                break;
            }
        }
    }

    /**
     * Any value other than 0 runs the SearchDeviceActivity branch.
     */
    public UnknownErrorRunnable(int i) {
        this.type = i;
    }

    static {
        UnknownErrorRunnable remoteRunnable = new UnknownErrorRunnable(0);
        unknownErrorInstance = remoteRunnable;
        UnknownErrorRunnable searchRunnable = new UnknownErrorRunnable(1);
        unknownErrorSearchInstance = searchRunnable;
    }
}
