/*
 * A single shared listener that closes the dialog held in SearchDeviceActivity's static pinDialog
 * field. If that field is null at click time, it does nothing.
 */
package app.remote.ui;

import android.app.Dialog;
import android.view.View;

import com.dorvobex.universal.remotecontrol.activity.SearchDeviceActivity;

public final class DismissSearchDialogClickListener implements View.OnClickListener {

    public static final DismissSearchDialogClickListener INSTANCE = new DismissSearchDialogClickListener();

    @Override
    public final void onClick(View view) {
        Dialog dialog = SearchDeviceActivity.pinDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
