// Stand-in for the Google Mobile Ads SDK, which is not served here: the error type of the full-screen callbacks.
package com.google.android.gms.ads;

public class AdError {
}
