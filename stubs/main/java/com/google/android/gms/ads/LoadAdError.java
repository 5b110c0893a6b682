// Stand-in for the Google Mobile Ads SDK (not served by Maven): the error of a failed load; the stand-in's loads never fail.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
