package com.dorvobex.universal.remotecontrol.app

import android.app.Application
import android.app.Dialog
import android.content.SharedPreferences
import app.remote.prefs.AdPreferences
import app.update.AdInitListener
import com.dorvobex.universal.remotecontrol.models.RemoteConfigModel
import com.dorvobex.universal.remotecontrol.upnpdiscovery.UPnPDevice
import com.google.android.gms.ads.MobileAds
import com.google.gson.Gson
import com.pelvilia.device.ConnectableDevice

/**
 * Application class: holds the preferences wrapper, the remote config stored in it and the devices
 * found by the last search.
 */
class MyApplication : Application(), SharedPreferences.OnSharedPreferenceChangeListener {

    @JvmField
    var prefs: AdPreferences? = null

    var updateDialog: Dialog? = null

    fun getPrefs(): AdPreferences? = prefs

    fun timerPremium(): AdPreferences? = prefs

    override fun onCreate() {
        super.onCreate()
        // app is set before prefs and getRemoteConfig(), because the config is read through
        // MyApplication.app.
        app = this
        prefs = AdPreferences(this)
        // The application object keeps the listener reachable (SharedPreferences holds it weakly).
        prefs?.preferences?.registerOnSharedPreferenceChangeListener(this)
        getRemoteConfig()
        MobileAds.initialize(this, AdInitListener.INSTANCE)
    }

    /** Keeps remoteConfig/remoteConfigModel in step with the config SplashActivity stores. */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        // Only the config key triggers a reparse; other preference writes are ignored.
        if (key == "KEY_REMOTE_CONFIG") getRemoteConfig()
    }

    companion object {
        @JvmField
        var app: MyApplication? = null

        /** The stored remote config under both names callers use; null until one is stored. */
        @JvmField
        var remoteConfig: RemoteConfigModel? = null

        @JvmField
        var remoteConfigModel: RemoteConfigModel? = null

        @JvmField
        var upnpDevices: ArrayList<UPnPDevice> = ArrayList()

        @JvmField
        var connectableDevices: ArrayList<ConnectableDevice> = ArrayList()

        fun getApp(): MyApplication? = app

        fun getInstance(): MyApplication? = app

        /** Reads the config stored under KEY_REMOTE_CONFIG again. */
        fun getRemoteConfig(): RemoteConfigModel? {
            val json = app?.prefs?.getStoredValue()
            // A missing or empty stored value clears both fields instead of being parsed.
            remoteConfig = if (json.isNullOrEmpty()) null else Gson().fromJson(json, RemoteConfigModel::class.java)
            // Both names share one object, so a change made through either name shows in both.
            remoteConfigModel = remoteConfig
            return remoteConfig
        }

        fun setConnectableDevices(devices: ArrayList<ConnectableDevice>) {
            // The caller's list is stored, not copied, so its later changes show here.
            connectableDevices = devices
        }

        fun setDeviceList(devices: ArrayList<ConnectableDevice>) {
            connectableDevices = devices
        }
    }
}
