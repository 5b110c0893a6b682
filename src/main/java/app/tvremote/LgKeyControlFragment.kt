/*
 * Shows the LG volume, channel and navigation keys and turns key codes passed to sendKey into
 * commands on AdState.connectedDevice. onAttach registers the fragment with its parent
 * RemoteTvFragment as deviceKeyController, onCreateView inflates the key layout, and onViewCreated
 * wires each button to a KeyClickListener holding this fragment and an index. Each handled code
 * logs an App Center event named from the app name and a clicked string. It then sends the command
 * only if a device is present and either reports the needed capability or, for INFO and EXIT, is
 * connected. Results go to per-command listener objects, and unhandled codes do nothing.
 */
package app.tvremote

import ads.AdState
import android.content.Context
import android.os.Bundle
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.pelvilia.service.capability.KeyControl
import com.microsoft.appcenter.analytics.Analytics
import com.dorvobex.universal.remotecontrol.R
import com.dorvobex.universal.remotecontrol.models.ButtonKeyEvent
import control.DeviceKeyController
import ui.dialogs.DialogHelper
import viewmodels.BottomSheetViewModel
import viewmodels.InfoViewModelFactory
import org.greenrobot.eventbus.EventBus

/**
 * Must be hosted as a child of RemoteTvFragment, because onAttach casts parentFragment without a
 * null check.
 */
class LgKeyControlFragment : Fragment(), DeviceKeyController {

    /**
     * Null until onViewCreated runs, which is why onDestroyView checks it before dismissing its
     * dialog.
     */
    var haptics: DialogHelper? = null
    lateinit var viewModel: BottomSheetViewModel
    lateinit var parentRemote: RemoteTvFragment

    companion object {
        const val ZERO = 0

        // Sets the TV's mute state if the connected device supports it
        @JvmStatic
        fun setMute(fragment: LgKeyControlFragment, mute: Boolean) {
            // @JvmStatic lets Java code call this on the class itself. The fragment is not used
            // here except to be handed to MuteListener together with the requested mute value,
            // which also goes to the device.
            if (AdState.connectedDevice?.hasCapability("VolumeControl.Mute.Set") == true) {
                AdState.connectedDevice?.volumeControl?.setMute(mute, MuteListener(fragment, mute))
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws when parentFragment is null or is not a RemoteTvFragment; once this passes, the
        // parent holds this fragment as its deviceKeyController.
        parentRemote = parentFragment as RemoteTvFragment
        parentRemote.deviceKeyController = this

    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (haptics != null) haptics!!.dismissDialog()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so fragments of the same activity share this
        // BottomSheetViewModel instance.
        viewModel = ViewModelProvider(
            requireActivity(),
            InfoViewModelFactory()
        ).get(BottomSheetViewModel::class.java)
        val vibrator = requireActivity().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        haptics = DialogHelper(requireActivity())

        // The safe call skips any button missing from the inflated layout; the indices 0 to 8
        // follow the order of the buttons, and their use is decided inside KeyClickListener.
        requireView().findViewById<TextView>(R.id.btnVolPlus)
            ?.setOnClickListener(KeyClickListener(this, 0))
        requireView().findViewById<TextView>(R.id.btnVolMinus)
            ?.setOnClickListener(KeyClickListener(this, 1))
        requireView().findViewById<TextView>(R.id.btnChUp)?.setOnClickListener(KeyClickListener(this, 2))
        requireView().findViewById<TextView>(R.id.btnChDown)
            ?.setOnClickListener(KeyClickListener(this, 3))
        requireView().findViewById<ImageView>(R.id.btnVolMute)
            ?.setOnClickListener(KeyClickListener(this, 4))
        requireView().findViewById<ImageView>(R.id.btnExit)?.setOnClickListener(KeyClickListener(this, 5))
        requireView().findViewById<ImageView>(R.id.btnInfo)?.setOnClickListener(KeyClickListener(this, 6))
        requireView().findViewById<ImageView>(R.id.btnBack)?.setOnClickListener(KeyClickListener(this, 7))
        requireView().findViewById<TextView>(R.id.txtNextFragment)
            ?.setOnClickListener(KeyClickListener(this, 8))
    }

    // The view with this id in the current layout, or null when there is none.
    fun getCachedView(id: Int): View? = view?.findViewById(id)

    /**
     * Delivered only to subscribers registered for ButtonKeyEvent on the default EventBus when the
     * event is posted.
     */
    fun postButtonEvent(keyCode: Int) {
        val event = ButtonKeyEvent(keyCode)
        EventBus.getDefault().post(event)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(
            R.layout.fragment_lg_key_control,
            container,
            false
        )
    }


    /**
     * Analytics is logged before the device check, so a click is counted even when no command is
     * sent. As an example of the event name, an app name "TV Remote" and string
     * "volume_mute_clicked" give "TV_Remote:volume_mute_clicked". A code outside these eight
     * branches is ignored.
     */
    override fun sendKey(keyCode: Int) {
        when (keyCode) {
            21 -> {
                Analytics.trackEvent(
                    "${getString(R.string.app_name).replace(" ", "_")}:${this.resources.getString(R.string.str_volume_mute_clicked)}"
                )

                // Mute is read here, not set: the current state goes to GetMuteListener together
                // with true and this fragment, and any later change to mute is left to that
                // listener.
                if (AdState.connectedDevice?.hasCapability("VolumeControl.Mute.Get") == true) {
                    AdState.connectedDevice?.volumeControl?.getMute(GetMuteListener(true, this))
                }
            }
            19 -> {
                Analytics.trackEvent(
                    "${getString(R.string.app_name).replace(
                        " ", "_"
                    )}:${this.resources.getString(R.string.str_volume_plus_clicked)}"
                )
                // Volume up and volume down are both gated on the same VolumeControl.UpDown
                // capability.
                if (AdState.connectedDevice?.hasCapability("VolumeControl.UpDown") == true) {
                    AdState.connectedDevice?.volumeControl?.volumeUp(VolumeUpListener())
                }
            }
            20 -> {
                Analytics.trackEvent(
                    "${getString(R.string.app_name).replace(
                        " ", "_"
                    )}:${this.resources.getString(R.string.str_volume_minus_clicked)}"
                )
                if (AdState.connectedDevice?.hasCapability("VolumeControl.UpDown") == true) {
                    AdState.connectedDevice?.volumeControl?.volumeDown(VolumeDownListener())
                }
            }
            44 -> {
                Analytics.trackEvent(
                    "${getString(R.string.app_name).replace(
                        " ", "_"
                    )}:${this.resources.getString(R.string.str_channel_down)}"
                )
                // Channel down uses code 44 and channel up uses code 43, each gated on its own
                // TVControl capability.
                if (AdState.connectedDevice?.hasCapability("TVControl.Channel.Down") == true) {
                    AdState.connectedDevice?.tvControl?.channelDown(ChannelDownListener())
                }
            }
            43 -> {
                Analytics.trackEvent(
                    "${getString(R.string.app_name).replace(
                        " ", "_"
                    )}:${this.resources.getString(R.string.str_channel_up)}"
                )
                if (AdState.connectedDevice?.hasCapability("TVControl.Channel.Up") == true) {
                    AdState.connectedDevice?.tvControl?.channelUp(ChannelUpListener())
                }
            }
            9 -> {
                Analytics.trackEvent(
                    "${getString(R.string.app_name).replace(
                        " ", "_"
                    )}:${this.resources.getString(R.string.str_info_clicked)}"
                )
                // Unlike the other branches, INFO and EXIT are gated only on isConnected, not on a
                // capability; a connected device without keyControl still sends nothing because of
                // the safe call.
                if (AdState.connectedDevice?.isConnected == true) {
                    AdState.connectedDevice?.keyControl?.sendKeyCodeLG(
                        KeyControl.KeyCodeLG.INFO, InfoListener()
                    )
                }
            }
            6 -> {
                Analytics.trackEvent(
                    "${getString(R.string.app_name).replace(
                        " ", "_"
                    )}:${this.resources.getString(R.string.str_back_clicked)}"
                )
                // Back goes through keyControl.back, not an LG key code, and needs the
                // KeyControl.Back capability.
                if (AdState.connectedDevice?.hasCapability("KeyControl.Back") == true) {
                    AdState.connectedDevice?.keyControl?.back(BackListener())
                }
            }
            7 -> {
                Analytics.trackEvent(
                    "${getString(R.string.app_name).replace(
                        " ", "_"
                    )}:${this.resources.getString(R.string.str_exit_clicked)}"
                )
                if (AdState.connectedDevice?.isConnected == true) {
                    AdState.connectedDevice?.keyControl?.sendKeyCodeLG(
                        KeyControl.KeyCodeLG.EXIT, ExitListener()
                    )
                }
            }
        }
    }

}
