/*
 * Handles the back and refresh buttons on the device search screen, and the constructor's mode
 * picks which one. Mode 0 acts as back, and any other mode restarts device discovery. When
 * offline, a refresh only schedules a search. When online, it guards on the activity's
 * searchActive flag, shows the search animation, and restarts either CastDeviceSearchServices or a
 * UPnP discovery depending on remoteDetail.courseID. Much of the state is reached through
 * SearchDeviceActivity's static members rather than the activity passed in, so both must refer to
 * the live screen.
 */
package app.remote.ui

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.microsoft.appcenter.analytics.Analytics
import com.dorvobex.universal.remotecontrol.R
import com.dorvobex.universal.remotecontrol.activity.SearchDeviceActivity
import com.dorvobex.universal.remotecontrol.service.CastDeviceSearchServices
import com.dorvobex.universal.remotecontrol.upnpdiscovery.UPnPDiscovery
import ads.AdState
import ads.AppUtils

/**
 * Mode 0 means back, and every other value means refresh.
 */
class SearchDeviceClickListener(private val activity: SearchDeviceActivity,
                                private val mode: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {

            0 -> {
                activity.onBackPressedDispatcher.onBackPressed()
            }

            else -> {
                // When offline, the search is only scheduled, and the UI and the searchActive flag
                // stay as they are.
                if (!AppUtils.isNetworkConnected(SearchDeviceActivity.activityContext)) {
                    activity.scheduleSearch();
                } else if (!activity.searchActive) {
                    activity.searchActive = true
                    Analytics.trackEvent( activity.getString(R.string.app_name) + ":" +
                                    activity.resources.getString(R.string.str_refresh_device_clicked))
                    val searchDeviceAnimation: ConstraintLayout? = activity.findViewById(R.id.searchDeviceAnimation)
                    if (searchDeviceAnimation != null) {
                        searchDeviceAnimation.visibility = View.VISIBLE
                    }

                    val noDevicesFoundLayout: LinearLayout? = activity.findViewById(R.id.linearNoDevicesFound)
                    if (noDevicesFoundLayout != null) {
                        noDevicesFoundLayout.visibility = View.GONE
                    }

                    val recyclerView: RecyclerView? = activity.findViewById(R.id.recyclerView)
                    if (recyclerView != null) {
                        recyclerView.visibility = View.GONE
                    }

                    // Devices whose courseID equals AdState.codeOne get the Roku device icon, and
                    // all others get the generic TV icon.
                    if (SearchDeviceActivity.remoteDetail.courseID== AdState.codeOne) {
                        val icSearchDeviceTV: ImageView? = (SearchDeviceActivity.activityContext as SearchDeviceActivity).findViewById(R.id.icSearchDeviceTV)
                        if (icSearchDeviceTV != null) {
                            icSearchDeviceTV.setImageDrawable(SearchDeviceActivity.activityContext?.resources?.getDrawable(R.drawable.ic_device_list_icon_roku))
                        }
                    }else {
                        val icSearchDeviceTV: ImageView? = (SearchDeviceActivity.activityContext as SearchDeviceActivity).findViewById(R.id.icSearchDeviceTV)
                        if (icSearchDeviceTV != null) {
                            icSearchDeviceTV.setImageDrawable(SearchDeviceActivity.activityContext?.resources?.getDrawable(R.drawable.ic_device_tv_icon))
                        }
                    }
                    (SearchDeviceActivity.activityContext as SearchDeviceActivity).startProgressAnimation()
                    // Connectivity is checked again after the UI work, so the dialog branches
                    // below are reached only if the network dropped between checks.
                    if (AppUtils.isNetworkConnected(SearchDeviceActivity.activityContext)) {
                        // A courseID of codeFive uses UPnP discovery, and every other value uses
                        // the cast search service.
                        if (SearchDeviceActivity.remoteDetail.courseID!=AdState.codeFive) {
                            // Stopping and then starting forces a fresh service run. The !! throws
                            // if activityContext is null.
                            if (SearchDeviceActivity.activityContext?.let { AppUtils.isServiceRunning(it, CastDeviceSearchServices::class.java) }!!) {
                                SearchDeviceActivity.stopSearchService()
                            }
                            if (!SearchDeviceActivity.activityContext?.let { AppUtils.isServiceRunning(it, CastDeviceSearchServices::class.java) }!!) {
                                SearchDeviceActivity.startSearchService()
                            }
                        } else {
                            if (AppUtils.isNetworkConnected(SearchDeviceActivity.activityContext)) {
                                UPnPDiscovery.discoveryDevices( activity, SearchDeviceDiscoveryListener(activity))
                            } else {
                                SearchDeviceActivity.networkDialogHelper?.showWifiDisconnectedDialog( activity, SearchDeviceCancelCallback(activity))
                            }
                        }
                        // The timeout is not reset for an activity that is already finishing.
                        if (!(activity.isFinishing)) {
                            SearchDeviceActivity.resetTimeout()
                        }
                    } else {
                        SearchDeviceActivity.networkDialogHelper?.showWifiDisconnectedDialog( activity, SearchDeviceConfirmCallback(activity))
                    }
                }
                // This runs on every non-zero click, even offline or while a search is active.
                // After a fresh search it resets the timeout a second time.
                SearchDeviceActivity.resetTimeout()
            }
        }
    }
}
