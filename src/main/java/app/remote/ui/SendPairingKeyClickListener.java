package app.remote.ui;

import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.pelvilia.device.ConnectableDevice;
import com.dorvobex.universal.remotecontrol.activity.RemoteActivity;
import com.dorvobex.universal.remotecontrol.activity.SearchDeviceActivity;

/**
 * Sends the entered pairing key to the device and dismisses the code dialog
 * @param mode 0 = RemoteActivity, any other value = SearchDeviceActivity
 */
public final class SendPairingKeyClickListener implements View.OnClickListener {
    private final EditText edtCode;
    private final ConnectableDevice device;
    private final InputMethodManager imm;
    private final int mode;

    public SendPairingKeyClickListener(@NonNull EditText edtCode, ConnectableDevice device, @NonNull InputMethodManager imm, int mode) {
        this.edtCode = edtCode;
        this.device = device;
        this.imm = imm;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        // Get the pairing code and trim it
        String code = edtCode.getText().toString().trim();

        // A null device skips sending but the keyboard is still hidden and the dialog still
        // dismissed.
        if (device != null) {
            device.sendPairingKey(code);
        }

        // Hide the keyboard
        imm.hideSoftInputFromWindow(edtCode.getWindowToken(), 0);

        // Dismiss the dialog based on the mode
        switch (mode) {
            case 0: { // RemoteActivity
                Dialog pairingCodeDialog = RemoteActivity.pairingCodeDialog;
                if (pairingCodeDialog != null) {
                    pairingCodeDialog.dismiss();
                }
                break;
            }

            default: { // SearchDeviceActivity
                Dialog pinDialog = SearchDeviceActivity.pinDialog;
                if (pinDialog != null) {
                    pinDialog.dismiss();
                }
                break;
            }
        }
    }
}
