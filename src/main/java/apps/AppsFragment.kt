package apps

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import app.ui.AppListAdapter
import ads.AdState
import com.dorvobex.universal.remotecontrol.R
import viewmodels.BottomSheetViewModel
import viewmodels.InfoViewModelFactory

/**
 * CHANNEL tab of the LG and Roku remotes (RemoteActivity): the connected TV's apps (AdState.appList) in a grid.
 * A tap shows [dialog] and an ad, then launches the app (AppListAdapter, AppSelectHandler).
 */
class AppsFragment : Fragment() {

    /** "Launching the app" wait dialog. */
    @JvmField
    var dialog: Dialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_apps, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Rebuilt on each view creation, replacing the previous dialog.
        dialog = Dialog(requireActivity(), R.style.ThemeDialog)
        dialog?.setContentView(R.layout.dialog_for_app_launch_wait)
        // Not cancelable: only InterstitialCallback's dismiss closes it, after the ad.
        dialog?.setCancelable(false)
        // -1 is MATCH_PARENT for both width and height, so the dialog covers the screen.
        dialog?.window?.setLayout(-1, -1)
        // AppListListener fills AdState.appList, then sets the device on the view model
        ViewModelProviders.of(requireActivity(), InfoViewModelFactory()).get(BottomSheetViewModel::class.java)
            .devices.observe(viewLifecycleOwner) { refreshAppList() }
        // Called directly as well, because the observer may not fire if the devices value is not
        // yet set.
        refreshAppList()
    }

    fun refreshAppList() {
        // Returns without work once the view is gone.
        val gridView = view?.findViewById<GridView>(R.id.gridView) ?: return
        val noApps = view?.findViewById<View>(R.id.linearNoApps)
        // An empty list hides the grid and shows the no-apps view.
        if (AdState.appList.isEmpty()) {
            gridView.visibility = View.GONE
            noApps?.visibility = View.VISIBLE
            return
        }
        noApps?.visibility = View.GONE
        gridView.visibility = View.VISIBLE
        // A new adapter is built from the current AdState.appList on every refresh.
        gridView.adapter = AppListAdapter(requireActivity(), AdState.appList, AppSelectHandler(this, 0))
    }
}
