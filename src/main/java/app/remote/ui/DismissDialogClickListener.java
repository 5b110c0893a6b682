/*
 * Closes RemoteActivity's static pairing dialog when tapped, doing nothing if none is set. It has
 * no state, so it is shared through the single INSTANCE.
 */
package app.remote.ui;

import android.app.Dialog;
import android.view.View;

import com.dorvobex.universal.remotecontrol.activity.RemoteActivity;

public final class DismissDialogClickListener implements View.OnClickListener {
    public static final DismissDialogClickListener INSTANCE = new DismissDialogClickListener();

    @Override
    public void onClick(View v) {
        Dialog pairingCodeDialog = RemoteActivity.pairingCodeDialog;
        if (pairingCodeDialog != null) {
            pairingCodeDialog.dismiss();
        }
    }
}
