/*
 * Fragment that inflates a key-control layout, attaches a ButtonClickListener carrying this
 * fragment and an integer to each button, and turns integer key codes into Android TV remote key
 * codes. On attach it installs itself as the presenter of its parent AndroidTvFragment, so the
 * parent can route key calls here. sendKey(Int) logs the press and hands the mapped RemoteKeyCode
 * to sendKey(RemoteKeyCode), which starts a KeyCodeSendTask that calls AdState.remoteTv. Looked-up
 * views are cached by resource id until the view hierarchy is destroyed, and button codes can also
 * be published on the default EventBus.
 */
package app.remote.keys

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Vibrator
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidremotesdk.remote.Remotemessage
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import tasks.AsyncCommandTask
import control.DeviceKeyController
import viewmodels.BottomSheetViewModel
import viewmodels.InfoViewModelFactory
import ads.AdState
import com.dorvobex.universal.remotecontrol.R
import com.dorvobex.universal.remotecontrol.models.ButtonKeyEvent
import org.greenrobot.eventbus.EventBus

/**
 * Implements DeviceKeyController through the integer sendKey override below.
 */
class KeyControlFragment : Fragment(), DeviceKeyController {

    companion object {
        const val  ZERO          = 0
    }
    /**
     * Set only in onAttach, so reading it before attachment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var tvFragment      : AndroidTvFragment
    /**
     * Maps resource ids to views found by getCachedView; the entries belong to the current view
     * hierarchy only.
     */
    val  viewCache               = mutableMapOf<Int, View>()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Requires this fragment to be nested inside an AndroidTvFragment: any other parent throws
        // ClassCastException, and no parent makes the non-null cast fail.
        tvFragment                = parentFragment as AndroidTvFragment
        tvFragment.presenter      = this
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops views from the destroyed hierarchy, so a recreated view never gets stale instances
        // from getCachedView.
        viewCache.clear()
    }

    override fun onCreateView(
       inflater: LayoutInflater,
       container: ViewGroup?,
       savedInstanceState: Bundle?
   ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_android_key_control, container, false)
   }

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		val factory                  = InfoViewModelFactory()
		// Scoped to the activity, so every fragment of the same activity shares this
		// BottomSheetViewModel instance.
		val viewModel                = ViewModelProviders.of(requireActivity(), factory).get(BottomSheetViewModel::class.java)
		val vibrator                 = requireActivity().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
		val activity                 = requireActivity()

		// ── Playback buttons ──────────────────────────────────────────────────
		view.findViewById<ImageView>(R.id.btnRewind)?.setOnClickListener(
			ButtonClickListener(this, 0))
		view.findViewById<ImageView>(R.id.btnFastForward)?.setOnClickListener(
			ButtonClickListener(this, 4))
		view.findViewById<ImageView>(R.id.btnPrevious)?.setOnClickListener(
			ButtonClickListener(this, 5))
		view.findViewById<ImageView>(R.id.btnNext)?.setOnClickListener(
			ButtonClickListener(this, 6))
		view.findViewById<ImageView>(R.id.btnPlayPause)?.setOnClickListener(
			ButtonClickListener(this, 7))
		view.findViewById<ImageView>(R.id.btnStop)?.setOnClickListener(
			ButtonClickListener(this, 8))

		// ── Navigation buttons ────────────────────────────────────────────────
		view.findViewById<ImageView>(R.id.btnBack)?.setOnClickListener(
			ButtonClickListener(this, 9))
		view.findViewById<ImageView>(R.id.btnInfo)?.setOnClickListener(
			ButtonClickListener(this, 10))

		// ── Volume / Channel buttons ──────────────────────────────────────────
		view.findViewById<TextView>(R.id.btnVolPlus)!!.setOnClickListener(
			ButtonClickListener(this, 11))
		view.findViewById<TextView>(R.id.btnVolMinus)!!.setOnClickListener(
			ButtonClickListener(this, 12))
		view.findViewById<TextView>(R.id.btnChUp)!!.setOnClickListener(
			ButtonClickListener(this, 1))
		view.findViewById<TextView>(R.id.btnChDown)!!.setOnClickListener(
			ButtonClickListener(this, 2))

		// ── Next fragment ─────────────────────────────────────────────────────
		view.findViewById<TextView>(R.id.txtNextFragment)?.setOnClickListener(
			ButtonClickListener(this, 3))
	}

    /**
     * Each listed code logs under a tag made from the app name with spaces turned into underscores
     * (for example "My Remote" becomes "My_Remote:") and forwards one RemoteKeyCode; any other
     * value does nothing. requireContext throws if the fragment is detached.
     */
    override fun sendKey(key: Int) {
        when (key) {
            6  -> { Log.e("${requireContext().getString(R.string.app_name).replace(" ", "_")}:", "${getString(R.string.str_back_clicked)}")     ;  sendKey(Remotemessage.RemoteKeyCode.KEYCODE_BACK) }
            9  -> { Log.e("${requireContext().getString(R.string.app_name).replace(" ", "_")}:", "${getString(R.string.str_menu_clicked)}")     ;  sendKey(Remotemessage.RemoteKeyCode.KEYCODE_INFO) }
            14 -> { Log.e("${requireContext().getString(R.string.app_name).replace(" ", "_")}:", "${getString(R.string.str_media_play_clicked)}");  sendKey(Remotemessage.RemoteKeyCode.KEYCODE_MEDIA_PLAY_PAUSE) }
            16 -> { Log.e("${requireContext().getString(R.string.app_name).replace(" ", "_")}:", "${getString(R.string.str_media_stop_clicked)}");  sendKey(Remotemessage.RemoteKeyCode.KEYCODE_MEDIA_STOP) }
            17 -> { Log.e("${requireContext().getString(R.string.app_name).replace(" ", "_")}:", "${getString(R.string.str_media_rewind_clicked)}") ;  sendKey(Remotemessage.RemoteKeyCode.KEYCODE_MEDIA_FAST_FORWARD) }
            18 -> { Log.e("${requireContext().getString(R.string.app_name).replace(" ", "_")}:", "${getString(R.string.str_media_fast_forward_clicked)}");  sendKey(Remotemessage.RemoteKeyCode.KEYCODE_MEDIA_REWIND) }
            59 -> { Log.e("${requireContext().getString(R.string.app_name).replace(" ", "_")}:", "${getString(R.string.str_media_next_clicked)}");  sendKey(Remotemessage.RemoteKeyCode.KEYCODE_MEDIA_NEXT) }
            60 -> { Log.e("${requireContext().getString(R.string.app_name).replace(" ", "_")}:", "${getString(R.string.str_media_previous_clicked)}");  sendKey(Remotemessage.RemoteKeyCode.KEYCODE_MEDIA_PREVIOUS) }
            19 -> { Log.e("${requireContext().getString(R.string.app_name).replace(" ", "_")}:", "${getString(R.string.str_volume_plus_clicked)}");  sendKey(Remotemessage.RemoteKeyCode.KEYCODE_VOLUME_UP) }
            20 -> { Log.e("${requireContext().getString(R.string.app_name).replace(" ", "_")}:", "${getString(R.string.str_volume_minus_clicked)}"); sendKey(Remotemessage.RemoteKeyCode.KEYCODE_VOLUME_DOWN) }
            43 -> { Log.e("${requireContext().getString(R.string.app_name).replace(" ", "_")}:", "${getString(R.string.str_channel_up)}");           sendKey(Remotemessage.RemoteKeyCode.KEYCODE_CHANNEL_UP) }
            44 -> { Log.e("${requireContext().getString(R.string.app_name).replace(" ", "_")}:", "${getString(R.string.str_channel_down)}");         sendKey(Remotemessage.RemoteKeyCode.KEYCODE_CHANNEL_DOWN) }
            else -> Unit
        }
    }

    // Finds a view in the fragment's root view and caches it by id
    fun getCachedView(resId: Int): View? {
        // The return null inside the lambda leaves getCachedView without storing anything, so a
        // view that is missing, or looked up while no view exists, is retried on the next call
        // instead of cached as null.
        return viewCache.getOrPut(resId) { view?.findViewById(resId) ?: return null }
    }

    @SuppressLint("StaticFieldLeak")
    fun sendKey(code: Remotemessage.RemoteKeyCode) {
        // A new task is built for every key, so each press carries its own code.
        KeyCodeSendTask(code).execute()
    }

    fun postButtonEvent(code: Int) {
        // Wraps the integer code in a ButtonKeyEvent for whatever subscribers are registered on
        // the default bus.
        EventBus.getDefault().post(ButtonKeyEvent(code))
    }

    /**
     * A nested rather than inner class, so the task holds only the key code and no reference to
     * the fragment.
     */
    class KeyCodeSendTask(private val code: Remotemessage.RemoteKeyCode) : AsyncCommandTask<Any, Any>() {
        override fun doInBackground(vararg params: Any?): Any {
            // With no remoteTv set, the safe call drops the command silently; each key is sent
            // with the SHORT direction.
            AdState.remoteTv?.sendCommand(code, Remotemessage.RemoteDirection.SHORT)
            // The same -1 result is returned whether or not a command was sent.
            return -1
        }
    }
}
