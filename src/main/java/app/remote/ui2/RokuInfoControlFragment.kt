/*
 * Shows a panel of streaming-service buttons for the Roku IR remote and turns a service code into
 * an infrared send. onAttach registers this fragment as the parent RokuRemoteFragment's
 * launchCallback, and the parent later calls onKey with a service code. onKey logs an analytics
 * event and has the parent's remoteActivity build and send the matching command string. Views are
 * found through viewCache. onDestroyView clears that cache and dismisses the dialog helper, so
 * neither outlives the view it belongs to.
 */
package app.remote.ui2

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import control.AppLaunchCallback
import com.microsoft.appcenter.analytics.Analytics
import com.dorvobex.universal.remotecontrol.R
import com.dorvobex.universal.remotecontrol.activity.RokuIRRemoteActivity
import com.dorvobex.universal.remotecontrol.models.ButtonKeyEvent
import org.greenrobot.eventbus.EventBus
import ui.dialogs.DialogHelper

class RokuInfoControlFragment : Fragment(), AppLaunchCallback {
    /**
     * Created in onViewCreated and dismissed in onDestroyView, so each view gets its own helper.
     */
    @JvmField
    var controller: DialogHelper? = null
    /**
     * getOrPut treats a stored null as absent, so a lookup that found nothing is tried again on
     * the next call rather than staying cached.
     */
    val viewCache: MutableMap<Int, View?> = mutableMapOf()

    /**
     * Each of these four strings is used only by the matching branch of onKey and goes through
     * buildCommand unchanged.
     */
    val netflixCommand = "0000 006d 0022 0000 015a 00ad 0015 0015 0015 0041 0015 0015 0015 0041 0015 0015 0015 0041 0015 0041 0015 0041 0015 0015 0015 0041 0015 0015 0015 0015 0015 0015 0015 0015 0015 0041 0015 0041 0015 0041 0015 0041 0015 0015 0015 0041 0015 0015 0015 0015 0015 0041 0015 0015 0015 0015 0015 0015 0015 0041 0015 0015 0015 0041 0015 0041 0015 0015 0015 0041 0015 0056"
    val disneyCommand = "0000 006d 0022 0000 015a 00ad 0015 0015 0015 0041 0015 0015 0015 0041 0015 0015 0015 0041 0015 0041 0015 0041 0015 0015 0015 0041 0015 0015 0015 0015 0015 0015 0015 0015 0015 0041 0015 0041 0015 0041 0015 0015 0015 0015 0015 0015 0015 0041 0015 0015 0015 0015 0015 0015 0015 0015 0015 0041 0015 0041 0015 0041 0015 0015 0015 0041 0015 0041 0015 0041 0015 0056"
    val huluCommand = "0000 006d 0022 0000 015a 00ad 0015 0015 0015 0041 0015 0015 0015 0041 0015 0015 0015 0041 0015 0041 0015 0041 0015 0015 0015 0041 0015 0015 0015 0015 0015 0015 0015 0015 0015 0041 0015 0041 0015 0041 0015 0015 0015 0041 0015 0041 0015 0015 0015 0015 0015 0041 0015 0015 0015 0015 0015 0041 0015 0015 0015 0015 0015 0041 0015 0041 0015 0015 0015 0041 0015 0056"
    val slingCommand = "0000 006d 0022 0000 015a 00ad 0015 0015 0015 0041 0015 0015 0015 0041 0015 0015 0015 0041 0015 0041 0015 0041 0015 0015 0015 0041 0015 0015 0015 0015 0015 0015 0015 0015 0015 0041 0015 0041 0015 0041 0015 0041 0015 0041 0015 0015 0015 0015 0015 0041 0015 0015 0015 0015 0015 0015 0015 0015 0015 0015 0015 0041 0015 0041 0015 0015 0015 0041 0015 0041 0015 0056"

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be the Roku IR remote screen.
        context as RokuIRRemoteActivity
        // Throws if there is no parent fragment or it is of another type, so this fragment only
        // works nested inside RokuRemoteFragment.
        parentFrag = parentFragment as RokuRemoteFragment
        // From here on the parent forwards service codes to onKey.
        parentFrag.launchCallback = this
    }

    /**
     * Set only in onAttach; reading it earlier throws, so onKey must not be reached before
     * attachment.
     */
    lateinit var parentFrag: RokuRemoteFragment

    /**
     * The fragment instance can outlive its view, so per-view state is released here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        val dialogHelper = this.controller
        if (dialogHelper != null) {
            dialogHelper.dismissDialog()
        }
        // Without this, a recreated view would get views from the old, detached layout.
        viewCache.clear()
    }

    // Looks up a view in the current layout, remembering what was found.
    fun findViewCached(resId: Int) = viewCache.getOrPut(resId) {
        // view is null before onCreateView returns and after the view is destroyed, so lookups
        // made then return null.
        view?.findViewById(resId)
    }

    fun sendButtonKey(buttonsCommand: Int) {
        // Delivery depends on whatever subscribers are registered on the default bus.
        EventBus.getDefault().post(ButtonKeyEvent(buttonsCommand))
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.fragment_roku_info_conrol, container, false)

    // 10: Netflix, 11: Disney, 12: Hulu, 13: Sling; other codes are ignored.
    override fun onKey(service: Int) {
        // Every branch does the same two steps: an analytics event, then a send. For an app name
        // of "My Remote" the event is "My_Remote:" followed by the clicked string.
        when (service) {
            10 -> {
                val appName = getString(R.string.app_name)
                Analytics.trackEvent(
                    "${appName.replace(" ", "_")}:${resources.getString(R.string.str_netflix_clicked)}",
                )
                // The string is passed through buildCommand before sending, so its format must match
                // what buildCommand expects.
                val activity = parentFrag.remoteActivity
                // buildCommand and sendCommand are both called on the parent's remoteActivity, so
                // parentFrag must already be set.
                activity.sendCommand(
                    parentFrag.remoteActivity.buildCommand(netflixCommand),
                )
            }

            11 -> {
                val appName = getString(R.string.app_name)
                Analytics.trackEvent(
                    "${appName.replace(" ", "_")}:${resources.getString(R.string.str_disney_clicked)}",
                )
                val activity = parentFrag.remoteActivity
                activity.sendCommand(
                    parentFrag.remoteActivity.buildCommand(disneyCommand),
                )
            }

            12 -> {
                val appName = getString(R.string.app_name)
                Analytics.trackEvent(
                    "${appName.replace(" ", "_")}:${resources.getString(R.string.str_hulu_clicked)}",
                )
                val activity = parentFrag.remoteActivity
                activity.sendCommand(
                    parentFrag.remoteActivity.buildCommand(huluCommand),
                )
            }

            13 -> {
                val appName = getString(R.string.app_name)
                Analytics.trackEvent(
                    "${appName.replace(" ", "_")}:${resources.getString(R.string.str_sling_clicked)}",
                )
                val activity = parentFrag.remoteActivity
                activity.sendCommand(
                    parentFrag.remoteActivity.buildCommand(slingCommand),
                )
            }
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // The safe casts below mean a missing view or one of another type gets no listener instead
        // of causing a crash.
        this.controller = DialogHelper(requireActivity())
        (findViewCached(R.id.btnNetflix) as? ImageView)?.setOnClickListener(
            ButtonClickListener(
                this, 0
            )
        )
        (findViewCached(R.id.btnDisney) as? ImageView)?.setOnClickListener(
            ButtonClickListener(
                this, 1
            )
        )
        (findViewCached(R.id.btnHulu) as? ImageView)?.setOnClickListener(
            ButtonClickListener(
                this, 2
            )
        )
        (findViewCached(R.id.btnSling) as? ImageView)?.setOnClickListener(

            ButtonClickListener(
                this, 3
            )
        )
        (findViewCached(R.id.txtPrevFragment) as? TextView)?.setOnClickListener(

            ButtonClickListener(
                this, 4
            )
        )
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
