/*
 * Four screens share one View.OnClickListener type. Each public constructor fixes a kind code from
 * 0 to 3 and stores its target, and onClick casts the target back to that type and runs the
 * matching branch. Kind 0 shows an interstitial ad and hands it a RokuRefreshAction, kind 1
 * navigates back, kind 2 opens the privacy policy link from remote config, and any other kind
 * dismisses the shared DialogHelper dialog and notifies the listener.
 */
package app.remote.ui

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.activity.ComponentActivity
import com.dorvobex.universal.remotecontrol.activity.RokuIRRemoteActivity
import com.dorvobex.universal.remotecontrol.activity.RokuListScreenActivity
import com.dorvobex.universal.remotecontrol.app.MyApplication
import com.dorvobex.universal.remotecontrol.models.RemoteConfigModel
import ads.AdManager
import ui.dialogs.DialogHelper

/**
 * Click listener whose action is selected by [kind] and applied to the target
 * passed at construction.
 */
class ClickHandler private constructor(val kind: Int, val target: Any?) : View.OnClickListener {

    constructor(target: RokuIRRemoteActivity) : this(0, target)

    constructor(target: RokuListScreenActivity) : this(1, target)

    constructor(target: DialogHelper) : this(2, target)

    constructor(target: DialogHelper.AcceptDialogListener?) : this(3, target)

    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val activity = target as RokuIRRemoteActivity
                // The ad call receives activity.mContext cast to RokuIRRemoteActivity, not the
                // target itself, so that context must be the same activity type or the cast throws
                // ClassCastException.
                AdManager.helper.showInterstitialAd(
                    activity.mContext as RokuIRRemoteActivity,
                    false,
                    RokuRefreshAction(activity)
                )
            }

            1 -> {
                val activity: ComponentActivity = target as RokuListScreenActivity
                // Going through the dispatcher lets any registered back callbacks run instead of
                // finishing the activity directly.
                activity.onBackPressedDispatcher.onBackPressed()
            }

            2 -> {
                val helper = target as DialogHelper
                val intent = Intent("android.intent.action.VIEW")
                val model: RemoteConfigModel? = MyApplication.getRemoteConfig()
                // If remote config or its privacyPolicy is null, the elvis return exits onClick
                // and no activity starts.
                intent.data = Uri.parse(model?.privacyPolicy ?: return)
                helper.context.startActivity(intent)
            }

            else -> {
                // The cast accepts null because the kind-3 constructor takes a nullable listener,
                // and a null listener only dismisses the dialog.
                val listener = target as DialogHelper.AcceptDialogListener?
                DialogHelper.currentDialog?.dismiss()
                // The listener gets the same dialog reference that was just dismissed. When a
                // listener is set and currentDialog is null, the !! throws NullPointerException.
                listener?.onAccepted(DialogHelper.currentDialog!!)
            }
        }
    }
}
