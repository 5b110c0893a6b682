/*
 * Fills or hides the native ad template on the second Xbox remote screen. When an ad loads, it
 * shows the template view, applies a fresh default TemplateStyles, and binds the ad. On failure it
 * makes the view invisible. The view is found through the activity's cached lookup each time it is
 * needed.
 */
package app.remote.ui;

import android.view.View;

import com.google.android.gms.ads.nativead.NativeAd;
import com.dorvobex.universal.remotecontrol.R;
import com.dorvobex.universal.remotecontrol.activity.XBOXIRRemoteActivityTwo;
import com.dorvobex.universal.remotecontrol.nativeTemplate.TemplateView;

import ads.AdManager;
import com.dorvobex.universal.remotecontrol.nativeTemplate.TemplateStyles;

public final class TemplateAdCallback implements AdManager.AdHelper.NativeCallback {
    public final XBOXIRRemoteActivityTwo activity;

    @Override
    public void onLoaded(NativeAd nativeAd) {
        // The view may be absent from the layout, so each use is null-checked.
        TemplateView templateView = (TemplateView) activity.findCachedViewById(R.id.my_template);
        if (templateView != null) templateView.setVisibility(View.VISIBLE);

        TemplateStyles styles = new TemplateStyles();
        // Looked up again instead of reusing the variable above. The cached lookup returns the
        // same view.
        TemplateView tv = (TemplateView) activity.findCachedViewById(R.id.my_template);
        if (tv != null) tv.setStyles(styles);
        // Styles are applied before the ad is bound. A null ad leaves the template visible but
        // empty.
        if (nativeAd != null && tv != null) tv.setNativeAd(nativeAd);
    }

    @Override
    public void onFailed() {
        TemplateView templateView = (TemplateView) activity.findCachedViewById(R.id.my_template);
        // INVISIBLE keeps the template's layout space, whereas GONE would collapse it.
        if (templateView != null) templateView.setVisibility(View.INVISIBLE);
    }


    public TemplateAdCallback(XBOXIRRemoteActivityTwo activity) {
        this.activity = activity;
    }
}
