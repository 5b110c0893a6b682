/*
 * Reads the RemoteDetailModal passed as REMOTE_MODEL_KEY and titles the toolbar with its name. It
 * hides reload and more, and wires back and the two remote buttons to RemoteClickListener with
 * codes 0, 1 and 2. A native ad is requested on every resume.
 */
package com.dorvobex.universal.remotecontrol.activity

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import app.remote.ui.RemoteClickListener
import app.remote.ui.XboxTemplateAdCallback
import ads.AdManager
import ads.AppUtils
import com.dorvobex.universal.remotecontrol.R
import com.dorvobex.universal.remotecontrol.models.RemoteDetailModal

/**
 * Xbox IR chooser: opens XBOXIRRemoteActivityOne or XBOXIRRemoteActivityTwo, each after an
 * interstitial.
 */
class XBoxIRRemoteActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_xbox_ir_remote)
        AppUtils.applyBarColors(this)
        // Both the !! and the cast throw if the extra is missing or is another Parcelable type,
        // which ends onCreate.
        val remoteDetailModal =
            intent.getParcelableExtra<Parcelable>("REMOTE_MODEL_KEY")!! as RemoteDetailModal
        toolbarHolder?.textTitle?.text = remoteDetailModal.courseName
        toolbarHolder?.btnReloadDevice?.visibility = View.INVISIBLE
        toolbarHolder?.btnMore?.visibility = View.INVISIBLE
        toolbarHolder?.btnBack?.setOnClickListener(RemoteClickListener(this, 0))
        findViewById<View>(R.id.btnXboxOne)!!.setOnClickListener(RemoteClickListener(this, 1))
        findViewById<View>(R.id.btnXboxTwo)!!.setOnClickListener(RemoteClickListener(this, 2))
    }

    override fun onResume() {
        super.onResume()
        // Requested again on each resume, so returning from a remote reloads the ad.
        AdManager.helper.loadNativeAd(this, XboxTemplateAdCallback(this))
    }

    companion object {
        const val code: Int = 0
    }
}
