/*
 * Logs the Google Mobile Ads initialization status once the SDK reports completion, through a
 * single shared listener that holds no state.
 */
package app.update;

import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.dorvobex.universal.remotecontrol.app.MyApplication;

import text.StringUtils;

public final class AdInitListener implements OnInitializationCompleteListener {
    /**
     * The listener keeps no fields, so this one shared instance can serve every registration.
     */
    public static final AdInitListener INSTANCE = new AdInitListener();

    @Override // com.google.android.gms.ads.initialization.OnInitializationCompleteListener
    public final void onInitializationComplete(InitializationStatus it) {
        MyApplication.Companion companion = MyApplication.Companion;
        Log.e("TAG", StringUtils.concat("onInitializationComplete: ", it));
    }
}
