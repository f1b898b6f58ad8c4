// Stand-in for the Google Mobile Ads SDK, which is not served here: what MobileAds.initialize hands its listener (no adapters, so it holds nothing).
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
