/*
 * Runnable that refreshes the device search screen from state reached through
 * SearchDeviceActivity. Mode 0 stops the two progress animations and hides the search animation.
 * It then either fills the RecyclerView with a newly built adapter for the discovered devices or
 * shows the no-devices layout. Any other mode only shows an unknown-error toast. UPDATE_UI and
 * ERROR_UI are shared instances, so the same object can be run many times.
 */
package app.remote.ui

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import ads.AdState
import app.ui.DeviceListAdapter
import app.ui.UPnPDeviceAdapter
import com.dorvobex.universal.remotecontrol.R
import com.dorvobex.universal.remotecontrol.activity.SearchDeviceActivity
import com.dorvobex.universal.remotecontrol.app.MyApplication

/**
 * Updates the device search screen with the discovered devices, or shows an error.
 */
class SearchDeviceTask(val mode: Int) : Runnable {

    companion object {
        /**
         * Shared instances for modes 0 and 1; callers can post these instead of building new
         * tasks, and every mode other than 0 behaves like ERROR_UI.
         */
        val UPDATE_UI  = SearchDeviceTask(0)
        val ERROR_UI   = SearchDeviceTask(1)
    }

    /**
     * Mode 0 casts activityContext to SearchDeviceActivity with no null check and throws if it is
     * null or another type. It clears searchActive after either branch; any other mode only shows
     * the error toast and leaves searchActive as it was.
     */
    override fun run() {
        when (mode) {
            0 -> {
                // UPDATE_UI — show discovered device list
                val sda = SearchDeviceActivity.activityContext as SearchDeviceActivity
                (sda.findCachedViewById(R.id.progressLeft) as ImageView?)?.clearAnimation()
                (sda.findCachedViewById(R.id.progressRight) as ImageView?)?.clearAnimation()

                // courseID picks the source list: codeFive reads the activity's upnpDevices, and
                // every other value reads SearchDeviceActivity.tvList.
                when (SearchDeviceActivity.remoteDetail.courseID) {
                    // The search animation is hidden before the list check, so it is gone whether
                    // or not devices were found.
                    AdState.codeFive -> {
                        // UPnP devices
                        ((SearchDeviceActivity.activityContext as SearchDeviceActivity)
                            .findCachedViewById(R.id.searchDeviceAnimation) as ConstraintLayout?)
                            ?.visibility = View.GONE
                        // This list is only used for the empty check; the branch below rereads
                        // upnpDevices from the activity for both MyApplication and the adapter.
                        val list = (SearchDeviceActivity.activityContext as SearchDeviceActivity).upnpDevices
                        // isNullOrEmpty treats a null list like an empty one, so either case shows
                        // linearNoDevicesFound and hides the RecyclerView.
                        if (!list.isNullOrEmpty()) {
                            ((SearchDeviceActivity.activityContext as SearchDeviceActivity)
                                .findCachedViewById(R.id.linearNoDevicesFound) as LinearLayout?)
                                ?.visibility = View.GONE
                            ((SearchDeviceActivity.activityContext as SearchDeviceActivity)
                                .findCachedViewById(R.id.recyclerView) as RecyclerView?)
                                ?.visibility = View.VISIBLE
                            MyApplication.upnpDevices =
                                (SearchDeviceActivity.activityContext as SearchDeviceActivity).upnpDevices
                            val owner = SearchDeviceActivity.activityContext as SearchDeviceActivity
                            // A new UPnPDeviceAdapter is built on each run, so a repeated
                            // UPDATE_UI replaces the adapter rather than updating the old one.
                            owner.recyclerAdapter = UPnPDeviceAdapter(
                                owner,
                                owner.upnpDevices,
                            )
                            ((SearchDeviceActivity.activityContext as SearchDeviceActivity)
                                .findCachedViewById(R.id.recyclerView) as RecyclerView).adapter =
                                (SearchDeviceActivity.activityContext as SearchDeviceActivity).recyclerAdapter
                            // This must follow the adapter assignment above, since it sets the
                            // callback on whichever adapter recyclerAdapter holds at this point.
                            val callbackOwner = SearchDeviceActivity.activityContext as SearchDeviceActivity
                            callbackOwner.recyclerAdapter?.callback = callbackOwner.adapterCallback
                        } else {
                            ((SearchDeviceActivity.activityContext as SearchDeviceActivity)
                                .findCachedViewById(R.id.linearNoDevicesFound) as LinearLayout?)
                                ?.visibility = View.VISIBLE
                            ((SearchDeviceActivity.activityContext as SearchDeviceActivity)
                                .findCachedViewById(R.id.recyclerView) as RecyclerView?)
                                ?.visibility = View.GONE
                        }
                    }
                    else -> {
                        // Other remotes: discovered TV list
                        ((SearchDeviceActivity.activityContext as SearchDeviceActivity)
                            .findCachedViewById(R.id.searchDeviceAnimation) as ConstraintLayout?)
                            ?.visibility = View.GONE
                        // Unlike the UPnP branch, the list checked here is
                        // SearchDeviceActivity.tvList, and the adapter is kept in
                        // SearchDeviceActivity.deviceAdapter rather than on the activity instance.
                        if (SearchDeviceActivity.tvList.isNotEmpty()) {
                            ((SearchDeviceActivity.activityContext as SearchDeviceActivity)
                                .findCachedViewById(R.id.linearNoDevicesFound) as LinearLayout?)
                                ?.visibility = View.GONE
                            ((SearchDeviceActivity.activityContext as SearchDeviceActivity)
                                .findCachedViewById(R.id.recyclerView) as RecyclerView?)
                                ?.visibility = View.VISIBLE
                            MyApplication.setConnectableDevices(SearchDeviceActivity.tvList)
                            ((SearchDeviceActivity.activityContext as SearchDeviceActivity)
                                .findCachedViewById(R.id.recyclerView) as RecyclerView?)?.adapter =
                                SearchDeviceActivity.deviceAdapter
                            // The assignment just above installs whatever deviceAdapter held
                            // before; this new DeviceListAdapter then replaces it, so the adapter
                            // left on the RecyclerView is always the one built here.
                            SearchDeviceActivity.deviceAdapter = DeviceListAdapter(
                                SearchDeviceActivity.activityContext,
                                SearchDeviceActivity.tvList,
                            )
                            ((SearchDeviceActivity.activityContext as SearchDeviceActivity)
                                .findCachedViewById(R.id.recyclerView) as RecyclerView?)?.adapter =
                                SearchDeviceActivity.deviceAdapter
                            // Gives the fresh adapter the activity's listener; a later run builds
                            // another adapter and sets the listener again.
                            SearchDeviceActivity.deviceAdapter?.listener =
                                (SearchDeviceActivity.activityContext as SearchDeviceActivity).listener
                        } else {
                            ((SearchDeviceActivity.activityContext as SearchDeviceActivity)
                                .findCachedViewById(R.id.linearNoDevicesFound) as LinearLayout?)
                                ?.visibility = View.VISIBLE
                            ((SearchDeviceActivity.activityContext as SearchDeviceActivity)
                                .findCachedViewById(R.id.recyclerView) as RecyclerView?)
                                ?.visibility = View.GONE
                        }
                    }
                }
                (SearchDeviceActivity.activityContext as SearchDeviceActivity).searchActive = false
            }
            else -> {
                // ERROR_UI
                SearchDeviceActivity.activityContext?.resources?.getString(R.string.str_error_unknown)?.let {
                    // If activityContext or its resources is null, the let block is skipped and no
                    // toast appears.
                    SearchDeviceActivity.helper.showErrorToast(it)
                }
            }
        }
    }
}
