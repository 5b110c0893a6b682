/*
 * Fills or hides the native ad template on the main Xbox remote screen. When an ad loads, it shows
 * the template, applies a new default TemplateStyles, and binds the ad if both the ad and the view
 * exist. When loading fails, it sets the template to INVISIBLE. Each step looks the view up
 * through the activity's cache.
 */
package app.remote.ui;

import android.view.View;

import com.google.android.gms.ads.nativead.NativeAd;
import com.dorvobex.universal.remotecontrol.R;
import com.dorvobex.universal.remotecontrol.activity.XBoxIRRemoteActivity;
import com.dorvobex.universal.remotecontrol.nativeTemplate.TemplateView;

import ads.AdManager;
import com.dorvobex.universal.remotecontrol.nativeTemplate.TemplateStyles;

public final class XboxTemplateAdCallback implements AdManager.AdHelper.NativeCallback {
    public final XBoxIRRemoteActivity activity;

    @Override
    public void onLoaded(NativeAd nativeAd){
        TemplateView templateView = (TemplateView) activity.findCachedViewById(R.id.my_template);
        // Made visible before styling, so a null ad still leaves an empty template showing.
        if (templateView != null) templateView.setVisibility(View.VISIBLE);

        TemplateStyles styles = new TemplateStyles();
        TemplateView tv = (TemplateView) activity.findCachedViewById(R.id.my_template);
        // The styles must be set before setNativeAd so that the binding uses them.
        if (tv != null) tv.setStyles(styles);
        if (nativeAd != null && tv != null) tv.setNativeAd(nativeAd);
    }

    @Override
    public void onFailed() {
        TemplateView templateView = (TemplateView) activity.findCachedViewById(R.id.my_template);
        // INVISIBLE rather than GONE, so the layout around the template does not shift.
        if (templateView != null) templateView.setVisibility(View.INVISIBLE);
    }

    public XboxTemplateAdCallback(XBoxIRRemoteActivity activity) {
        this.activity = activity;
    }
}
