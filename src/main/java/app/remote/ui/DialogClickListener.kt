/*
 * A single click listener serves four dialogs and picks its behaviour from an integer set by
 * whichever constructor built it. Each constructor stores its four arguments in the untyped fields
 * primary, secondary, manager and target. onClick casts them back to the types that constructor
 * took, so the casts hold only while kind and the stored objects stay paired as the constructors
 * set them. Kinds 0 and 2 cancel a pending pairing and close its dialog. Kind 1 opens an IR remote
 * screen. Every other kind handles the terms checkbox on the splash screen.
 */
package app.remote.ui

import android.app.Dialog
import android.content.Intent
import android.hardware.ConsumerIrManager
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Toast
import ads.AppUtils
import ads.AdState
import com.dorvobex.universal.remotecontrol.R
import com.dorvobex.universal.remotecontrol.activity.AppleIRRemoteActivity
import com.dorvobex.universal.remotecontrol.activity.RemoteActivity
import com.dorvobex.universal.remotecontrol.activity.RemoteListScreenActivity
import com.dorvobex.universal.remotecontrol.activity.RokuIRRemoteActivity
import com.dorvobex.universal.remotecontrol.activity.SearchDeviceActivity
import com.dorvobex.universal.remotecontrol.activity.SplashActivity
import com.dorvobex.universal.remotecontrol.activity.XBoxIRRemoteActivity
import com.dorvobex.universal.remotecontrol.app.MyApplication
import com.dorvobex.universal.remotecontrol.models.RemoteDetailModal
import com.dorvobex.universal.remotecontrol.upnpdiscovery.UPnPDevice
import ui.dialogs.DialogHelper
import kotlin.jvm.internal.Ref

class DialogClickListener : View.OnClickListener {

    /**
     * Selects the branch in onClick. Kind 0 is the remote screen's pairing close and kind 1 the IR
     * choice. Kind 2 is the search screen's pairing close, and kind 3 falls through to the else
     * branch.
     */
    private val kind: Int
    /**
     * The four fields hold the constructor arguments in order, and their meaning changes with
     * kind. For example, manager is an InputMethodManager for kinds 0 and 2, a
     * RemoteListScreenActivity for kind 1 and a nullable FrameLayout for kind 3.
     */
    private val primary: Any?
    private val secondary: Any?
    private val manager: Any?
    private val target: Any?

    constructor(remoteActivity: RemoteActivity, vizioDevice: UPnPDevice, manager: InputMethodManager, editText: EditText) {
        kind = 0
        primary = remoteActivity
        secondary = vizioDevice
        this.manager = manager
        target = editText
    }

    constructor(frameLayout: FrameLayout, frameLayout2: FrameLayout, remoteListScreenActivity: RemoteListScreenActivity, remoteDetailModal: RemoteDetailModal) {
        kind = 1
        primary = frameLayout
        secondary = frameLayout2
        manager = remoteListScreenActivity
        target = remoteDetailModal
    }

    constructor(searchDeviceActivity: SearchDeviceActivity, vizioDevice: UPnPDevice, manager: InputMethodManager, editText: EditText) {
        kind = 2
        primary = searchDeviceActivity
        secondary = vizioDevice
        this.manager = manager
        target = editText
    }

    /**
     * The Ref.ObjectRef lets the caller and this listener share one mutable Boolean, which onClick
     * uses as a guard against handling the same click twice.
     */
    constructor(clickButton: Ref.ObjectRef<Boolean>, checkBox: CheckBox?, frameLayout: FrameLayout?, dialogHelper: DialogHelper) {
        kind = 3
        primary = clickButton
        secondary = checkBox
        manager = frameLayout
        target = dialogHelper
    }

    override fun onClick(view: View) {
        when (kind) {
            // Closing the pairing code dialog on the remote screen
            0 -> {
                val remoteActivity = primary as RemoteActivity
                val vizioDevice = secondary as UPnPDevice
                val manager = manager as InputMethodManager
                val editText = target as EditText

                // A device that is still connected is reported to the helper as ended before the
                // pairing request is cancelled.
                val connectedDevice = AdState.connectedDevice
                if (connectedDevice != null && connectedDevice.isConnected) {
                    RemoteActivity.helper.onConnectEnded(connectedDevice)
                }
                remoteActivity.sendPairingCancel(vizioDevice.hostAddress)
                // Hiding the keyboard before dismissing the dialog means the edit text still has
                // the window token the call needs.
                manager.hideSoftInputFromWindow(editText.windowToken, 0)
                if (remoteActivity.dialog != null) {
                    remoteActivity.dialog!!.dismiss()
                }
            }

            // "Yes" in the IR remote dialog: open the matching IR remote if the device has an emitter
            1 -> {
                val frameLayout = primary as FrameLayout
                val frameLayout2 = secondary as FrameLayout
                val remoteListScreenActivity = manager as RemoteListScreenActivity
                val data = target as RemoteDetailModal
                // Marks this option's frame as selected and clears the other, so the pair behaves
                // as a two-way toggle.
                frameLayout.isSelected = true
                frameLayout2.isSelected = false
                // "consumer_ir" is the system IR service name. Without an emitter, no IR screen
                // opens and only the toast is shown.
                val manager2 = remoteListScreenActivity.getSystemService("consumer_ir") as ConsumerIrManager
                if (manager2.hasIrEmitter()) {
                    Log.i("IR_Testing", "found IR Emitter")
                    // The remote's courseName is compared with three localized strings. A name
                    // matching none of them opens nothing, yet the dialog is still dismissed
                    // below.
                    if (data.courseName.toString() == remoteListScreenActivity.getString(R.string.str_xbox_ir)) {
                        val intent = Intent(remoteListScreenActivity, XBoxIRRemoteActivity::class.java)
                        intent.putExtra("REMOTE_MODEL_KEY", data)
                        remoteListScreenActivity.startActivity(intent)
                    } else if (data.courseName.toString() == remoteListScreenActivity.getString(R.string.str_roku_ir)) {
                        val intent2 = Intent(remoteListScreenActivity, RokuIRRemoteActivity::class.java)
                        intent2.putExtra("REMOTE_MODEL_KEY", data)
                        remoteListScreenActivity.startActivity(intent2)
                    } else if (data.courseName.toString() == remoteListScreenActivity.getString(R.string.str_apple_ir)) {
                        val intent3 = Intent(remoteListScreenActivity, AppleIRRemoteActivity::class.java)
                        intent3.putExtra("REMOTE_MODEL_KEY", data)
                        remoteListScreenActivity.startActivity(intent3)
                    }
                } else {
                    Toast.makeText(remoteListScreenActivity.mContext, remoteListScreenActivity.getString(R.string.str_your_device_not_supported_ir), 0).show()
                    Log.i("IR_Testing", "Cannot found IR Emitter on the device")
                }
                // Runs on every path through this branch, whether or not an emitter was found.
                DialogHelper.currentDialog?.dismiss()
            }

            // Closing the pairing code dialog on the device search screen
            2 -> {
                val searchDeviceActivity = primary as SearchDeviceActivity
                val vizioDevice2 = secondary as UPnPDevice
                val manager3 = manager as InputMethodManager
                val editText2 = target as EditText
                val connectedDevice2 = AdState.connectedDevice
                if (connectedDevice2 != null && connectedDevice2.isConnected) {
                    // Same steps as kind 0, but it uses the search screen's disconnectDevice and
                    // cancelPairingRequest. The dismissed dialog is loadingDialog, which may be
                    // null.
                    SearchDeviceActivity.helper.disconnectDevice(connectedDevice2)
                }
                searchDeviceActivity.cancelPairingRequest(vizioDevice2.getHostAddress())
                manager3.hideSoftInputFromWindow(editText2.windowToken, 0)
                val dialog: Dialog? = searchDeviceActivity.loadingDialog
                dialog?.dismiss()
            }

            // Accepting the terms dialog on the splash screen
            else -> {
                val secondary1 =
                    this.secondary as CheckBox?
                val manager1 = manager as FrameLayout?
                val dialogHelper = target as DialogHelper

                val clickButton = primary as Ref.ObjectRef<Boolean>
                // The guard flips to true on the first tap, so later taps are ignored until it is
                // reset below. A null element also fails this comparison, so the tap is ignored.
                if (clickButton.element == false) {
                    clickButton.element = true
                    if (secondary1 != null && secondary1.isChecked) {
                        if (manager1 != null) {
                            // The button frame is disabled once the terms are accepted, so it
                            // cannot start the flow again.
                            manager1.isEnabled = false
                        }
                        val application = MyApplication.getInstance()
                        // If the application instance or its prefs are null, acceptance is not
                        // saved, but the splash flow still continues.
                        val myPrefs = application?.getPrefs()
                        if (myPrefs != null) {
                            // commit writes synchronously, so the accepted flag is stored before
                            // the ad or the delayed action runs.
                            myPrefs.editor.putBoolean("KEY_FOR_ACCEPT_TERMS", true)
                            myPrefs.editor.commit()
                        }
                        // Relies on SplashActivity.splashContext being the SplashActivity itself,
                        // because the next line casts it to that type.
                        if (AppUtils.isNetworkConnected(SplashActivity.splashContext)) {
                            DialogHelper.currentDialog?.dismiss()
                            (SplashActivity.splashContext as SplashActivity).loadAppOpenAd()
                        } else {
                            DialogHelper.currentDialog?.dismiss()
                            // With no network, the DeferredAction.splashInstance runnable is
                            // posted to run after 1000 ms instead of loading an ad.
                            Handler().postDelayed(DeferredAction.splashInstance, 1000)
                        }
                    } else {
                        if (manager1 != null) {
                            manager1.isEnabled = true
                        }
                        // Resetting the guard lets the user tap again after ticking the checkbox.
                        clickButton.element = false
                        Toast.makeText(
                            dialogHelper.context,
                            "please accept our terms and conditions.",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        }
    }
}
