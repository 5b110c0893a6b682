/*
 * Shows the playback and navigation buttons for a Roku remote. Each button press, or key code
 * forwarded by the parent RokuRemoteFragment, becomes a fixed command string sent through that
 * parent's remoteActivity. Both paths first log an analytics event named from the app name, then
 * call buildCommand and pass its result to sendCommand. The parent link is set in onAttach, so any
 * click or sendKey must come after attachment. Views are found through a per-id cache that lives
 * only as long as the fragment's view and is emptied in onDestroyView.
 */
package app.remote.ui2

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import control.DeviceKeyController
import com.microsoft.appcenter.analytics.Analytics
import com.dorvobex.universal.remotecontrol.R
import com.dorvobex.universal.remotecontrol.models.ButtonKeyEvent
import org.greenrobot.eventbus.EventBus
import ui.dialogs.DialogHelper

class RokuKeyControlFragment : Fragment(), DeviceKeyController {
    lateinit var tvFragment: RokuRemoteFragment
    /**
     * Built in onViewCreated from the hosting activity and dismissed in onDestroyView. It is null
     * until the first view is created, which is why the dismiss uses a safe call.
     */
    var controller: DialogHelper? = null
    /**
     * Maps a view id to the View found under the current root. Entries point into one view
     * hierarchy, so the map must be cleared whenever that hierarchy is destroyed.
     */
    private val viewCache = mutableMapOf<Int, View>()

    // Only views that were actually found are cached.
    fun findCachedView(id: Int): View? {
        // On a miss the id is looked up under the fragment's root view. Before onCreateView
        // returns, or after the view is gone, view is null, so the method returns null without
        // caching and a later call retries the lookup.
        if (!viewCache.containsKey(id)) {
            val found = view?.findViewById<View>(id) ?: return null
            viewCache[id] = found
        }
        // A second call for the same id returns the stored view without another findViewById.
        return viewCache[id]
    }

    fun requireTvFragment(): RokuRemoteFragment {
        return tvFragment
    }

    /**
     * Inflates without attaching to container; the fragment manager adds the returned view itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_roku_key_control, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Hides the center layout each time the view is created; if the id is not found, nothing
        // is hidden.
        findCachedView(R.id.rokuKeyCenterLayout)?.visibility = View.GONE
        controller = DialogHelper(requireActivity())

        // Every button follows the same steps: log an analytics event, then send the matching
        // command through the parent. With an app name of "Roku Remote" and a label of "Back", the
        // event is "Roku_Remote:Back". A button id missing from the layout gets no listener and
        // raises no error.
        findCachedView(R.id.btnBack)?.setOnClickListener {
            val appName = getString(R.string.app_name);
            Analytics.trackEvent(
                appName.replace(" ", "_") + ":" + resources.getString(
                    R.string.str_back_clicked
                )
            )
            // The raw string goes through buildCommand first, and its result is what sendCommand
            // receives.
            requireTvFragment().remoteActivity.sendCommand(
                requireTvFragment().remoteActivity.buildCommand(
                    backCommand
                )
            )
        }

        findCachedView(R.id.btnOptions)?.setOnClickListener {
            val appName = getString(R.string.app_name);
            Analytics.trackEvent(
                appName.replace(" ", "_") + ":" + resources.getString(
                    R.string.str_option_clicked
                )
            )
            requireTvFragment().remoteActivity.sendCommand(
                requireTvFragment().remoteActivity.buildCommand(
                    optionsCommand
                )
            )
        }

        findCachedView(R.id.btnReload)?.setOnClickListener {
            val appName = getString(R.string.app_name);
            Analytics.trackEvent(
                appName.replace(" ", "_") + ":" + resources.getString(
                    R.string.str_replay_clicked
                )
            )
            requireTvFragment().remoteActivity.sendCommand(
                requireTvFragment().remoteActivity.buildCommand(
                    replayCommand
                )
            )
        }

        findCachedView(R.id.btnPlayPause)?.setOnClickListener {
            val appName = getString(R.string.app_name);
            Analytics.trackEvent(
                appName.replace(" ", "_") + ":" + resources.getString(
                    R.string.str_media_play_clicked
                )
            )
            requireTvFragment().remoteActivity.sendCommand(
                requireTvFragment().remoteActivity.buildCommand(
                    playCommand
                )
            )
        }

        findCachedView(R.id.btnFastForward)?.setOnClickListener {
            val appName = getString(R.string.app_name);
            Analytics.trackEvent(
                appName.replace(" ", "_") + ":" + resources.getString(
                    R.string.str_media_fast_forward_clicked
                )
            )
            requireTvFragment().remoteActivity.sendCommand(
                requireTvFragment().remoteActivity.buildCommand(
                    fastForwardCommand
                )
            )
        }

        findCachedView(R.id.btnRewind)?.setOnClickListener {
            val appName = getString(R.string.app_name);
            Analytics.trackEvent(
                appName.replace(" ", "_") + ":" + resources.getString(
                    R.string.str_media_rewind_clicked
                )
            )
            requireTvFragment().remoteActivity.sendCommand(
                requireTvFragment().remoteActivity.buildCommand(
                    rewindCommand
                )
            )
        }

        // Asks the parent to switch to its other control fragment; no analytics event or command
        // is sent here.
        findCachedView(R.id.txtNextFragment)?.setOnClickListener {
            requireTvFragment().loadControlFragment()
        }
    }


    /**
     * The six command strings are passed unchanged to buildCommand. Kotlin runs property
     * initializers at construction, so these hold their values before onViewCreated or sendKey can
     * read them, even though they appear below those methods.
     */
    private val backCommand =
        "0000 006d 0022 0000 015a 00ad 0015 0015 0015 0041 0015 0015 0015 0041 0015 0015 0015 0041 0015 0041 0015 0041 0015 0015 0015 0041 0015 0015 0015 0015 0015 0015 0015 0015 0015 0041 0015 0041 0015 0015 0015 0041 0015 0041 0015 0015 0015 0015 0015 0041 0015 0041 0015 0015 0015 0041 0015 0015 0015 0015 0015 0041 0015 0041 0015 0015 0015 0015 0015 0041 0015 0056"

    private val replayCommand =
        "0000 006d 0022 0000 015a 00ad 0015 0015 0015 0041 0015 0015 0015 0041 0015 0015 0015 0041 0015 0041 0015 0041 0015 0015 0015 0041 0015 0015 0015 0015 0015 0015 0015 0015 0015 0041 0015 0041 0015 0015 0015 0015 0015 0015 0015 0041 0015 0041 0015 0041 0015 0041 0015 0015 0015 0041 0015 0041 0015 0041 0015 0015 0015 0015 0015 0015 0015 0015 0015 0041 0015 0056"

    private val optionsCommand =
        "0000 006d 0022 0000 015a 00ad 0015 0015 0015 0041 0015 0015 0015 0041 0015 0015 0015 0041 0015 0041 0015 0041 0015 0015 0015 0041 0015 0015 0015 0015 0015 0015 0015 0015 0015 0041 0015 0041 0015 0041 0015 0015 0015 0015 0015 0015 0015 0015 0015 0041 0015 0041 0015 0015 0015 0015 0015 0041 0015 0041 0015 0041 0015 0041 0015 0015 0015 0015 0015 0041 0015 0056"

    private val fastForwardCommand =
        "0000 006d 0022 0000 015a 00ad 0015 0015 0015 0041 0015 0015 0015 0041 0015 0015 0015 0041 0015 0041 0015 0041 0015 0015 0015 0041 0015 0015 0015 0015 0015 0015 0015 0015 0015 0041 0015 0041 0015 0015 0015 0015 0015 0041 0015 0015 0015 0041 0015 0041 0015 0015 0015 0015 0015 0041 0015 0041 0015 0015 0015 0041 0015 0015 0015 0015 0015 0041 0015 0041 0015 0056"

    private val playCommand =
        "0000 006d 0022 0000 015a 00ad 0015 0015 0015 0041 0015 0015 0015 0041 0015 0015 0015 0041 0015 0041 0015 0041 0015 0015 0015 0041 0015 0015 0015 0015 0015 0015 0015 0015 0015 0041 0015 0041 0015 0015 0015 0015 0015 0041 0015 0041 0015 0015 0015 0015 0015 0041 0015 0015 0015 0041 0015 0041 0015 0015 0015 0015 0015 0041 0015 0041 0015 0015 0015 0041 0015 0056"

    private val rewindCommand =
        "0000 006d 0022 0000 015a 00ad 0015 0015 0015 0041 0015 0015 0015 0041 0015 0015 0015 0041 0015 0041 0015 0041 0015 0015 0015 0041 0015 0015 0015 0015 0015 0015 0015 0015 0015 0041 0015 0041 0015 0041 0015 0015 0015 0041 0015 0015 0015 0041 0015 0015 0015 0041 0015 0015 0015 0015 0015 0041 0015 0015 0015 0041 0015 0015 0015 0041 0015 0015 0015 0041 0015 0056"

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws if this fragment is attached anywhere other than inside a
        // RokuRemoteFragment, so it must only be added as a child of one. tvFragment is lateinit and
        // set only here, so calling requireTvFragment before attach throws.
        tvFragment = parentFragment as RokuRemoteFragment
        // Registers this fragment so the parent forwards key codes to sendKey. Each attach
        // overwrites the parent's previous listener.
        requireTvFragment().keyController = this
    }

    // Key codes forwarded by the parent fragment; unknown codes are ignored.
    override fun sendKey(keyCode: Int) {
        // Each handled code repeats one button's click path with the same string and analytics
        // label: 14 play, 18 fast forward, 17 rewind, 6 back, 22 replay, 25 options. Any other
        // code matches no branch and does nothing. getString needs the fragment attached to a
        // context, so a call after detach throws.
        when (keyCode) {

            14 -> {
                val appName = getString(R.string.app_name);
                Analytics.trackEvent(
                    appName.replace(" ", "_") + ":" + resources.getString(
                        R.string.str_media_play_clicked
                    )
                )
                requireTvFragment().remoteActivity.sendCommand(
                    requireTvFragment().remoteActivity.buildCommand(
                        playCommand
                    )
                )
            }

            18 -> {
                val appName = getString(R.string.app_name);
                Analytics.trackEvent(
                    appName.replace(" ", "_") + ":" + resources.getString(
                        R.string.str_media_fast_forward_clicked
                    )
                )
                requireTvFragment().remoteActivity.sendCommand(
                    requireTvFragment().remoteActivity.buildCommand(
                        fastForwardCommand
                    )
                )
            }

            17 -> {
                val appName = getString(R.string.app_name);
                Analytics.trackEvent(
                    appName.replace(" ", "_") + ":" + resources.getString(
                        R.string.str_media_rewind_clicked
                    )
                )
                requireTvFragment().remoteActivity.sendCommand(
                    requireTvFragment().remoteActivity.buildCommand(
                        rewindCommand
                    )
                )

            }

            6 -> {
                val appName = getString(R.string.app_name);
                Analytics.trackEvent(
                    appName.replace(" ", "_") + ":" + resources.getString(
                        R.string.str_back_clicked
                    )
                )
                requireTvFragment().remoteActivity.sendCommand(
                    requireTvFragment().remoteActivity.buildCommand(
                        backCommand
                    )
                )
            }

            22 -> {
                val appName = getString(R.string.app_name);
                Analytics.trackEvent(
                    appName.replace(" ", "_") + ":" + resources.getString(
                        R.string.str_replay_clicked
                    )
                )
                requireTvFragment().remoteActivity.sendCommand(
                    requireTvFragment().remoteActivity.buildCommand(
                        replayCommand
                    )
                )
            }

            25 -> {
                val appName = getString(R.string.app_name);
                Analytics.trackEvent(
                    appName.replace(" ", "_") + ":" + resources.getString(
                        R.string.str_option_clicked
                    )
                )
                requireTvFragment().remoteActivity.sendCommand(
                    requireTvFragment().remoteActivity.buildCommand(
                        optionsCommand
                    )
                )

            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This runs on every view teardown, not only on final destruction, so any dialog shown
        // through the helper closes with the view.
        controller?.dismissDialog()
        // Clearing drops references into the destroyed hierarchy. Without it, a recreated view
        // would get its listeners set on the old views, and clicks on the new buttons would do
        // nothing.
        viewCache.clear()
    }

    /**
     * Wraps the code in a ButtonKeyEvent and posts it on the default EventBus. It does not call
     * sendKey, so only subscribers registered on that bus receive it.
     */
    fun postKeyEvent(keyCode: Int) {
        EventBus.getDefault().post(ButtonKeyEvent(keyCode))
    }


    companion object {
        const val INITIAL_FLAG = 0
    }
}
