/*
 * Maps remote button codes to commands on AdState.connectedDevice, checking a capability string on
 * the device before each call. For every code it handles, sendKey records an analytics event, then
 * calls mediaControl, keyControl or volumeControl with a listener. Muting takes two steps: getMute
 * hands the current state to VolumeMuteListener, which calls applyMute with the opposite value.
 * applyMute then builds a MuteStateListener that shows or hides the muted label. The other
 * listeners ignore replies and errors. Without a device, or without the needed capability, a key
 * only records its analytics event.
 */
package app.remote.ui3

import android.content.Context
import android.os.Bundle
import android.os.Vibrator
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.pelvilia.service.capability.VolumeControl
import com.pelvilia.service.capability.listeners.ResponseListener
import com.pelvilia.service.command.ServiceCommandError
import com.microsoft.appcenter.analytics.Analytics
import com.dorvobex.universal.remotecontrol.R
import com.dorvobex.universal.remotecontrol.models.ButtonKeyEvent
import org.greenrobot.eventbus.EventBus
import ads.AdState
import control.DeviceKeyController
import ui.dialogs.DialogHelper
import viewmodels.BottomSheetViewModel
import viewmodels.InfoViewModelFactory

/**
 * Buttons do not call the device directly; each click posts a ButtonKeyEvent and the parent
 * fragment routes it back through sendKey, because this fragment registers itself as the
 * parent's keyHandler.
 */
class RokuKeyControlFragment : Fragment(), DeviceKeyController {
    internal lateinit var parentFragment: RemoteControlFragment
    /**
     * Null until onViewCreated creates it, so the ?. call in onDestroyView does nothing if no view
     * was ever made.
     */
    private var dialogHelper: DialogHelper? = null

    lateinit var viewModel: BottomSheetViewModel

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if this fragment is hosted anywhere but inside a
        // RemoteControlFragment; the cast is unchecked.
        parentFragment = getParentFragment() as RemoteControlFragment
        // Set on attach, so the parent can forward key events before this fragment's view exists;
        // sendKey then reaches requireView only through the mute path.
        parentFragment.keyHandler = this
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dismisses any dialog the helper is showing so it does not outlive this view; the next
        // onViewCreated builds a new helper.
        dialogHelper?.dismissDialog()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so every fragment of that activity asking for
        // BottomSheetViewModel with the same factory gets the same instance.
        viewModel =
            ViewModelProviders.of(requireActivity(), InfoViewModelFactory())[BottomSheetViewModel::class.java]

        val vibrator = requireActivity().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        dialogHelper = DialogHelper(requireActivity())

        // Every posted number must match a branch in sendKey; here 6 ends in sendBack.
        requireView().findViewById<ImageView>(R.id.btnBack)?.setOnClickListener { postKeyEvent(6) }

        requireView().findViewById<ImageView>(R.id.btnStop)?.setOnClickListener { postKeyEvent(16) }
        requireView().findViewById<ImageView>(R.id.btnPlayPause)?.setOnClickListener { postKeyEvent(14) }

        requireView().findViewById<ImageView>(R.id.btnVolMute)?.setOnClickListener { postKeyEvent(21) }
        requireView().findViewById<ImageView>(R.id.btnOptions)?.setOnClickListener { postKeyEvent(25) }
        requireView().findViewById<ImageView>(R.id.btnReload)?.setOnClickListener { postKeyEvent(22) }
        requireView().findViewById<ImageView>(R.id.btnFastForward)?.setOnClickListener { postKeyEvent(17) }
        requireView().findViewById<ImageView>(R.id.btnRewind)?.setOnClickListener { postKeyEvent(18) }
        // These two use ControlClickListener with codes 8 and 9 instead of postKeyEvent; if either
        // code reaches sendKey, it lands in the empty else.
        requireView().findViewById<ImageView>(R.id.btnKeyboard)?.setOnClickListener(ControlClickListener(this, 8))
        requireView().findViewById<TextView>(R.id.txtNextFragment)?.setOnClickListener(ControlClickListener(this, 9))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_roku_key_control, container, false)
    }

    // Key codes are the ones posted by the buttons in onViewCreated
    override fun sendKey(keyCode: Int) {
        // Codes share helpers: 22 (btnReload) and 18 (btnRewind) both end in sendRewind, and 6
        // (btnBack) and 16 (btnStop) both end in sendBack.
        when (keyCode) {
            14 -> {
                // The name is app_name with spaces turned into underscores, a colon, then the
                // button's string. It is recorded before the capability check, so it is logged
                // even when no command is sent.
                Analytics.trackEvent(
                    getString(R.string.app_name).replace(
                        " ",
                        "_",
                        false
                    ) + ":" + resources.getString(R.string.str_media_play_clicked)
                )
                // != true treats a null device the same as a missing capability; on the next line
                // the elvis covers a null mediaControl.
                if (AdState.connectedDevice?.hasCapability("MediaControl.Play") != true) return
                AdState.connectedDevice?.mediaControl?.play(PlayResponseListener()) ?: return
            }
            17 -> {
                Analytics.trackEvent(
                    getString(R.string.app_name).replace(
                        " ",
                        "_",
                        false
                    ) + ":" + resources.getString(R.string.str_media_rewind_clicked)
                )
                if (AdState.connectedDevice?.hasCapability("MediaControl.FastForward") != true) return
                AdState.connectedDevice?.mediaControl?.fastForward(FastForwardResponseListener())
                    ?: return
            }
            22 -> {
                Analytics.trackEvent(
                    getString(R.string.app_name).replace(
                        " ",
                        "_",
                        false
                    ) + ":" + resources.getString(R.string.str_replay_clicked)
                )
                sendRewind()
            }
            18 -> {
                Analytics.trackEvent(
                    getString(R.string.app_name).replace(
                        " ",
                        "_",
                        false
                    ) + ":" + resources.getString(R.string.str_media_fast_forward_clicked)
                )
                sendRewind()
            }
            6 -> {
                Analytics.trackEvent(
                    getString(R.string.app_name).replace(
                        " ",
                        "_",
                        false
                    ) + ":" + resources.getString(R.string.str_back_clicked)
                )
                sendBack()
            }
            21 -> {
                Analytics.trackEvent(
                    getString(R.string.app_name).replace(
                        " ",
                        "_",
                        false
                    ) + ":" + resources.getString(R.string.str_volume_mute_clicked)
                )
                // This only reads the state. The setMute call comes later, from VolumeMuteListener
                // once getMute answers, and the true passed here is what lets that listener
                // toggle.
                if (AdState.connectedDevice?.hasCapability("VolumeControl.Mute.Get") != true) return
                AdState.connectedDevice?.volumeControl?.getMute(VolumeMuteListener(true, this)) ?: return
            }
            25 -> {
                Analytics.trackEvent(
                    getString(R.string.app_name).replace(
                        " ",
                        "_",
                        false
                    ) + ":" + resources.getString(R.string.str_option_clicked)
                )
                // The options button (25) is sent as the Info key and needs the KeyControl.Info
                // capability.
                if (AdState.connectedDevice?.hasCapability("KeyControl.Info") != true) return
                AdState.connectedDevice?.keyControl?.info(InfoResponseListener()) ?: return
            }
            16 -> {
                // Logged at error level on every stop press.
                Log.e("KeyControlFragment", "onKeyEvents: Stopbtn")
                Analytics.trackEvent(
                    getString(R.string.app_name).replace(
                        " ",
                        "_",
                        false
                    ) + ":" + resources.getString(R.string.str_media_stop_clicked)
                )
                sendBack()
            }
            else -> {

            }

        }
    }

    // The view with this id in the current layout, or null when there is none.
    fun findViewCached(id: Int): View? = view?.findViewById(id)

    /**
     * Returns without sending when the device is null or lacks MediaControl.Rewind; the reply goes
     * to a listener that ignores it.
     */
    private fun sendRewind() {
        if (AdState.connectedDevice?.hasCapability("MediaControl.Rewind") != true) return
        AdState.connectedDevice?.mediaControl?.rewind(RewindResponseListener())
    }

    /**
     * Returns without sending when the device is null or lacks KeyControl.Back.
     */
    private fun sendBack() {
        if (AdState.connectedDevice?.hasCapability("KeyControl.Back") != true) return
        AdState.connectedDevice?.keyControl?.back(BackResponseListener())
    }

    /**
     * Posts to the default EventBus; the device receives nothing unless a subscriber passes the
     * event on to sendKey.
     */
    fun postKeyEvent(keyCode: Int) {
        EventBus.getDefault().post(ButtonKeyEvent(keyCode))
    }



    /**
     * Both callbacks here are empty, as in the rewind, fast-forward, play and info listeners, so
     * neither a success nor a ServiceCommandError from these commands is shown to the user.
     */
    class BackResponseListener: ResponseListener<Any> {
        override fun onSuccess(response: Any?) {}
        override fun onError(error: ServiceCommandError) {}
    }
    class RewindResponseListener: ResponseListener<Any> {
        override fun onSuccess(response: Any?) {}
        override fun onError(error: ServiceCommandError) {}
    }
    private class FastForwardResponseListener : ResponseListener<Any> {
        override fun onSuccess(volume: Any?) {}
        override fun onError(error: ServiceCommandError) {}
    }
    private class PlayResponseListener : ResponseListener<Any> {
        override fun onSuccess(`object`: Any?) {}
        override fun onError(error: ServiceCommandError) {}
    }

    /**
     * All of its effect is in init; the reply callbacks are empty.
     */
    private class MuteStateListener(controller: RokuKeyControlFragment, mute: Boolean) :
        ResponseListener<Any> {

        override fun onSuccess(`object`: Any?) {
        }

        override fun onError(error: ServiceCommandError) {
        }

        init {
            // Runs at construction, before setMute answers, so the muted label reflects the
            // requested state even if the command later fails. Nothing is updated if the view is
            // already destroyed when this is built.
            controller.view?.findViewById<TextView>(R.id.text_volume_muted)?.visibility =
                if (mute) View.VISIBLE else View.GONE
        }
    }

    private class InfoResponseListener : ResponseListener<Any> {
        override fun onSuccess(`object`: Any?) {
        }

        override fun onError(error: ServiceCommandError) {
        }
    }

    // Reads the current mute state and toggles it
    private class VolumeMuteListener(
        mutedState: Boolean,
        controller: RokuKeyControlFragment
    ) : VolumeControl.MuteListener {
        private val controller: RokuKeyControlFragment
        private val mutedState: Boolean
        /**
         * object is the device's current mute state. With mutedState true, a reply of false calls
         * applyMute(controller, true) and a reply of true calls applyMute(controller, false); a
         * null reply or a false mutedState does nothing.
         */
        override fun onSuccess(`object`: Boolean?) {
            if (`object` == null || !mutedState) return
            applyMute(controller, !`object`)
        }

        override fun onError(error: ServiceCommandError) {
        }

        init {
            this.mutedState = mutedState
            this.controller = controller
        }
    }

    companion object {
        const val DEFAULT_ID = 0
        @JvmStatic
        fun applyMute(controller: RokuKeyControlFragment, mutedState: Boolean) {
            if (AdState.connectedDevice?.hasCapability("VolumeControl.Mute.Set") != true) return
            AdState.connectedDevice?.volumeControl?.setMute(mutedState, MuteStateListener(controller, mutedState))
                ?: return
        }
    }
}
