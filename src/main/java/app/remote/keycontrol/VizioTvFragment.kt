/*
 * Hosts a remote-control screen: it inflates the layout and binds d-pad, power, home, number and
 * mode buttons, a trackpad and a paged template area, then loads a native ad into its
 * TemplateView. Key numbers arrive through sendKey, from the host activity it registers with in
 * onAttach. Mapped keys are logged to Analytics and sent as code-set/code pairs through
 * sendKeyCommand, while other keys go to the optional keySender and touchSender. Views are looked
 * up through findCachedView, whose cache lives only as long as the current view hierarchy.
 */
package app.remote.keycontrol

import android.annotation.SuppressLint
import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2

import com.microsoft.appcenter.analytics.Analytics
import com.dorvobex.universal.remotecontrol.R
import com.dorvobex.universal.remotecontrol.activity.RemoteActivity
import com.dorvobex.universal.remotecontrol.models.ButtonKeyEvent
import com.dorvobex.universal.remotecontrol.nativeTemplate.TemplateView
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator

import app.ui.TemplatePagerAdapter2
import ads.AdManager
import ads.AdState
import command.KeyCommandListener
import control.AppLaunchCallback
import control.DeviceKeyController

import org.greenrobot.eventbus.EventBus

class VizioTvFragment : Fragment(), KeyCommandListener {

    lateinit var remoteActivity: RemoteActivity
    companion object {
        const val INITIAL_STATE = 0
    }

    /**
     * These are fallbacks for keys that sendKey does not map itself. Both start null, and when
     * neither is set those keys are dropped.
     */
    var keySender: DeviceKeyController? = null
    var touchSender: AppLaunchCallback? = null

    /**
     * Each mapped key logs an event named from the app name (spaces turned into underscores), a
     * colon and a button string, then sends its pair. For example, key 1 with app name "My Remote"
     * logs "My_Remote:" plus the up string and sends code set 3, code 8. Keys 8 and 36 reuse the
     * OK event name but send (4, 15) and (11, 2).
     */
    override fun sendKey(key: Int) {
        when (key) {
            1 -> {
                val appName = getString(R.string.app_name)
                val eventName =
                    "${appName.replace(" ", "_")}:${resources.getString(R.string.str_dpad_up_clicked)}"
                Analytics.trackEvent(eventName)
                sendKeyCommand(3, 8)
            }

            2 -> {
                val appName = getString(R.string.app_name)
                val eventName =
                    "${appName.replace(" ", "_")}:${resources.getString(R.string.str_dpad_down_clicked)}"
                Analytics.trackEvent(eventName)
                sendKeyCommand(3, 0)
            }

            3 -> {
                val appName = getString(R.string.app_name)
                val eventName =
                    "${appName.replace(" ", "_")}:${resources.getString(R.string.str_dpad_left_clicked)}"
                Analytics.trackEvent(eventName)
                sendKeyCommand(3, 1)
            }

            4 -> {
                val appName = getString(R.string.app_name)
                val eventName =
                    "${appName.replace(" ", "_")}:${resources.getString(R.string.str_dpad_right_clicked)}"
                Analytics.trackEvent(eventName)
                sendKeyCommand(3, 7)
            }

            5 -> {
                val appName = getString(R.string.app_name)
                val eventName =
                    "${appName.replace(" ", "_")}:${resources.getString(R.string.str_dpad_ok_clicked)}"
                Analytics.trackEvent(eventName)
                sendKeyCommand(3, 2)
            }

            8 -> {
                val appName = getString(R.string.app_name)
                val eventName =
                    "${appName.replace(" ", "_")}:${resources.getString(R.string.str_dpad_ok_clicked)}"
                Analytics.trackEvent(eventName)
                sendKeyCommand(4, 15)
            }

            36 -> {
                val appName = getString(R.string.app_name)
                val eventName =
                    "${appName.replace(" ", "_")}:${resources.getString(R.string.str_dpad_ok_clicked)}"
                Analytics.trackEvent(eventName)
                sendKeyCommand(11, 2)
            }

            else -> {
                // When both fallbacks are set, both receive the key.
                keySender?.sendKey(key)
                touchSender?.onKey(key)
            }

        }
    }

    @SuppressLint("StaticFieldLeak")
    fun sendKeyCommand(key: Int, key2: Int) {
        if (!AdState.savedName.isNullOrEmpty()) {
            KeyCommandTask(key, key2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws if the fragment is attached to any other activity. Registering here lets
        // the activity pass keys to sendKey.
        remoteActivity = context as RemoteActivity
        remoteActivity.setCommandListener(this)
    }

    val viewCache = mutableMapOf<Int, View>()

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the cache stops findCachedView from returning views of the destroyed hierarchy
        // after the view is recreated.
        viewCache.clear()
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val rootView = inflater.inflate(R.layout.fragment_vizio_tv, container, false)
        return rootView
    }


    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val myContext: FragmentActivity = requireActivity()

        val viewPagerAdapter =
            TemplatePagerAdapter2(childFragmentManager, lifecycle)
        // The layout must contain this TemplateView, or !! throws. The ad result comes back
        // through NativeAdListener.
        val templateView: TemplateView = view.findViewById<TemplateView>(R.id.myTemplateTV)!!
        AdManager.helper.loadNativeAd(requireActivity(), NativeAdListener(templateView))


        // Each button gets this fragment and its own ControllerClickListener index, from 0 to 9.
        val dpadUp: AppCompatImageView? = findCachedView(R.id.dpadUp) as AppCompatImageView?
        dpadUp?.setOnClickListener(
            ControllerClickListener(this, 0)
        )

        val dpadDown: AppCompatImageView? = findCachedView(R.id.dpadDown) as AppCompatImageView?
        dpadDown?.setOnClickListener(
            ControllerClickListener(this, 1)
        )

        val dpadRight: AppCompatImageView? = findCachedView(R.id.dpadRight) as AppCompatImageView?
        dpadRight?.setOnClickListener(
            ControllerClickListener(this, 2)
        )

        val dpadLeft: AppCompatImageView? = findCachedView(R.id.dpadLeft) as AppCompatImageView?
        dpadLeft?.setOnClickListener(
            ControllerClickListener(this, 3)
        )

        val dpadOk: AppCompatImageView? = findCachedView(R.id.dpadOk) as AppCompatImageView?
        dpadOk?.setOnClickListener(
            ControllerClickListener(this, 4)
        )

        val send123Button4: ImageView? = findCachedView(R.id.btnPower) as ImageView?
        send123Button4?.setOnClickListener(
            ControllerClickListener(this, 5)
        )

        val menuButton5: ImageView? = findCachedView(R.id.btnHome) as ImageView?
        menuButton5?.setOnClickListener(
            ControllerClickListener(this, 6)
        )

        val btn123: ImageView? = findCachedView(R.id.btn123) as ImageView?
        btn123?.setOnClickListener(
            ControllerClickListener(this, 7)
        )

        // TrackPadListener needs mScrollView to exist (!!) and to be a ScrollView.
        val trackpadLayout: ImageView? = findCachedView(R.id.trackPadLayout) as ImageView?
        trackpadLayout?.setOnTouchListener(
            TrackPadListener(this, myContext, findCachedView(R.id.mScrollView)!!)
        )

        // The screen starts with the remote toggle hidden and the touch toggle shown.
        val btnControllerRemote: TextView? = findCachedView(R.id.btnControllerRemote) as? TextView
        btnControllerRemote?.visibility = View.INVISIBLE

        val btnControllerTouch: TextView? = findCachedView(R.id.btnControllerTouch) as? TextView
        btnControllerTouch?.visibility = View.VISIBLE

        // This is the same view as btnControllerRemote above, now served from viewCache.
        val btnController: TextView? = findCachedView(R.id.btnControllerRemote) as TextView?
        btnController?.setOnClickListener(
            ControllerClickListener(this, 8)
        )

        val btnTouchController: TextView? = findCachedView(R.id.btnControllerTouch) as TextView?
        btnTouchController?.setOnClickListener(
            ControllerClickListener(this, 9)
        )


        // The pager and its dots indicator are set up only when the layout has a viewPager.
        val viewPager2: ViewPager2? = findCachedView(R.id.viewPager) as ViewPager2?
        if (viewPager2 != null) {
            viewPager2.adapter = viewPagerAdapter
            val dotsIndicator: DotsIndicator? = findCachedView(R.id.dotsIndicator) as DotsIndicator?
            dotsIndicator?.setViewPager2(findCachedView(R.id.viewPager) as ViewPager2)
        }
    }

    fun findCachedView(id: Int): View? {
        // Returns the cached view, or else searches the current view and caches a hit. It returns
        // null before a view exists, after the view is destroyed, or when the id is absent, and
        // misses are searched again on every call.
        return viewCache[id] ?: view?.findViewById<View>(id)?.also { viewCache[id] = it }
    }


    fun postButtonEvent(key: Int) {
        // Delivers the key, wrapped in a ButtonKeyEvent, to subscribers of the default EventBus.
        EventBus.getDefault().post(ButtonKeyEvent(key))
    }
}
