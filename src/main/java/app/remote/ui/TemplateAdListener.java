/*
 * Shows or hides the native-ad template on XBOXIRRemoteActivityOne according to the outcome of an
 * AdManager native-ad load.
 */
package app.remote.ui;

import android.view.View;

import androidx.annotation.Nullable;

import com.google.android.gms.ads.nativead.NativeAd;
import com.dorvobex.universal.remotecontrol.R;
import com.dorvobex.universal.remotecontrol.activity.XBOXIRRemoteActivityOne;
import com.dorvobex.universal.remotecontrol.nativeTemplate.TemplateView;

import ads.AdManager;
import com.dorvobex.universal.remotecontrol.nativeTemplate.TemplateStyles;

public final class TemplateAdListener implements AdManager.AdHelper.NativeCallback {
    private final XBOXIRRemoteActivityOne activity;

    public TemplateAdListener(XBOXIRRemoteActivityOne activity) {
        this.activity = activity;
    }

    @Override
    public void onLoaded(@Nullable NativeAd nativeAd) {
        ((TemplateView) activity.findCachedViewById(R.id.my_template)).setVisibility(View.VISIBLE);
        // A fresh default TemplateStyles is applied on each load, and styles are set before the ad
        // is bound to the template.
        TemplateStyles styles = new TemplateStyles();
        TemplateView template = (TemplateView) activity.findCachedViewById(R.id.my_template);
        template.setStyles(styles);
        template.setNativeAd(nativeAd);
    }

    /**
     * On failure the template is hidden with INVISIBLE, so it keeps its layout space and
     * surrounding views do not shift.
     */
    @Override
    public void onFailed() {
        ((TemplateView) activity.findCachedViewById(R.id.my_template)).setVisibility(View.INVISIBLE);
    }
}
