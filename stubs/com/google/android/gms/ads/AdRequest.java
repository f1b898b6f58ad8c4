// Stand-in for the Google Mobile Ads SDK, which is not served here: a request carries nothing, since no ad is fetched.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
