/*
 * Handles the submit button of a pairing-code dialog on either RemoteActivity or
 * SearchDeviceActivity, and the type set by the constructor picks the branch. A non-empty code
 * records event 2 in the app preferences, when they exist, and starts an asynchronous pairing
 * task. That task gets a new PairingSession, the code text, the request code and the target UPnP
 * device. An empty code shows a validation toast instead. Both branches then hide the soft
 * keyboard and dismiss the activity's dialog, whether or not pairing was started.
 */
package app.remote.ui;

import android.app.Dialog;
import android.os.AsyncTask;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dorvobex.universal.remotecontrol.R;
import com.dorvobex.universal.remotecontrol.activity.RemoteActivity;
import com.dorvobex.universal.remotecontrol.activity.SearchDeviceActivity;
import com.dorvobex.universal.remotecontrol.app.MyApplication;
import com.dorvobex.universal.remotecontrol.upnpdiscovery.UPnPDevice;

import kotlin.jvm.internal.Intrinsics;
import app.remote.prefs.AdPreferences;
import pairing.PairingSession;

public final class CodeSubmitClickListener implements View.OnClickListener {

    // 0: code entered on RemoteActivity, 1: code entered on SearchDeviceActivity
    public final int type;
    /**
     * Holds a RemoteActivity when type is 0 and a SearchDeviceActivity otherwise, and onClick
     * casts it back by type, so each constructor must stay paired with its cast.
     */
    public final Object activity;
    public final EditText edtCode;
    /**
     * Passed unchanged to the pairing task.
     */
    public final int requestCode;
    public final UPnPDevice uPnPDevice;
    public final InputMethodManager imm;

    @Override
    public final void onClick(View view) {
        MyApplication application;
        AdPreferences p;
        PairingSession session;
        switch (type) {
            case 0: {
                EditText edtCode = this.edtCode;
                RemoteActivity activity = (RemoteActivity) this.activity;
                int requestCode = this.requestCode;
                UPnPDevice uPnPDevice = this.uPnPDevice;
                InputMethodManager imm = this.imm;

                RemoteActivity.ConnectionHelper connectionHelper = RemoteActivity.helper;
                Intrinsics.checkNotNullParameter(edtCode, "$edtCode");
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(uPnPDevice, "$uPnPDevice");
                Intrinsics.checkNotNullParameter(imm, "$imm");
                // Only the length is checked, so a code made of spaces counts as entered and is
                // sent exactly as typed.
                if (edtCode.getText().toString().length() > 0) {
                    session = new PairingSession();
                    application = MyApplication.Companion.getApp();
                    // If the application or its preferences are missing, the event is skipped and
                    // pairing still starts.
                    p = application != null ? application.getPrefs() : null;
                    if (p != null) {
                        p.recordEvent(2);
                    }

                    // This path uses PairingRequestTask2 with execute(), while the
                    // SearchDeviceActivity path uses PairingTask on the thread-pool executor, so
                    // the task class and the executor both differ between the branches.
                    new PairingRequestTask2(activity, session, edtCode.getText().toString(), requestCode, uPnPDevice).execute();
                } else
                    RemoteActivity.helper.showErrorToast(activity.getString(R.string.str_validation_for_code));

                // Runs after either outcome, so the keyboard closes even when the code was empty.
                imm.hideSoftInputFromWindow(edtCode.getWindowToken(), 0);
                // The dialog is dismissed right after the task starts, without waiting for the
                // pairing result.
                if (activity.dialog != null)
                    activity.dialog.dismiss();
                break;
            }

            default: {
                EditText edtCode = this.edtCode;
                SearchDeviceActivity activity = (SearchDeviceActivity) this.activity;
                int requestCode = this.requestCode;
                UPnPDevice uPnPDevice = this.uPnPDevice;
                InputMethodManager imm = this.imm;

                SearchDeviceActivity.DeviceSearchHelper helper = SearchDeviceActivity.helper;
                Intrinsics.checkNotNullParameter(edtCode, "$edtCode");
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(uPnPDevice, "$uPnPDevice");
                Intrinsics.checkNotNullParameter(imm, "$imm");
                // Same rule as the first branch: any non-empty text is accepted.
                if (edtCode.getText().toString().length() > 0) {
                    application = MyApplication.Companion.getApp();

                    p = application != null ? application.getPrefs() : null;
                    if (p != null) {
                        p.recordEvent(2);
                    }

                    // executeOnExecutor with THREAD_POOL_EXECUTOR lets this task run alongside
                    // other AsyncTasks rather than queueing behind them.
                    new PairingTask(new PairingSession(), activity, edtCode.getText().toString(), requestCode, uPnPDevice).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                } else
                    SearchDeviceActivity.helper.showErrorToast(activity.getString(R.string.str_validation_for_code));

                imm.hideSoftInputFromWindow(edtCode.getWindowToken(), 0);
                // Here the activity's loadingDialog is closed, even when no task was started.
                if (activity.loadingDialog != null)
                    activity.loadingDialog.dismiss();
                break;
            }
        }
    }

    /**
     * Sets type 0, which routes clicks to the RemoteActivity branch.
     */
    public CodeSubmitClickListener(EditText edtCode, RemoteActivity activity, int requestCode, UPnPDevice uPnPDevice, InputMethodManager imm) {
        this.type = 0;
        this.edtCode = edtCode;
        this.activity = activity;
        this.requestCode = requestCode;
        this.uPnPDevice = uPnPDevice;
        this.imm = imm;
    }

    /**
     * Sets type 1, which falls through to the default branch for SearchDeviceActivity.
     */
    public CodeSubmitClickListener(EditText edtCode, SearchDeviceActivity activity, int requestCode, UPnPDevice uPnPDevice, InputMethodManager imm) {
        this.type = 1;
        this.edtCode = edtCode;
        this.activity = activity;
        this.requestCode = requestCode;
        this.uPnPDevice = uPnPDevice;
        this.imm = imm;
    }
}
