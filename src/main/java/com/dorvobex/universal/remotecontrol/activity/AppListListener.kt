package com.dorvobex.universal.remotecontrol.activity

import android.util.Log
import com.pelvilia.core.AppInfo
import com.pelvilia.service.capability.Launcher
import com.pelvilia.service.command.ServiceCommandError
import ads.AdState

/**
 * Listener for fetching the list of installed apps from a TV.
 *
 * On success, populate the global `AdState.appList` and notify the BottomSheet.
 */
class AppListListener : Launcher.AppListListener {
    /**
     * Errors are only logged; AdState.appList keeps whatever the previous successful fetch stored.
     */
    override fun onError(error: ServiceCommandError?) {
        Log.e("RemoteActivity", "onError applist: ${error?.message}")
    }

    /**
     * Replaces the shared list wholesale, so an empty result leaves AdState.appList empty.
     */
    override fun onSuccess(appInfoList: List<AppInfo>) {
        if (AdState.appList.isNotEmpty()) AdState.appList.clear()
        AdState.appList.addAll(appInfoList)

        Log.e("RemoteActivity", "onSuccess appInfoArrayList : ${AdState.appList.size}")
        if (AdState.connectedDevice == null) return // the TV was let go before its list came
        (RemoteActivity.instance as RemoteActivity).bottomSheetViewModel.setDevice(AdState.connectedDevice!!)
    }
}
