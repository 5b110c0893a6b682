/*
 * Shows a panel of app-launch buttons and a back control inside a RemoteControlFragment, and
 * launches apps on the connected TV. On attach it registers itself with the parent as its
 * fallbackKeyHandler, an AppLaunchCallback. For each app id it handles, onKey sends an App Center
 * event and then asks the connected device's launcher to open that app. onViewCreated builds the
 * activity-scoped BottomSheetViewModel and two DialogHelpers and tags each button's
 * ButtonClickListener with an index. onDestroyView dismisses the second helper's dialog.
 */
package app.remote.ui3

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
import control.AppLaunchCallback
import ads.AdState
import viewmodels.BottomSheetViewModel
import viewmodels.InfoViewModelFactory
import com.pelvilia.service.capability.Launcher
import com.pelvilia.service.command.ServiceCommandError
import com.pelvilia.service.sessions.LaunchSession
import com.microsoft.appcenter.analytics.Analytics
import com.dorvobex.universal.remotecontrol.R
import com.dorvobex.universal.remotecontrol.activity.RemoteActivity
import com.dorvobex.universal.remotecontrol.models.ButtonKeyEvent
import ui.dialogs.DialogHelper
import org.greenrobot.eventbus.EventBus

class InfoControlFragment : Fragment(), AppLaunchCallback  {


    // 10: Netflix, 11: Disney, 12: Hulu, 13: Sling
    override fun onKey(appId: Int) {
        // Ids outside 10–13 reach the empty else branch and do nothing. In each branch the
        // analytics event is sent first, whether or not a device is connected. The launch runs
        // only when AdState.connectedDevice and its launcher are both non-null; otherwise it is
        // skipped without notice.
        when(appId) {
            10 -> {
                // The event name is the app name with spaces turned to underscores, a colon, then
                // the clicked string. For example, "My Remote" gives "My_Remote:" followed by that
                // text.
                Analytics.trackEvent(getString(R.string.app_name).replace(" ","_")+":"+ resources.getString(R.string.str_netflix_clicked))
                AdState.connectedDevice?.let {
                    // Both listener callbacks are empty, so a launch's success or failure is
                    // neither shown nor logged.
                    it.launcher?.launchNetflix("12", object : Launcher.AppLaunchListener {
                        override fun onSuccess(launchSession: LaunchSession?){}
                        override fun onError( error: ServiceCommandError?) {}

                    });
                }
            }
            11 -> {
                Analytics.trackEvent(getString(R.string.app_name).replace(" ","_")+":"+ resources.getString(R.string.str_disney_clicked))
                AdState.connectedDevice?.let {
                    it.launcher?.launchDisney("291097", object : Launcher.AppLaunchListener {
                        override fun onSuccess(launchSession: LaunchSession?){}
                        override fun onError( error: ServiceCommandError?) {}

                    });
                }
            }
            12 -> {
                Analytics.trackEvent(getString(R.string.app_name).replace(" ","_")+":"+ resources.getString(R.string.str_hulu_clicked))
                AdState.connectedDevice?.let {
                    it.launcher?.launchHulu("2285", object : Launcher.AppLaunchListener {
                        override fun onSuccess(launchSession: LaunchSession?){}
                        override fun onError( error: ServiceCommandError?) {}

                    });
                }
            }
            13 -> {
                Analytics.trackEvent(getString(R.string.app_name).replace(" ","_")+":"+ resources.getString(R.string.str_sling_clicked))
                AdState.connectedDevice?.let {
                    it.launcher?.launchSling("46041", object : Launcher.AppLaunchListener {
                        override fun onSuccess(launchSession: LaunchSession?){}
                        override fun onError( error: ServiceCommandError?) {}

                    });
                }
            }
            else -> {

            }
        }
    }

    /**
     * hapticHelper and viewModel are set in onViewCreated, and rokuTvParent in onAttach. Reading
     * one before then throws UninitializedPropertyAccessException.
     */
    lateinit var hapticHelper: DialogHelper
    lateinit var viewModel: BottomSheetViewModel
    lateinit var rokuTvParent: RemoteControlFragment

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be a RemoteActivity and the parent fragment a RemoteControlFragment.
        // Otherwise these casts throw during attach, including when parentFragment is null.
        val activity: RemoteActivity = context as RemoteActivity
        rokuTvParent = parentFragment as RemoteControlFragment
        rokuTvParent.fallbackKeyHandler = this;
    }

    var logTag: String = " InfoControlFragment"

    companion object {
        const val NO_ID = 0
    }

    /**
     * Nullable and separate from hapticHelper. It stays null until onViewCreated, and the safe
     * call in onDestroyView handles that case.
     */
    private var releasableHelper: DialogHelper? = null


    override fun onDestroyView() {
        super.onDestroyView()
        releasableHelper?.dismissDialog()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hapticHelper = DialogHelper(requireActivity())
        val factory = InfoViewModelFactory()
        // Because it is scoped to the activity, the same BottomSheetViewModel instance is shared
        // with other fragments using this provider. It also outlives this fragment's view.
        viewModel = ViewModelProvider(requireActivity(), factory)[BottomSheetViewModel::class.java]
        // Using viewLifecycleOwner ends this subscription when the view is destroyed. The observer
        // body is empty.
        viewModel.devices.observe(viewLifecycleOwner) { }
        var vibrator = requireActivity().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        releasableHelper = DialogHelper(requireActivity())
        // The second argument selects which button action the listener runs
        view.findViewById<ImageView?>(R.id.btnNetflix)?.setOnClickListener(ButtonClickListener(this,0))
        view?.findViewById<ImageView?>(R.id.btnDisney)?.setOnClickListener(ButtonClickListener(this,1))
        view?.findViewById<ImageView?>(R.id.btnHulu)?.setOnClickListener(ButtonClickListener(this,2))
        view?.findViewById<ImageView?>(R.id.btnSling)?.setOnClickListener(ButtonClickListener(this,3))
        view?.findViewById<TextView?>(R.id.txtPrevFragment)?.setOnClickListener(ButtonClickListener(this,4))

    }

    fun postButtonEvent(keyType: Int) {
        // The event reaches whatever subscribers are registered on the default EventBus when it is
        // posted.
        EventBus.getDefault().post(ButtonKeyEvent(keyType))

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?{
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val rootView = inflater.inflate(R.layout.fragment_roku_info_conrol, container, false)
        return rootView
    }

}
