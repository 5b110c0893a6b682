/*
 * Writes one ad lifecycle event both to Logcat at error level and to App Center Analytics as a
 * named event.
 */
package ads;

import android.util.Log;

import com.microsoft.appcenter.analytics.Analytics;

/** Shared logging helper for the ads package. */
public final class AdLogger {

    public static void logEvent(
        StringBuilder body,
        String stage,
        String logTag,
        String adsTag,
        String adTypeLabel,
        String loadLabel
    ) {
        // Appends to the caller's builder, so the builder passed in is changed by each call.
        body.append(stage);
        String message = body.toString();
        Log.e(logTag, message);
        // For adsTag, openAppLabel and dismissLabel the event name is "(1.1) Sample App ADS - Open
        // App - Dismiss".
        Analytics.trackEvent(adsTag + adTypeLabel + loadLabel);
    }
}
