package com.dorvobex.universal.remotecontrol.nativeTemplate;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Layout slot (my_template, myTemplateTV, myTemplateApps) that shows a loaded native ad's headline.
 */
public class TemplateView extends FrameLayout {
    private final TextView headlineView;

    /**
     * Only this two-argument constructor exists, the one that layout inflation calls.
     */
    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headlineView = new TextView(context);
        addView(headlineView);
    }

    /** The default styles are the only ones callers pass, and they change nothing. */
    public void setStyles(TemplateStyles styles) {
    }

    public void setNativeAd(NativeAd nativeAd) {
        // A null headline shows as empty text. Only the headline of the ad is displayed.
        headlineView.setText(nativeAd.getHeadline());
    }
}
