/*
 * Builds a full-screen, non-cancelable code dialog and sends the typed code through the chosen
 * activity's androidRemoteTv. Mode 0 works against RemoteActivity's instance and its static
 * pairingCodeDialog, and does nothing if that activity has no androidRemoteTv. Any other mode
 * works against SearchDeviceActivity's activityContext and static pinDialog. Both branches replace
 * any showing dialog first, and because they create and show a Dialog, run() must execute on the
 * main thread.
 */
package app.remote.ui

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import com.pelvilia.device.ConnectableDevice
import com.dorvobex.universal.remotecontrol.R
import com.dorvobex.universal.remotecontrol.activity.RemoteActivity
import com.dorvobex.universal.remotecontrol.activity.SearchDeviceActivity

/**
 * Shows the Android TV pairing code dialog, on the remote screen (mode 0) or on the search screen.
 */
class PairingDialogTask(val device: ConnectableDevice?, val mode: Int) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                val activity = RemoteActivity.instance as RemoteActivity
                val remoteTv = activity.androidRemoteTv
                // When the remote connection object is absent, mode 0 shows nothing and leaves any
                // existing pairingCodeDialog in place.
                if (remoteTv != null) {
                    val ipAddress = device?.ipAddress
                    // An older code dialog is dismissed before the static field is replaced, so
                    // only one stays on screen.
                    RemoteActivity.pairingCodeDialog?.let {
                        if (it.isShowing) {
                            it.dismiss()
                        }
                    }
                    RemoteActivity.pairingCodeDialog = Dialog(activity, R.style.ThemeDialog)
                    RemoteActivity.pairingCodeDialog?.apply {
                        setContentView(R.layout.android_pairing_code_dialog)
                        setCancelable(false)
                        val edt_passcode = findViewById<View>(R.id.edt_passcode) as EditText
                        val txtCloseDialog = findViewById<View>(R.id.txtCloseDialog) as FrameLayout
                        val btnOk = findViewById<View>(R.id.btnOk) as FrameLayout
                        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        btnOk.isSelected = true
                        // The close control only clears the typed code and does not dismiss the
                        // dialog. Because setCancelable(false) also blocks Back and outside taps,
                        // the dialog closes only through a submit.
                        txtCloseDialog.setOnClickListener {
                            if (edt_passcode != null) {
                                edt_passcode.setText("")
                            }
                        }
                        btnOk.setOnClickListener {
                            try {
                                // The emptiness check runs on the raw text, so input made only of
                                // spaces passes it and is sent as an empty string after trimming.
                                if (edt_passcode.getText().toString().isNotEmpty()) {
                                    RemoteActivity.pairingCodeDialog?.let {
                                        if (it.isShowing) {
                                            it.dismiss()
                                        }
                                    }
                                    // trim { it <= ' ' } strips leading and trailing spaces and
                                    // control characters, e.g. " 1234\n" is sent as "1234". The
                                    // dialog is already dismissed before the code goes out.
                                    remoteTv.sendSecret(edt_passcode.getText().toString().trim { it <= ' ' })
                                    imm.hideSoftInputFromWindow(edt_passcode.getWindowToken(), 0)
                                }
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                            }
                        }
                        val window = window
                        // -1 is WindowManager.LayoutParams.MATCH_PARENT in both directions, the
                        // same full-screen size as the name dialog in DeviceConnectionHandler.
                        window?.setLayout(-1, -1)
                        show()
                    }
                }
            }

            else -> {
                // Every mode other than 0 takes this branch, which repeats the same steps against
                // SearchDeviceActivity's static pinDialog.
                val activity = SearchDeviceActivity.activityContext as SearchDeviceActivity
                val remoteTv = activity.androidRemoteTv
                val ipAddress = device?.ipAddress
                SearchDeviceActivity.pinDialog?.let {
                        if (it.isShowing) {
                            it.dismiss()
                        }
                    }
                SearchDeviceActivity.pinDialog = Dialog(activity, R.style.ThemeDialog)
                SearchDeviceActivity.pinDialog?.apply {
                    setContentView(R.layout.android_pairing_code_dialog)
                    setCancelable(false)
                    val edt_passcode = findViewById<View>(R.id.edt_passcode) as EditText
                    val txtCloseDialog = findViewById<View>(R.id.txtCloseDialog) as FrameLayout
                    val btnOk = findViewById<View>(R.id.btnOk) as FrameLayout
                    val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    btnOk.isSelected = true
                    txtCloseDialog.setOnClickListener {
                        if (edt_passcode != null) {
                            edt_passcode.setText("")
                        }
                    }
                    // This is the same submit flow as mode 0: non-empty input dismisses pinDialog,
                    // sends the trimmed code through the search screen's androidRemoteTv and hides
                    // the keyboard.
                    btnOk.setOnClickListener {
                        try {
                            if (edt_passcode.getText().toString().isNotEmpty()) {
                                SearchDeviceActivity.pinDialog?.let {
                                    if (it.isShowing) {
                                        it.dismiss()
                                    }
                                }
                                remoteTv.sendSecret(edt_passcode.getText().toString().trim { it <= ' ' })
                                imm.hideSoftInputFromWindow(edt_passcode.getWindowToken(), 0)
                            }
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                    }
                    val window = window
                    window?.setLayout(-1, -1)
                    show()
                }
            }
        }
    }

}
