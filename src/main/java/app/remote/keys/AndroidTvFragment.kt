/*
 * Android TV remote screen: the fragment inflates a layout with a d-pad, power, home and number
 * buttons, a touch trackpad and a paged panel, and loads a native ad into a template view. It
 * registers itself with RemoteActivity on attach, so the activity's key codes arrive in sendKey.
 * sendKey maps navigation, OK, home and power to Remotemessage key codes, and sendKeyCode sends
 * them on a background task through AdState.remoteTv; other codes go to the presenter. Trackpad
 * gestures skip sendKey and call sendKeyCode directly, or show a reconnect dialog when
 * AdState.remoteTv is null. The companion dialogHelper is shared by all instances and is set in
 * onViewCreated.
 */
package app.remote.keys

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidremotesdk.remote.Remotemessage
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.google.android.gms.ads.nativead.NativeAd
import com.microsoft.appcenter.analytics.Analytics
import com.dorvobex.universal.remotecontrol.R
import com.dorvobex.universal.remotecontrol.activity.RemoteActivity
import com.dorvobex.universal.remotecontrol.models.ButtonKeyEvent
import com.dorvobex.universal.remotecontrol.nativeTemplate.TemplateStyles
import com.dorvobex.universal.remotecontrol.nativeTemplate.TemplateView
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator
import org.greenrobot.eventbus.EventBus
import ads.AdManager
import ads.AdState
import ads.AppUtils
import command.KeyCommandListener
import control.DeviceKeyController
import tasks.AsyncCommandTask
import app.ui.SingleTabPagerAdapter
import gestures.GestureListenerBase
import ui.dialogs.DialogHelper

/**
 * The host must be a RemoteActivity, because onAttach casts the context and throws
 * ClassCastException for any other activity.
 */
class AndroidTvFragment : Fragment(), KeyCommandListener {

    /**
     * Set in onAttach; reading it before attach throws UninitializedPropertyAccessException. The
     * reconnect dialog listeners use it to reach showDeviceDialog.
     */
    lateinit var mainActivity: RemoteActivity
    /**
     * Not assigned in this class, so unless it is set from outside it stays null, and the ?. call
     * in sendKey then sends nothing for codes outside the handled set.
     */
    var presenter: DeviceKeyController? = null

    companion object {
        /**
         * Held in the companion, so every instance shares one helper. It is null until the first
         * onViewCreated, and each later onViewCreated replaces it. Callers use ?., so a null
         * helper just means no dialog is shown.
         */
        private var dialogHelper: DialogHelper? = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mainActivity = context as RemoteActivity
        // Registers this fragment as the activity's command listener, which is how key codes reach
        // sendKey.
        mainActivity.setCommandListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Only the codes 1 to 5, 8 and 36 are translated here, and each logs an analytics event first.
     * For example, 4 becomes KEYCODE_DPAD_RIGHT and 8 becomes KEYCODE_HOME, while 36 (power) never
     * sends a key from this method.
     */
    override fun sendKey(keyCode: Int) {

        // Navigation, home and power keys are handled here; every other key goes to the presenter
        when (keyCode) {
            // The list is rebuilt on each call. Any code outside it, such as 7, is passed to the
            // presenter unchanged.
            !in listOf(1, 2, 3, 4, 5, 8, 36) -> {
                presenter?.sendKey(keyCode)
            }
            else -> {
                // Starting value only: every code that reaches this branch either overwrites it or
                // returns, so KEYCODE_0 is never what gets sent.
                var code= Remotemessage.RemoteKeyCode.KEYCODE_0
                if(keyCode== 1)
                {
                    // The event name is the app name with spaces replaced by underscores, then a
                    // colon, then the button's string. For example, an app named "My Remote" gives
                    // "My_Remote:" followed by the d-pad-up text.
                    Analytics.trackEvent(
                        "${getString(R.string.app_name).replace(" ", "_")}:${resources.getString(
                            R.string.str_dpad_up_clicked
                        )}"
                    )
                    code=Remotemessage.RemoteKeyCode.KEYCODE_DPAD_UP
                }
                if(keyCode== 2)
                {
                    Analytics.trackEvent(
                        "${getString(R.string.app_name).replace(" ", "_")}:${resources.getString(
                            R.string.str_dpad_down_clicked
                        )}"
                    )
                    code=Remotemessage.RemoteKeyCode.KEYCODE_DPAD_DOWN
                }
                if(keyCode== 3)
                {
                    Analytics.trackEvent(
                        "${getString(R.string.app_name).replace(" ", "_")}:${resources.getString(
                            R.string.str_dpad_left_clicked
                        )}"
                    )
                    code=Remotemessage.RemoteKeyCode.KEYCODE_DPAD_LEFT
                }
                if(keyCode== 4)
                {
                    Analytics.trackEvent(
                        "${getString(R.string.app_name).replace(" ", "_")}:${resources.getString(
                            R.string.str_dpad_right_clicked
                        )}"
                    )
                    code=Remotemessage.RemoteKeyCode.KEYCODE_DPAD_RIGHT
                }
                if(keyCode== 5)
                {
                    Analytics.trackEvent(
                        "${getString(R.string.app_name).replace(" ", "_")}:${resources.getString(
                            R.string.str_dpad_ok_clicked
                        )}"
                    )
                    code=Remotemessage.RemoteKeyCode.KEYCODE_ENTER
                }
                if(keyCode== 8)
                {
                    Analytics.trackEvent(
                        "${getString(R.string.app_name).replace(" ", "_")}:${resources.getString(
                            R.string.str_dpad_ok_clicked
                        )}"
                    )
                    code=Remotemessage.RemoteKeyCode.KEYCODE_HOME
                }
                if(keyCode== 36)
                {
                    // Power logs two events, the OK string and then the power-off string, before
                    // choosing between the ad and the dialog.
                    Analytics.trackEvent(
                        "${getString(R.string.app_name).replace(" ", "_")}:${resources.getString(
                            R.string.str_dpad_ok_clicked
                        )}"
                    )
                    Analytics.trackEvent(
                        "${getString(R.string.app_name).replace(" ", "_")}:${resources.getString(
                            R.string.str_power_off_clicked
                        )}"
                    )
                    // Power never reaches sendKeyCode here; with a network it hands off to the
                    // interstitial ad, and without one it shows the Wi-Fi dialog, and both
                    // paths return before the send below.
                    if (AppUtils.isNetworkConnected(requireActivity())) {
                        AdManager.helper.showInterstitialAd(requireActivity(),true,
                            PowerAdCompleteListener(this))
                        return
                    }
                    dialogHelper?.showWifiDisconnectedDialog(
                        requireActivity(),
                        PowerDialogListener(this))
                    return
                }
                // Reached only for codes 1 to 5 and 8, since code 36 returns above.
                sendKeyCode(code)
            }
        }
    }

    /**
     * Sends one SHORT press of the given key on an AsyncCommandTask, so the remote call does not
     * run on the calling thread. When AdState.remoteTv is null, the press is dropped without any
     * feedback.
     */
    @SuppressLint("StaticFieldLeak")
    fun sendKeyCode(remoteKeyCode: Remotemessage.RemoteKeyCode) {

        object : AsyncCommandTask<Any?, Any?>() {
            override fun doInBackground(vararg params: Any?): Any? {
                // The value is read once into a local, so the null check and the send use the same
                // reference even if AdState.remoteTv changes in between.
                val remoteTv = AdState.remoteTv
                // Both branches return -1, so the task's result does not show whether a command
                // was sent.
                return if (remoteTv != null) {
                    remoteTv.sendCommand(remoteKeyCode, Remotemessage.RemoteDirection.SHORT)
                    -1
                } else {
                    -1
                }
            }
        }.execute()

    }

    /**
     * Wraps the key in a ButtonKeyEvent and posts it on the default EventBus. Delivery depends on
     * whichever subscribers are registered for that event type.
     */
    fun postButtonEvent(key: Int) {
        EventBus.getDefault().post(ButtonKeyEvent(key))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_android_tv, container, false)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Replaces the shared companion helper with one bound to the current activity, so dialogs
        // from any instance use the activity of the latest view.
        dialogHelper = DialogHelper(requireActivity())
        // The pager's pages are child fragments of this one and follow this fragment's lifecycle.
        val mAdapter = SingleTabPagerAdapter(childFragmentManager, lifecycle)

        // The !! makes a missing myTemplateTV fail immediately rather than when the ad callback
        // runs.
        val template = view.findViewById<TemplateView>(R.id.myTemplateTV)!!
        AdManager.helper.loadNativeAd(requireActivity(),
            object : AdManager.AdHelper.NativeCallback {
                // Shows the template, applies default TemplateStyles and then binds the ad. The
                // ad!! throws if the callback delivers null.
                override fun onLoaded(ad: NativeAd?) {
                    template.visibility = View.VISIBLE
                    val styles =
                        TemplateStyles()
                    template.setStyles(styles)
                    template.setNativeAd(ad!!)
                }

                override fun onFailed() {
                    // INVISIBLE keeps the template's space in the layout, so the controls do not
                    // shift when no ad loads.
                    template.visibility = View.INVISIBLE
                }
            })

        // The numbers passed to HuluLaunchListener (0 to 9) are its own indices and differ from
        // the key codes handled in sendKey, for example OK is 4 here but 5 there.
        requireView().findViewById<AppCompatImageView>(R.id.dpadUp)
            ?.setOnClickListener(HuluLaunchListener(this, 0))
        requireView().findViewById<AppCompatImageView>(R.id.dpadDown)
            ?.setOnClickListener(HuluLaunchListener(this, 1))
        requireView().findViewById<AppCompatImageView>(R.id.dpadRight)
            ?.setOnClickListener(HuluLaunchListener(this, 2))
        requireView().findViewById<AppCompatImageView>(R.id.dpadLeft)
            ?.setOnClickListener(HuluLaunchListener(this, 3))
        requireView().findViewById<AppCompatImageView>(R.id.dpadOk)
            ?.setOnClickListener(HuluLaunchListener(this, 4))
        requireView().findViewById<ImageView>(R.id.btnPower)
            ?.setOnClickListener(HuluLaunchListener(this, 5))
        requireView().findViewById<ImageView>(R.id.btnHome)
            ?.setOnClickListener(HuluLaunchListener(this, 6))
        requireView().findViewById<ImageView>(R.id.btn123)
            ?.setOnClickListener(HuluLaunchListener(this, 7))
        // The scroll view is passed to TrackpadListener, whose constructor casts it to ScrollView;
        // any other view type under mScrollView would throw ClassCastException there.
        requireView().findViewById<ImageView>(R.id.trackPadLayout)
            ?.setOnTouchListener(TrackpadListener(
                requireActivity(),
                requireView().findViewById<View>(R.id.mScrollView)!!
            )
            )

        // Initial toggle state: the remote button is hidden and the touch button is shown. Taps on
        // the two buttons are handled by indices 8 and 9 below.
        requireView().findViewById<TextView>(R.id.btnControllerRemote)?.visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.btnControllerTouch)?.visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.btnControllerRemote)
            ?.setOnClickListener(HuluLaunchListener(this, 8))
        requireView().findViewById<TextView>(R.id.btnControllerTouch)
            ?.setOnClickListener(HuluLaunchListener(this, 9))
        // If the layout has no viewPager, both the adapter and the dots indicator setup are
        // skipped.
        val viewPager = requireView().findViewById<ViewPager2>(R.id.viewPager)
        viewPager?.let {
            it.adapter = mAdapter
            val dotsIndicator = requireView().findViewById<DotsIndicator>(R.id.dotsIndicator)
            dotsIndicator?.setViewPager2(it)
        }
    }

     /**
      * Turns trackpad gestures into d-pad keys. Each direction checks AdState.remoteTv first and,
      * when it is null, offers a reconnect dialog instead of calling sendKeyCode.
      */
     private inner class TrackpadListener(activity: FragmentActivity, trackpad: View) :
        GestureListenerBase(activity, trackpad as ScrollView) {
        override fun onUpPressed() {

            // Checked here as well as in sendKeyCode, so a gesture without a TV shows a dialog
            // instead of being dropped silently.
            if (AdState.remoteTv == null) {
                dialogHelper?.showConnectionDialog(
                    requireActivity(),
                    resources.getString(R.string.str_remote_connection_issue_msg),
                    UpDialogListener()
                )
            } else {
                sendKeyCode(Remotemessage.RemoteKeyCode.KEYCODE_DPAD_UP)
            }
        }

        override fun onDownPressed() {

            if (AdState.remoteTv == null) {
                dialogHelper?.showConnectionDialog(
                    requireActivity(),
                    resources.getString(R.string.str_remote_connection_issue_msg),
                    DownDialogListener(this@AndroidTvFragment)
                )
            } else {
                sendKeyCode(Remotemessage.RemoteKeyCode.KEYCODE_DPAD_DOWN)
            }
        }

        override fun onLeftPressed() {

            if (AdState.remoteTv == null) {
                dialogHelper?.showConnectionDialog(
                    requireActivity(),
                    resources.getString(R.string.str_remote_connection_issue_msg),
                    LeftDialogListener(this@AndroidTvFragment)
                )

            } else {
                sendKeyCode(Remotemessage.RemoteKeyCode.KEYCODE_DPAD_LEFT)
            }
        }

        override fun onRightPressed() {

            if (AdState.remoteTv == null) {

                dialogHelper?.showConnectionDialog(
                    requireActivity(),
                    resources.getString(R.string.str_remote_connection_issue_msg),
                    RightDialogListener(this@AndroidTvFragment)
                )

            } else {
                sendKeyCode(Remotemessage.RemoteKeyCode.KEYCODE_DPAD_RIGHT)
            }
        }

        override fun onOkPressed() {

            if (AdState.remoteTv == null) {

                dialogHelper?.showConnectionDialog(
                    requireActivity(),
                    resources.getString(R.string.str_remote_connection_issue_msg),
                    OkDialogListener(this@AndroidTvFragment)
                )

            } else {
                // The OK gesture sends KEYCODE_ENTER, the same key that code 5 sends through
                // sendKey.
                sendKeyCode(Remotemessage.RemoteKeyCode.KEYCODE_ENTER)
            }
        }

        /**
         * Touch start and end need no action on this screen.
         */
        override fun onTouchStart() {

        }

        override fun onTouchEnd() {

        }

         /**
          * Reaches the activity through RemoteActivity.instance and casts it, while the other four
          * listeners go through the fragment's mainActivity. Both routes call showDeviceDialog
          * when the user confirms.
          */
         inner class UpDialogListener : DialogHelper.ReconnectDialogListener {
             override fun onConfirmed(dialog: Dialog) {
                 (RemoteActivity.instance as RemoteActivity).showDeviceDialog()
             }

             /**
              * Dismissing the dialog does nothing in any of these listeners, so the gesture's key
              * is never sent afterwards.
              */
             override fun onDismissed(dialog: Dialog) {}
         }

         /**
          * Although it is an inner class, it takes the fragment explicitly. Confirming opens the
          * device dialog so the user can reconnect before trying the gesture again.
          */
         inner class DownDialogListener (private val fragment: AndroidTvFragment) : DialogHelper.ReconnectDialogListener {
             override fun onConfirmed(dialog: Dialog) {
                 fragment.mainActivity.showDeviceDialog()
             }
             override fun onDismissed(dialog: Dialog) {}
         }

         inner class LeftDialogListener (private val fragment: AndroidTvFragment) : DialogHelper.ReconnectDialogListener {
             override fun onConfirmed(dialog: Dialog) {
                 fragment.mainActivity.showDeviceDialog()
             }
             override fun onDismissed(dialog: Dialog) {}
         }

         inner class RightDialogListener (private val fragment: AndroidTvFragment) : DialogHelper.ReconnectDialogListener {

             override fun onConfirmed(dialog: Dialog) {
                 fragment.mainActivity.showDeviceDialog()
             }
             override fun onDismissed(dialog: Dialog) {}
         }

         inner class OkDialogListener (private val fragment: AndroidTvFragment) : DialogHelper.ReconnectDialogListener {
             override fun onConfirmed(dialog: Dialog) {
                 fragment.mainActivity.showDeviceDialog()
             }
             override fun onDismissed(dialog: Dialog) {}
         }

    }

}
