/*
 * Shows LG TV app-launch and media buttons and turns key codes passed to onKey into commands on
 * the device held in AdState.connectedDevice. onAttach hooks the fragment into its parent
 * RemoteTvFragment, onCreateView inflates the layout, and onViewCreated wires each button to a
 * ButtonClickListener holding this fragment and an index. Each handled key code first logs an App
 * Center analytics event. Then, if a device is present and reports the needed capability, it calls
 * the device's launcher or media control with a listener object that receives the result. Key
 * codes with no branch in onKey are ignored.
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
import app.remote.ui.SearchDeviceSelectListener.Companion.ON_DISCONNECT
import com.pelvilia.device.ConnectableDevice
import com.microsoft.appcenter.analytics.Analytics
import com.dorvobex.universal.remotecontrol.R
import com.dorvobex.universal.remotecontrol.activity.RemoteActivity
import com.dorvobex.universal.remotecontrol.models.ButtonKeyEvent
import control.AppLaunchCallback
import ui.dialogs.DialogHelper
import viewmodels.BottomSheetViewModel
import viewmodels.InfoViewModelFactory
import org.greenrobot.eventbus.EventBus

/**
 * Must be hosted as a child of RemoteTvFragment, because onAttach casts parentFragment without a
 * null check, so any other host makes attaching throw.
 */
class LgInfoControlFragment : Fragment(), AppLaunchCallback {

    lateinit var clickSound: DialogHelper
    var TAG = " LGInfoControlFragment"
    /**
     * Null until onViewCreated runs, which is why onDestroyView checks it before dismissing its
     * dialog.
     */
    var haptics: DialogHelper? = null
    lateinit var viewModel : BottomSheetViewModel
    lateinit var parentRemote: RemoteTvFragment

    companion object {
        const val ZERO = 0
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException when the hosting context is some activity other than
        // RemoteActivity, even though the result is never used.
        val activity = context as RemoteActivity?
        parentRemote = parentFragment as RemoteTvFragment
        // Registers this fragment with the parent so media keys reach onKey.
        parentRemote.inputKeyController = this

    }

    override fun onDestroyView() {
        super.onDestroyView()
        if(haptics!=null) haptics!!.dismissDialog()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        clickSound = DialogHelper(requireActivity())
        // Scoped to the activity, so every fragment of the same activity that asks for
        // BottomSheetViewModel gets this same instance and its state.
        viewModel = ViewModelProvider(requireActivity(), InfoViewModelFactory()).get(BottomSheetViewModel::class.java)
        // Observed with viewLifecycleOwner, so the observer is dropped when this view is destroyed
        // and added again when onViewCreated runs for a new view.
        viewModel.connectionState.observe(viewLifecycleOwner, ON_DISCONNECT)

        val vibrator = requireActivity().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        haptics = DialogHelper(requireActivity())

        // The safe call skips any button missing from the inflated layout; how each index is used
        // is decided inside ButtonClickListener.
        requireView().findViewById<ImageView>(R.id.btnNetflix)?.setOnClickListener(ButtonClickListener(this, 0))
        requireView().findViewById<ImageView>(R.id.btnPrimeVideo)?.setOnClickListener(ButtonClickListener(this, 1))
        requireView().findViewById<ImageView>(R.id.btnStop)?.setOnClickListener(ButtonClickListener(this, 2))
        requireView().findViewById<ImageView>(R.id.btnPlay)?.setOnClickListener(ButtonClickListener(this, 3))
        requireView().findViewById<ImageView>(R.id.btnPause)?.setOnClickListener(ButtonClickListener(this, 4))
        requireView().findViewById<ImageView>(R.id.btnFastForward)?.setOnClickListener(ButtonClickListener(this, 5))
        requireView().findViewById<ImageView>(R.id.btnRewind)?.setOnClickListener(ButtonClickListener(this, 6))
        requireView().findViewById<TextView>(R.id.txtPrevFragment)?.setOnClickListener(ButtonClickListener(this, 7))
    }





    /**
     * Delivered only to subscribers registered for ButtonKeyEvent on the default EventBus when the
     * event is posted.
     */
    fun postButtonEvent(keyCode: Int) {
        val event = ButtonKeyEvent(keyCode)
        EventBus.getDefault().post(event)
    }

    override fun onCreateView(
        inflater : LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(
            R.layout.fragment_lg_info_conrol,
            container,
            false
        )
    }

    /**
     * The analytics event is logged before any device check, so a click is counted even when
     * nothing is sent. Its name is the app name with spaces turned into underscores, a colon, then
     * the clicked string: an app name "TV Remote" and string "netflix_clicked" give
     * "TV_Remote:netflix_clicked".
     */
    override fun onKey(keyCode: Int) {
        when (keyCode) {
            10 -> {
                Analytics.trackEvent(
                    "${getString(R.string.app_name).replace(
                        " ", "_")}:${this.resources.getString(R.string.str_netflix_clicked)}"
                )
                // With no connected device, or no launcher on it, nothing is launched. The outcome
                // arrives later in NetflixLaunchListener, which is given this fragment.
                AdState.connectedDevice?.let { device: ConnectableDevice ->
                    device.launcher?.launchNetflix("12", NetflixLaunchListener(this))
                }
            }

            // The Prime Video button: logged as an Amazon click, it launches the TV's Prime
            // Video app ("amazon" on webOS).
            40 -> {
                Analytics.trackEvent(
                    "${getString(R.string.app_name).replace(
                        " "
                        , "_")}:${this.resources.getString(R.string.str_amazon_clicked)}"
                )
                AdState.connectedDevice?.let { device : ConnectableDevice ->
                    device.launcher?.launchApp("amazon",DisneyLaunchListener(this))

                }
            }

            14 -> {
                Analytics.trackEvent(
                    "${getString(R.string.app_name).replace(
                        " ", "_")}:${this.resources.getString(R.string.str_media_play_clicked)}"
                )
                // Comparing to true folds a null device and a missing capability into one skip;
                // the next line reads AdState.connectedDevice again and keeps its own safe calls.
                if (AdState.connectedDevice?.hasCapability("MediaControl.Play") == true) {
                    AdState.connectedDevice?.mediaControl?.play(PlayListener())
                }
            }

            15 -> {
                Analytics.trackEvent(
                    "${getString(R.string.app_name).replace(
                        " ", "_")}:${this.resources.getString(R.string.str_media_pause_clicked)}"
                )
                if (AdState.connectedDevice?.hasCapability("MediaControl.Pause") == true) {
                    AdState.connectedDevice?.mediaControl?.pause(PauseListener())
                }
            }

            16 -> {
                Analytics.trackEvent(
                    "${getString(R.string.app_name).replace(
                        " ", "_")}:${this.resources.getString(R.string.str_media_stop_clicked)}"
                )
                if (AdState.connectedDevice?.hasCapability("MediaControl.Stop") == true) {
                    AdState.connectedDevice?.mediaControl?.stop(StopListener())
                }
            }

            17 -> {
                Analytics.trackEvent(
                    "${getString(R.string.app_name).replace(
                        " ", "_")}:${this.resources.getString(R.string.str_media_rewind_clicked)}"
                )
                if (AdState.connectedDevice?.hasCapability("MediaControl.FastForward") == true) {
                    AdState.connectedDevice?.mediaControl?.fastForward(FastForwardListener())
                }
            }

            18 -> {
                Analytics.trackEvent(
                    "${getString(R.string.app_name).replace(
                        " ", "_")}:${this.resources.getString(R.string.str_media_fast_forward_clicked)}"
                )
                if (AdState.connectedDevice?.hasCapability("MediaControl.Rewind") == true) {
                    AdState.connectedDevice?.mediaControl?.rewind(RewindListener())
                }
            }
        }
    }

}
