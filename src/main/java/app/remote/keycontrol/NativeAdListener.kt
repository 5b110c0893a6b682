/*
 * Shows a native ad in the given TemplateView with default TemplateStyles when loading succeeds,
 * and hides the view on failure. INVISIBLE keeps its layout space.
 */
package app.remote.keycontrol

import android.view.View

import com.google.android.gms.ads.nativead.NativeAd
import com.dorvobex.universal.remotecontrol.nativeTemplate.TemplateView

import ads.AdManager.AdHelper
import com.dorvobex.universal.remotecontrol.nativeTemplate.TemplateStyles

class NativeAdListener(
    private val view: TemplateView
) : AdHelper.NativeCallback {

    override fun onLoaded(nativeAd: NativeAd?) {
        view.visibility = View.VISIBLE
        val styles = TemplateStyles()
        view.setStyles(styles)
        // !! throws if success is reported with a null ad.
        view.setNativeAd(nativeAd!!)
    }

    override fun onFailed() {
        view.visibility = View.INVISIBLE
    }
}
