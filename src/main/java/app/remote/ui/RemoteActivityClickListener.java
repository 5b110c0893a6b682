/*
 * Provides click handlers for RemoteActivity, and the type passed to the constructor picks one.
 * Types 0 and 1 both trigger back navigation through the activity's OnBackPressedDispatcher. Any
 * other value closes the activity's tempDialog, if one is set.
 */
package app.remote.ui;

import android.app.Dialog;
import android.view.View;

import androidx.activity.ComponentActivity;

import com.dorvobex.universal.remotecontrol.activity.RemoteActivity;

import kotlin.jvm.internal.Intrinsics;

public final class RemoteActivityClickListener implements View.OnClickListener {

    // selects which of the three click handlers runs
    public final int type;
    public final RemoteActivity activity;

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0: {
                ComponentActivity activity = this.activity;
                RemoteActivity.ConnectionHelper helper = RemoteActivity.helper;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Going through the dispatcher lets any registered back callbacks run, rather than
                // finishing the activity directly.
                activity.getOnBackPressedDispatcher().onBackPressed();
                break;
            }

            case 1: {
                ComponentActivity activity = this.activity;
                RemoteActivity.ConnectionHelper helper = RemoteActivity.helper;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.getOnBackPressedDispatcher().onBackPressed();
                break;
            }

            default: {
                RemoteActivity activity = this.activity;
                RemoteActivity.ConnectionHelper helper = RemoteActivity.helper;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // tempDialog may be null, in which case the click does nothing.
                Dialog dialog = activity.tempDialog;
                if (dialog != null)
                    dialog.dismiss();
                break;
            }
        }
    }

    /**
     * Any value other than 0 or 1 selects the dialog-closing handler.
     */
    public RemoteActivityClickListener(RemoteActivity activity, int i) {
        this.type = i;
        this.activity = activity;
    }
}
