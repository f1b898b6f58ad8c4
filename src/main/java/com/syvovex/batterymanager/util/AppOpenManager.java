/*
 * Registers itself for activity lifecycle callbacks at construction and starts loading one
 * app-open ad. It keeps a count of started minus stopped activities, and only the step from 0 to 1
 * tries to show the held ad, unless a purchase is recorded. Taking the ad clears the field, and a
 * new load starts only after that ad is dismissed or fails to show.
 */
package com.syvovex.batterymanager.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.syvovex.batterymanager.clean.PurchaseViewModel;

/**
 * Shows an app-open ad over the activity that brings the app to the foreground, that is when the
 * count of started activities goes from 0 to 1. Users who have paid never see it.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {
    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

    private final Application application;
    /**
     * Null until a load succeeds, and again from the moment the ad is shown, since an ad shows
     * once.
     */
    private AppOpenAd appOpenAd;
    /**
     * Moving from activity A to B starts B before A stops: A gives 1, B gives 2, A's stop gives 1,
     * so no ad is shown. Leaving the app drops the count to 0, and the next start brings it back
     * to 1.
     */
    private int startedActivities = 0;

    public AppOpenManager(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
        fetchAd();
    }

    private void fetchAd() {
        AdRequest request = new AdRequest.Builder().build();
        // Loading is asynchronous; the field is set only when the callback runs.
        AppOpenAd.load(application, AD_UNIT_ID, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                appOpenAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // fetchAd is called only from the constructor and the two show callbacks, so after
                // a failed load the field stays null.
                appOpenAd = null;
            }
        });
    }

    private void showAdIfAvailable(Activity activity) {
        // The purchase is checked at each show, so buying stops later ads while a loaded ad stays
        // held.
        if (appOpenAd == null || PurchaseViewModel.PurchaseStore.isPurchased()) {
            return;
        }
        AppOpenAd ad = appOpenAd;
        // The field is cleared before show, so another 0-to-1 step during display cannot show the
        // same ad again.
        appOpenAd = null;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Each shown ad is replaced only after it closes, so at most one ad is held or
                // loading at a time.
                fetchAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                fetchAd();
            }
        });
        ad.show(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
        if (startedActivities == 1) {
            showAdIfAvailable(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Each stop pairs with an earlier start, so the count returns to 0 when no activity is
        // started.
        startedActivities--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
