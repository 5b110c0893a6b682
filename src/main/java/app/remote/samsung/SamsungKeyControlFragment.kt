/*
 * Turns remote button taps into key commands for the connected TV. Each tap only posts a
 * ButtonKeyEvent with a numeric code. sendKey takes such a code, records an analytics event, and
 * sends the matching Command through the keyControl of AdState.connectedDevice. onAttach must run
 * before any key arrives, because that is where the parent gets this fragment as its
 * remoteController. While no device is connected, a key still records its analytics event but
 * sends nothing.
 */
package app.remote.samsung

import android.content.Context
import android.os.Bundle
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.pelvilia.service.capability.Command
import com.microsoft.appcenter.analytics.Analytics
import com.dorvobex.universal.remotecontrol.R
import com.dorvobex.universal.remotecontrol.models.ButtonKeyEvent
import org.greenrobot.eventbus.EventBus
import ads.AdState
import app.remote.prefs.AdPreferences
import control.DeviceKeyController
import viewmodels.BottomSheetViewModel
import viewmodels.InfoViewModelFactory

/**
 * Implements DeviceKeyController so the parent can hold this fragment as its remoteController and
 * call sendKey on it.
 */
class SamsungKeyControlFragment : Fragment(), DeviceKeyController {
    /**
     * Like the Roku version, button clicks go out over EventBus and return here via sendKey
     * once the parent has this fragment as remoteController.
     */
    private lateinit var parentFragment: SamsungTvFragment

    /**
     * Scoped to the activity through ViewModelProviders.of(requireActivity()), so every fragment
     * of that activity asking with the same class gets the same BottomSheetViewModel.
     */
    private lateinit var viewModel: BottomSheetViewModel

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast is unchecked, so attaching this fragment under any parent other than a
        // SamsungTvFragment throws ClassCastException here.
        parentFragment = getParentFragment() as SamsungTvFragment
        // Registered before the view exists, so sendKey may be called while there are no views; it
        // only uses resources and the device, never views.
        parentFragment.remoteController = this
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel =
            ViewModelProviders.of(requireActivity(), InfoViewModelFactory())[BottomSheetViewModel::class.java]

        val vibrator = requireActivity().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        val dataStore: AdPreferences = AdPreferences(requireActivity())
        // Listeners only post codes, and each number must match a branch in sendKey, e.g. 55 from
        // btnReturn reaches the KEY_RETURN branch.
        requireView().findViewById<ImageView>(R.id.btnReturn)?.setOnClickListener { postKeyEvent(55) }

        requireView().findViewById<ImageView>(R.id.btnMenu)?.setOnClickListener { postKeyEvent(45) }

        requireView().findViewById<ImageView>(R.id.btnHDMI)?.setOnClickListener { postKeyEvent(58) }

        requireView().findViewById<ImageView>(R.id.btnVolMute)?.setOnClickListener { postKeyEvent(21) }
        requireView().findViewById<ImageView>(R.id.btnKeyboard)?.setOnClickListener {
            // No branch in sendKey handles this code, so nothing is sent to the TV from here.
            postKeyEvent(ButtonKeyEvent.KEYCODE_PROG_GREEN)
        }

        // 7 and 9 reach the KEY_EXIT and KEY_INFO branches; the media buttons below use 14 to 18.
        requireView().findViewById<ImageView>(R.id.btnExit)?.setOnClickListener { postKeyEvent(7) }
        requireView().findViewById<ImageView>(R.id.btnInfo)?.setOnClickListener { postKeyEvent(9) }

        requireView().findViewById<ImageView>(R.id.btnStop)?.setOnClickListener { postKeyEvent(16) }
        requireView().findViewById<ImageView>(R.id.btnRewind)?.setOnClickListener { postKeyEvent(18) }
        requireView().findViewById<ImageView>(R.id.btnPause)?.setOnClickListener { postKeyEvent(15) }
        requireView().findViewById<ImageView>(R.id.btnPlay)?.setOnClickListener { postKeyEvent(14) }
        requireView().findViewById<ImageView>(R.id.btnFastForward)?.setOnClickListener { postKeyEvent(17) }
        requireView().findViewById<TextView>(R.id.txtNextFragment)?.setOnClickListener {
            // Also unhandled in sendKey; whatever reacts to it subscribes to EventBus
            // elsewhere.
            postKeyEvent(ButtonKeyEvent.KEYCODE_PROG_BLUE)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_samsung_key_control, container, false)
    }

    // Key codes are the ones posted by the buttons in onViewCreated
    override fun sendKey(keyCode: Int) {
        // The when has no else, so a code with no branch, such as the two ButtonKeyEvent constants
        // posted above, falls through and nothing is tracked or sent.
        when (keyCode) {
            14 -> {
                // The event name is app_name with every space replaced by an underscore, then a
                // colon, then the button's string; e.g. an app name "My Remote" gives "My_Remote:"
                // followed by the play text. It is tracked before the device is touched, so it is
                // recorded even when nothing is connected.
                Analytics.trackEvent(
                    getString(R.string.app_name).replace(
                        " ",
                        "_",
                        false
                    ) + ":" + resources.getString(R.string.str_media_play_clicked)
                )
                // If connectedDevice or its keyControl is null, the safe calls skip the send and
                // the elvis leaves sendKey, which is the same outcome as reaching the end of the
                // branch.
                AdState.connectedDevice?.keyControl?.sendKeySamsungCode(Command.KEY_PLAY) ?: return
            }
            15 -> {
                Analytics.trackEvent(
                    getString(R.string.app_name).replace(
                        " ",
                        "_",
                        false
                    ) + ":" + resources.getString(R.string.str_media_pause_clicked)
                )
                AdState.connectedDevice?.keyControl?.sendKeySamsungCode(Command.KEY_PAUSE) ?: return
            }
            16 -> {
                Analytics.trackEvent(
                    getString(R.string.app_name).replace(
                        " ",
                        "_",
                        false
                    ) + ":" + resources.getString(R.string.str_media_stop_clicked)
                )
                AdState.connectedDevice?.keyControl?.sendKeySamsungCode(Command.KEY_STOP) ?: return
            }
            17 -> {
                Analytics.trackEvent(
                    getString(R.string.app_name).replace(
                        " ",
                        "_",
                        false
                    ) + ":" + resources.getString(R.string.str_media_fast_forward_clicked)
                )
                AdState.connectedDevice?.keyControl?.sendKeySamsungCode(Command.KEY_FAST_FORWARD)
                    ?: return
            }
            18 -> {
                Analytics.trackEvent(
                    getString(R.string.app_name).replace(
                        " ",
                        "_",
                        false
                    ) + ":" + resources.getString(R.string.str_media_rewind_clicked)
                )
                AdState.connectedDevice?.keyControl?.sendKeySamsungCode(Command.KEY_REWIND)
                    ?: return
            }
            // From here on the branches have no elvis; a null device or keyControl makes the
            // safe-call chain skip the send after the event has been tracked.
            7 -> {
                Analytics.trackEvent(
                    getString(R.string.app_name).replace(
                        " ",
                        "_",
                        false
                    ) + ":" + resources.getString(R.string.str_exit_clicked)
                )
                AdState.connectedDevice?.keyControl?.sendKeySamsungCode(Command.KEY_EXIT)
            }
            9 -> {
                Analytics.trackEvent(
                    getString(R.string.app_name).replace(
                        " ",
                        "_",
                        false
                    ) + ":" + resources.getString(R.string.str_info_clicked)
                )
                AdState.connectedDevice?.keyControl?.sendKeySamsungCode(Command.KEY_INFO)
            }
            21 -> {
                Analytics.trackEvent(
                    getString(R.string.app_name).replace(
                        " ",
                        "_",
                        false
                    ) + ":" + resources.getString(R.string.str_volume_mute_clicked)
                )
                AdState.connectedDevice?.keyControl?.sendKeySamsungCode(Command.KEY_MUTE)
            }
            45 -> {
                Analytics.trackEvent(
                    getString(R.string.app_name).replace(
                        " ",
                        "_",
                        false
                    ) + ":" + resources.getString(R.string.str_menu_clicked)
                )
                AdState.connectedDevice?.keyControl?.sendKeySamsungCode(Command.KEY_MENU)
            }
            55 -> {
                Analytics.trackEvent(
                    getString(R.string.app_name).replace(
                        " ",
                        "_",
                        false
                    ) + ":" + resources.getString(R.string.str_return_clicked)
                )
                AdState.connectedDevice?.keyControl?.sendKeySamsungCode(Command.KEY_RETURN)
            }
            // Code 58 comes from btnHDMI and is sent as KEY_SOURCE.
            58 -> {
                Analytics.trackEvent(
                    getString(R.string.app_name).replace(
                        " ",
                        "_",
                        false
                    ) + ":" + resources.getString(R.string.str_hdmi_clicked)
                )
                AdState.connectedDevice?.keyControl?.sendKeySamsungCode(Command.KEY_SOURCE)
            }
        }
    }

    /**
     * Posts to the default EventBus instead of calling sendKey, so the device receives the key
     * only if a subscriber passes the event on to sendKey.
     */
    private fun postKeyEvent(keyCode: Int) {
        EventBus.getDefault().post(ButtonKeyEvent(keyCode))
    }

    companion object {
        const val DEFAULT_ID = 0
    }
}
