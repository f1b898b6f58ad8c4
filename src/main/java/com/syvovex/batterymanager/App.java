/*
 * Sets up the application process. It installs MultiDex before onCreate, keeps a static reference
 * to itself, initialises the Mobile Ads SDK and an AppOpenManager, and tracks activities through
 * lifecycle callbacks. The static activities list holds every activity that has been created and
 * not yet destroyed, and currentActivity holds the one currently resumed.
 */
package com.syvovex.batterymanager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.multidex.MultiDex;

import com.google.android.gms.ads.MobileAds;
import com.syvovex.batterymanager.util.AppOpenManager;

import java.util.ArrayList;
import java.util.List;

public class App extends Application {

    /**
     * Null until onCreate runs.
     */
    private static Application instance;

    private Activity currentActivity;
    public static List<Activity> activities = new ArrayList<>();


    public static Application getInstance() {
        return instance;
    }

    public static Activity getCurrentActivity(){
        return ((App) instance).currentActivity;
    }

    private void initServices() {
        // The empty listener ignores the initialisation result.
        MobileAds.initialize(this, initializationStatus -> {
        });
        new AppOpenManager(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        initServices();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Cleared on each pause, so getCurrentActivity returns null between a pause and
                // the next resume.
                currentActivity = null;
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }
        });
    }


    public static void finishAll() {
        // finish only requests destruction; each activity leaves the list later, in
        // onActivityDestroyed, not during this loop.
        for (Activity activity : activities) {
            activity.finish();
        }
    }
}
