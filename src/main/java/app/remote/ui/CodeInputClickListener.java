/*
 * Handles the confirm tap on a code-entry dialog. It dismisses the dialog chosen by the mode, and
 * if the typed text is blank after trimming, it overwrites the stored "KEY_TV_ANDORID_CODE"
 * preference with an empty string. The two branches differ only in which activity's static dialog
 * field they read. That dialog must be created and stored there before a tap arrives, or nothing
 * is dismissed. A non-blank entry is not saved or sent here.
 */
package app.remote.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.dorvobex.universal.remotecontrol.activity.RemoteActivity;
import com.dorvobex.universal.remotecontrol.activity.SearchDeviceActivity;
import com.dorvobex.universal.remotecontrol.app.MyApplication;

import app.remote.prefs.AdPreferences;

/**
 * Click listener for the code input dialogs of RemoteActivity and SearchDeviceActivity.
 * Dismisses the dialog and clears the saved TV code when the entered code is blank.
 * Mode 0 = RemoteActivity pairing dialog, any other value = SearchDeviceActivity PIN dialog.
 */
public final class CodeInputClickListener implements View.OnClickListener {
    private final EditText edtCode;
    private final int mode;

    public CodeInputClickListener(@NonNull EditText edtCode, int mode) {
        this.edtCode = edtCode;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            // The dialog is dismissed before the text is read, so it closes whatever was typed.
            case 0: { // Pairing dialog listener
                Dialog pairingCodeDialog = RemoteActivity.pairingCodeDialog;
                if (pairingCodeDialog != null) {
                    pairingCodeDialog.dismiss();
                }
                // Upper-casing has no effect on the emptiness test. For example, "  ab " becomes
                // "AB" and nothing is written, while "   " becomes "" and clears the key.
                String codePairing = edtCode.getText().toString().toUpperCase().trim();
                if (codePairing.isEmpty()) {
                    // Either the application instance or its prefs may be null, in which case the
                    // clear is skipped silently.
                    MyApplication application = MyApplication.Companion.getInstance();
                    AdPreferences pref = null;
                    if (application != null) {
                        pref = application.getPrefs();
                    }
                    if (pref != null) {
                        pref.editor.putString("KEY_TV_ANDORID_CODE", "");
                        // commit writes synchronously, so the cleared value is stored before
                        // onClick returns.
                        pref.editor.commit();
                    }
                }
                break;
            }

            // Same steps as mode 0, but against the search screen's PIN dialog.
            default: { // PIN dialog listener
                Dialog pinDialog = SearchDeviceActivity.pinDialog;
                if (pinDialog != null) {
                    pinDialog.dismiss();
                }
                String codeSearch = edtCode.getText().toString().toUpperCase().trim();
                if (codeSearch.isEmpty()) {
                    MyApplication application = MyApplication.Companion.getInstance();
                    AdPreferences pref = null;
                    if (application != null) {
                        pref = application.getPrefs();
                    }
                    if (pref != null) {
                        pref.editor.putString("KEY_TV_ANDORID_CODE", "");
                        pref.editor.commit();
                    }
                }
                break;
            }
        }
    }
}
