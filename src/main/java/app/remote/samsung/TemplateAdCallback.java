/*
 * Displays a native ad in a TemplateView once AdManager's loader reports back. A loaded ad makes
 * the view visible, applies a fresh TemplateStyles and binds the ad, while a failure hides the
 * view.
 */
package app.remote.samsung;

import com.google.android.gms.ads.nativead.NativeAd;
import com.dorvobex.universal.remotecontrol.nativeTemplate.TemplateView;

import com.dorvobex.universal.remotecontrol.nativeTemplate.TemplateStyles;

import ads.AdManager;

public final class TemplateAdCallback implements AdManager.AdHelper.NativeCallback {
    public final TemplateView templateView;

    @Override
    public void onFailed() {
        // Visibility 4 is INVISIBLE rather than GONE, so the ad's slot keeps its space in the
        // layout.
        templateView.setVisibility(4);
    }

    @Override
    public void onLoaded(NativeAd nativeAd) {
        templateView.setVisibility(0);
        TemplateStyles templateStyles = new TemplateStyles();
        TemplateView targetView = this.templateView;
        // Styles are set before the ad is bound.
        targetView.setStyles(templateStyles);
        targetView.setNativeAd(nativeAd);
    }

    public TemplateAdCallback(TemplateView templateView) {
        this.templateView = templateView;
    }
}
