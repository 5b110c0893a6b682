// Stand-in for the Google Mobile Ads SDK (not served by Maven): an error reported by an ad; the stand-in never fails, so it carries nothing.
package com.google.android.gms.ads;

/**
 * Unlike the SDK's AdError, this has no getCode, getMessage or getDomain.
 */
public class AdError {
}
