// Stand-in for the Google Mobile Ads SDK, which is not served here: the error type of the load callbacks (a blank ad always loads, so none is made).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
