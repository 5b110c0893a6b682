/*
 * Builds the remote catalogue as a fixed list of eight RemoteDetailModal entries, each pairing an
 * AdState code with a label string and an icon. The list goes to RemoteListAdapter in a vertical
 * RecyclerView, together with a DeviceCallbacks bound to this activity. The back and more buttons
 * get RemoteListClickListener instances that differ only by their int argument. Each onResume
 * requests a native ad and shows or hides the my_template slot by the result. openPopupMenu passes
 * the same items list to both the adapter and the click handler, so a row position names the same
 * item in each.
 */
package com.dorvobex.universal.remotecontrol.activity

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.remote.ui.DeviceCallbacks
import app.remote.ui.RemoteListClickListener
import app.ui.PopupMenuAdapter
import app.ui.RemoteListAdapter
import ads.AdManager
import ads.AdState
import ads.AppUtils
import com.dorvobex.universal.remotecontrol.R
import com.dorvobex.universal.remotecontrol.models.RemoteDetailModal
import com.dorvobex.universal.remotecontrol.nativeTemplate.TemplateStyles
import com.dorvobex.universal.remotecontrol.nativeTemplate.TemplateView
import com.google.android.gms.ads.nativead.NativeAd
import menu.MenuItemClickHandler
import ui.dialogs.DialogHelper

/**
 * Main catalogue of TV brands and IR remotes, opened by the splash screen. A tap goes through
 * DeviceCallbacks; the header's "more" button opens the privacy / share / rate menu.
 */
class RemoteListScreenActivity : BaseActivity() {

    /**
     * Both context fields point at this activity from onCreate on; they are null before it runs.
     */
    @JvmField
    var mContext: Context? = null
    @JvmField
    var context: Context? = null
    /**
     * Latest popup built by openPopupMenu; each call overwrites it with a new one.
     */
    @JvmField
    var popupWindow: PopupWindow? = null
    var customDialog: DialogHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_remote_list_screen)
        AppUtils.applyBarColors(this)
        mContext = this
        context = this
        customDialog = DialogHelper(this)

        // List order is display order; the codes are not consecutive, as Three, Six and Eight are
        // skipped.
        val remoteList = arrayListOf(
            RemoteDetailModal(AdState.codeOne, getString(R.string.str_menu_roku), R.drawable.ic_roku),
            RemoteDetailModal(AdState.codeTwo, getString(R.string.str_menu_lg_tv), R.drawable.ic_device_tv_icon),
            RemoteDetailModal(AdState.codeFour, getString(R.string.str_menu_samsung_tv), R.drawable.ic_device_tv_icon),
            RemoteDetailModal(AdState.codeFive, getString(R.string.str_menu_vizio_tv), R.drawable.ic_device_tv_icon),
            RemoteDetailModal(AdState.codeSeven, getString(R.string.str_android_tv), R.drawable.ic_device_tv_icon),
            RemoteDetailModal(AdState.codeNine, getString(R.string.str_xbox_ir), R.drawable.ic_device_tv_icon),
            RemoteDetailModal(AdState.codeTen, getString(R.string.str_roku_ir), R.drawable.ic_roku),
            RemoteDetailModal(AdState.codeEleven, getString(R.string.str_apple_ir), R.drawable.appletv),
        )
        // The !! throws at once if the layout lacks remoteListRecycler.
        val recycler = findViewById<RecyclerView>(R.id.remoteListRecycler)!!
        recycler.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recycler.adapter = RemoteListAdapter(remoteList, this, DeviceCallbacks(this))

        // Reload is hidden with INVISIBLE, which keeps its space in the toolbar, unlike GONE.
        toolbarHolder?.btnReloadDevice?.visibility = View.INVISIBLE
        toolbarHolder?.btnBack?.setOnClickListener(RemoteListClickListener(this, 0))
        toolbarHolder?.btnMore?.setOnClickListener(RemoteListClickListener(this, 1))
    }

    override fun onResume() {
        super.onResume()
        AdManager.helper.loadNativeAd(this, object : AdManager.AdHelper.NativeCallback {
            override fun onLoaded(ad: NativeAd?) {
                // The slot is shown and styled even when ad is null, and is then left without a
                // headline.
                val template = findViewById<TemplateView>(R.id.my_template)!!
                template.visibility = View.VISIBLE
                template.setStyles(TemplateStyles())
                if (ad != null) {
                    template.setNativeAd(ad)
                }
            }

            override fun onFailed() {
                // Uses ?. so a missing slot is simply skipped, unlike the !! in onLoaded.
                findViewById<TemplateView>(R.id.my_template)?.visibility = View.INVISIBLE
            }
        })
    }

    // Popup under the "more" button; PopupMenuAdapter runs the chosen item and dismisses it.
    fun openPopupMenu(anchor: View) {
        val items = arrayListOf(
            getString(R.string.str_privacy_policy),
            getString(R.string.str_share),
            getString(R.string.str_rate_),
        )
        val menuList = RecyclerView(this)
        menuList.layoutManager = LinearLayoutManager(this)
        menuList.adapter = PopupMenuAdapter(this, items, MenuItemClickHandler(items, this))
        // Wrap-content size follows the RecyclerView's measured rows; the final true makes the
        // popup focusable, so it takes key events such as Back.
        popupWindow = PopupWindow(menuList, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popupWindow?.showAsDropDown(anchor)
    }

    companion object {
        @JvmField
        var listIndex: Int = 0
    }
}
