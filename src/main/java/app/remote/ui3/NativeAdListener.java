/*
 * Shows or hides the fragment's native ad slot depending on how AdManager's native-ad load ends: a
 * loaded ad makes the TemplateView visible, applies a fresh TemplateStyles and binds the ad, while
 * a failure hides the slot.
 */
package app.remote.ui3;

import com.google.android.gms.ads.nativead.NativeAd;
import com.dorvobex.universal.remotecontrol.nativeTemplate.TemplateView;

import ads.AdManager;
import ui.dialogs.DialogHelper;
import kotlin.jvm.internal.Intrinsics;
import com.dorvobex.universal.remotecontrol.nativeTemplate.TemplateStyles;

public final class NativeAdListener implements AdManager.AdHelper.NativeCallback {

    public final TemplateView template;

    public NativeAdListener(TemplateView templateView) {
        this.template = templateView;
    }

    @Override // ads.AdManager.AdHelper.NativeCallback
    public void onLoaded(NativeAd nativeAd) {
        DialogHelper dialogHelper = RemoteControlFragment.connectionDialog;
        // 0 is View.VISIBLE; the slot is revealed before the styles and the ad are bound.
        this.template.setVisibility(0);
        TemplateStyles styles = new TemplateStyles();
        TemplateView templateView = this.template;
        templateView.setStyles(styles);
        // A null ad fails here with an exception rather than reaching the template.
        Intrinsics.checkNotNull(nativeAd);
        templateView.setNativeAd(nativeAd);
    }

    @Override // ads.AdManager.AdHelper.NativeCallback
    public void onFailed() {
        DialogHelper dialogHelper = RemoteControlFragment.connectionDialog;
        // 4 is View.INVISIBLE, so the empty slot keeps its layout space instead of collapsing as
        // GONE would.
        this.template.setVisibility(4);
    }
}
