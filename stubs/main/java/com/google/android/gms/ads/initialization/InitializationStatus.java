// Stand-in for the Google Mobile Ads SDK (not served by Maven): the status handed to OnInitializationCompleteListener.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
