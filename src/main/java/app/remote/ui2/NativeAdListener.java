/*
 * Receives the result of AdManager's native-ad load and shows or hides a single TemplateView. On
 * failure the slot is hidden. On success it is made visible, given default TemplateStyles and
 * bound to the loaded ad.
 */
package app.remote.ui2;

import com.google.android.gms.ads.nativead.NativeAd;
import com.dorvobex.universal.remotecontrol.nativeTemplate.TemplateView;

import ads.AdManager;

import com.dorvobex.universal.remotecontrol.nativeTemplate.TemplateStyles;

import ui.dialogs.DialogHelper;

import kotlin.jvm.internal.Intrinsics;

public final class NativeAdListener implements AdManager.AdHelper.NativeCallback {
    public final TemplateView templateView;

    public NativeAdListener(TemplateView templateView) {
        this.templateView = templateView;
    }

    @Override
    public void onFailed() {
        DialogHelper helper = RokuRemoteFragment.adHelper;
        // 4 is View.INVISIBLE, so the empty ad slot still takes its layout space and does not
        // collapse.
        this.templateView.setVisibility(4);
    }

    @Override
    public void onLoaded(NativeAd nativeAd) {
        DialogHelper helper = RokuRemoteFragment.adHelper;
        this.templateView.setVisibility(0);
        TemplateStyles styles = new TemplateStyles();
        TemplateView view = this.templateView;
        view.setStyles(styles);
        // If the loader reports success with a null ad, this throws before setNativeAd is reached.
        Intrinsics.checkNotNull(nativeAd);
        view.setNativeAd(nativeAd);
    }
}
