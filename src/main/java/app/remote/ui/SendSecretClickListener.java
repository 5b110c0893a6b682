/*
 * Submits the code typed into a pairing dialog to an AndroidRemoteTv, or shows an error toast when
 * the field is blank. In both cases it then hides the keyboard and dismisses the dialog. The mode
 * chooses which activity's static context, helper and dialog are used; if those statics are null,
 * the toast and the dismissal are skipped. A failed send is only printed, and the dialog still
 * closes regardless of the outcome.
 */
package app.remote.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;

import androidremotesdk.AndroidRemoteTv;

import com.dorvobex.universal.remotecontrol.R;
import com.dorvobex.universal.remotecontrol.activity.RemoteActivity;
import com.dorvobex.universal.remotecontrol.activity.SearchDeviceActivity;

import java.io.IOException;

/**
 * Listener for sending secret codes in RemoteActivity and SearchDeviceActivity
 *
 * @param mode 0 = RemoteActivity, any other value = SearchDeviceActivity
 */
public final class SendSecretClickListener implements View.OnClickListener {
    private final EditText edtCode;
    private final AndroidRemoteTv device;
    private final InputMethodManager imm;
    private final int mode;

    // Constructor
    public SendSecretClickListener(
            @NonNull EditText edtCode,
            @NonNull AndroidRemoteTv device,
            @NonNull InputMethodManager imm,
            int mode
    ) {
        this.edtCode = edtCode;
        this.device = device;
        this.imm = imm;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {

        try {
            String code = edtCode.getText().toString().trim();
            // Only emptiness after trimming is checked. For example, " 1a2b " is sent as "1a2b"
            // with its case kept, unlike CodeInputClickListener, which upper-cases.
            if (code.length() > 0) {
                device.sendSecret(code);
            } else {
                switch (mode) {
                    case 0: { // RemoteActivity
                        // Each lookup guards against a missing context or string, so a blank entry
                        // with no live activity produces no message at all.
                        Context context = RemoteActivity.instance;
                        if (context != null) {
                            Resources resources = context.getResources();
                            String mst_pairing1 = resources != null ? resources.getString(R.string.please_pairing_device_then_accecss_remote) : null;
                            if (mst_pairing1 != null) {
                                RemoteActivity.helper.showErrorToast(mst_pairing1);
                            }
                        }
                        break;
                    }

                    default: { // SearchDeviceActivity
                        Context context = SearchDeviceActivity.activityContext;
                        if (context != null) {
                            Resources resources = context.getResources();
                            String mst_pairing2 = resources != null ? resources.getString(R.string.please_pairing_device_then_accecss_remote) : null;
                            if (mst_pairing2 != null) {
                                SearchDeviceActivity.helper.showErrorToast(mst_pairing2);
                            }
                        }
                        break;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Hide keyboard
        imm.hideSoftInputFromWindow(edtCode.getWindowToken(), 0);

        // Dismiss dialog based on mode
        switch (mode) {
            // Mode 0 closes RemoteActivity's pairing dialog; every other mode closes
            // SearchDeviceActivity's PIN dialog, matching the toast branch above.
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
