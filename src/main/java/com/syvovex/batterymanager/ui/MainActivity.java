/*
 * Hosts the app's five main screens as fragments in one container and switches between them from a
 * bottom tab bar. It can also show one interstitial ad per activity instance. onCreate wires the
 * tab bar and a receiver for rewarded-video broadcasts, then restoreState picks the starting tab:
 * from the launching intent on a cold start, or from the index that onSaveInstanceState stored.
 * showFragment is the single path that changes screens. It reuses a cached or tag-restored
 * fragment, or creates one, then hides the old one, shows or adds the new one, and moves the tab
 * bar to match. Activity results and permission results are forwarded to every attached fragment.
 * The interstitial is loaded only when the purchase check reports no purchase, and it is dropped
 * on resume once a purchase is stored.
 */
package com.syvovex.batterymanager.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.en.quaratro.dcjwys.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.jaeger.library.StatusBarUtil;
import com.syvovex.batterymanager.base.BaseActivity;
import com.syvovex.batterymanager.clean.PurchaseViewModel;
import com.syvovex.batterymanager.receiver.AdVideoBroadCastReceiver;
import com.syvovex.batterymanager.service.NotificationService;
import com.syvovex.batterymanager.ui.batterycheck.WarnDialogFragment;
import com.syvovex.batterymanager.ui.clean.CleanFragment;
import com.syvovex.batterymanager.ui.fragment.CoolingDownFragment;
import com.syvovex.batterymanager.ui.fragment.SettingFragment;
import com.syvovex.batterymanager.ui.fragment.StatusFragment;
import com.syvovex.batterymanager.ui.setting.SettingNotificationActivity;
import com.syvovex.batterymanager.ui.speed.MemoryCleanFragment;
import com.syvovex.batterymanager.ui.weiget.WidgetBottomTab;
import com.syvovex.batterymanager.util.ImmersiveMode;
import com.syvovex.batterymanager.util.RewardAdHelper;
import com.syvovex.batterymanager.util.SettingsPrefs;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.List;

public class MainActivity extends BaseActivity implements StatusFragment.StatusListener {

    /**
     * Null until a load succeeds, and reset to null after a failed load, after the ad is
     * dismissed, or when onResume finds a purchase; the tab callback shows the ad only while this
     * is non-null.
     */
    private InterstitialAd interstitialAd;
    private AdVideoBroadCastReceiver videoReceiver;
    private RewardAdHelper videoController;
    private WidgetBottomTab bottomTab;
    /**
     * Keyed by tab index; showFragment also uses String.valueOf(index) as the fragment-manager
     * tag, which is what lets restoreFragments find the same fragments after recreation.
     */
    private SparseArray<Fragment> fragments = new SparseArray<>();
    /**
     * -1 means nothing has been shown yet, so showFragment has no previous fragment to hide.
     */
    private int currentIndex = -1;
    /**
     * Set right after the first show and never cleared in this class, so at most one interstitial
     * is shown per activity instance.
     */
    private boolean adShown = false;

    /**
     * Built directly through NewInstanceFactory rather than a provider owned by this activity, so
     * each MainActivity instance holds its own PurchaseViewModel.
     */
    public PurchaseViewModel viewModel = new ViewModelProvider.NewInstanceFactory().create(PurchaseViewModel.class);

    /**
     * Asks the purchase view model first and requests an interstitial only when the answer is
     * false; the load callbacks store the loaded ad or clear the field.
     */
    private void loadInterstitialAd() {
        viewModel.checkPurchase(this, new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean isPurchase) {
                if (!isPurchase) {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    InterstitialAd.load(MainActivity.this, "ca-app-pub-0000000000000000/0000000000", adRequest, new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd ad) {
                            super.onAdLoaded(ad);
                            interstitialAd = ad;
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            interstitialAd = null;
                        }
                    });
                }
                // A Kotlin Function1 returning Unit is implemented from Java here, so the body has
                // to return a value, and null serves.
                return null;
            }
        });
    }

    private void setupBottomTab() {
        bottomTab = findViewById(R.id.nav_bottom_tab);
        bottomTab.setCallback(new WidgetBottomTab.OnTabSelectListener() {
            @Override
            public void onTabSelected(int index) {
                // The screen switch happens before the ad check, so the ad appears over the newly
                // selected screen on the first tab tap after a successful load.
                showFragment(index, false);
                if (interstitialAd != null && !adShown) {
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdShowedFullScreenContent() {

                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Only dismissal drops the reference; the show and failure callbacks
                            // are empty, so adShown stays true even when the show fails.
                            interstitialAd = null;
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {

                        }
                    });
                    interstitialAd.show(MainActivity.this);
                    adShown = true;
                }
            }
        });
    }

    /**
     * On a fresh start every lookup returns null and showFragment creates fragments as needed.
     * After recreation the fragment manager has already re-attached the tagged fragments, and
     * caching them here lets showFragment reuse them instead of adding duplicates.
     */
    private void restoreFragments() {
        fragments.put(0, getSupportFragmentManager().findFragmentByTag(String.valueOf(0)));
        fragments.put(1, getSupportFragmentManager().findFragmentByTag(String.valueOf(1)));
        fragments.put(2, getSupportFragmentManager().findFragmentByTag(String.valueOf(2)));
        fragments.put(3, getSupportFragmentManager().findFragmentByTag(String.valueOf(3)));
        fragments.put(4, getSupportFragmentManager().findFragmentByTag(String.valueOf(4)));
    }

    /**
     * Any earlier receiver is unregistered first, so only one registration is live. A prepare
     * broadcast triggers checkConsent only while the helper reports getShowing, and a start
     * broadcast shows the rewarded ad.
     */
    private void registerVideoReceiver() {
        videoController = new RewardAdHelper(this);
        if (videoReceiver != null) {
            unregisterReceiver(videoReceiver);
            videoReceiver = null;
        }
        videoReceiver = new AdVideoBroadCastReceiver(new AdVideoBroadCastReceiver.VideoListener() {
            @Override
            public void onVideoPrepare() {
                if (videoController.getShowing()) {
                    videoController.checkConsent();
                }
            }

            @Override
            public void onVideoStart() {
                videoController.showRewardedAd();
            }
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction("ad_video_prepare_action");
        filter.addAction("ad_video_start_action");
        // Paired with the unregister in onDestroy; both use the same videoReceiver field.
        registerReceiver(videoReceiver, filter);
    }

    /**
     * Shown when temperature alerts are switched off. The negative choice clears the reminder flag
     * that onCreate checks, so the dialog stops appearing, and the positive choice opens the
     * notification settings screen.
     */
    private void showFixDialog() {
        WarnDialogFragment fragment = new WarnDialogFragment();
        fragment.setMessage(getString(R.string.over_temp_hint));
        fragment.setIconRes(R.drawable.cooling_detection1);
        fragment.setNegativeText(getString(R.string.no_long_reminded));
        fragment.setPraiseText(getString(R.string.open_immediately));
        fragment.setPraiseVisible(true);
        fragment.setCloseVisible(false);
        fragment.setFinishListener(new WarnDialogFragment.DialogActionListener() {
            @Override
            public void onExitSelected() {
                SettingsPrefs.setRemindNotificationTempShow(MainActivity.this, false);
            }

            @Override
            public void onRepairSelected() {
                startActivity(new Intent(MainActivity.this, SettingNotificationActivity.class));
            }
        });
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(fragment, "fixDialog");
        // commitAllowingStateLoss lets the dialog be added even if the activity state has already
        // been saved, where a plain commit would throw.
        transaction.commitAllowingStateLoss();
    }

    public void setLightStatusBar() {
        ImmersiveMode.setLightStatusBar(this);
    }

    public void clearLightStatusBar() {
        ImmersiveMode.clearLightStatusBar(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every attached fragment receives every result, hidden ones included, so each fragment
        // has to filter by requestCode itself.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null);
        // The tab bar must be set up before restoreState, because restoreState calls selectTab on
        // bottomTab, which is still null until setupBottomTab runs.
        registerVideoReceiver();
        setupBottomTab();
        restoreState(savedInstanceState);
        if (SettingsPrefs.isNotificationShow(this)) {
            Intent serviceIntent = new Intent(this, NotificationService.class);
            // 兼容 Android 8.0 之前
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(serviceIntent);
            } else {
                startService(serviceIntent);
            }
        }
        // The reminder dialog appears only when the temperature-alert switch is off and the user
        // has not chosen "no longer remind".
        if (!SettingsPrefs.isNotificationTempSwitch(this)) {
            if (SettingsPrefs.isRemindNotificationTempShow(this)) {
                showFixDialog();
            }
        }
        loadInterstitialAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoReceiver != null) {
            unregisterReceiver(videoReceiver);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Same forwarding as onActivityResult: each attached fragment gets the callback and must
        // check requestCode.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Once a purchase is recorded, the loaded ad is discarded, so later tab taps find
        // interstitialAd null and show nothing.
        if (PurchaseViewModel.PurchaseStore.isPurchased()) {
            interstitialAd = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This key is the one restoreState reads back; restoreState has always shown a fragment by
        // then, so the saved value is a real index rather than -1.
        outState.putInt("extra_fragment_index", currentIndex);
    }

    @Override
    public void onStatusChanged(int state) {
    }

    /**
     * Indices 1–4 map to their screens, and anything else, including 0 or an out-of-range value
     * such as 7, yields a StatusFragment; that fragment is then cached and tagged under the index
     * that was passed.
     */
    private Fragment createFragment(int index) {
        Fragment fragment;
        switch (index) {
            case 1:
                fragment = new CleanFragment();
                break;
            case 2:
                fragment = new CoolingDownFragment();
                break;
            case 3:
                fragment = new MemoryCleanFragment();
                break;
            case 4:
                fragment = new SettingFragment();
                break;
            default:
                fragment = new StatusFragment();
                break;
        }
        return fragment;
    }

    public void selectTab(int index) {
        // This only moves the tab bar; the fragment change itself is done in showFragment.
        bottomTab.setCurrentTab(index);
    }

    /**
     * A cold start shows the tab that the caller asks for in "extra_position" (0 when absent). On
     * restore, currentIndex is set before selectTab, so a call that reaches showFragment with that
     * same index returns without a transaction.
     */
    private void restoreState(Bundle savedInstanceState) {
        restoreFragments();
        if (savedInstanceState == null) {
            showFragment(getIntent().getIntExtra("extra_position", 0), false);
        } else {
            currentIndex = savedInstanceState.getInt("extra_fragment_index");
            selectTab(currentIndex);
        }
    }

    /**
     * With replace false, a repeat of the current index does nothing. With replace true, the
     * transaction always runs and skips the step on the previously shown fragment.
     */
    public void showFragment(int index, boolean replace) {
        if (currentIndex == index && !replace) {
            return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A cached or restored fragment is reused; otherwise a new one is created and cached, so
        // later calls for this index find it.
        Fragment fragment = fragments.get(index);
        if (fragment == null) {
            fragment = createFragment(index);
        }
        fragments.put(index, fragment);

        if (currentIndex != -1 && !replace) {
            Fragment previous = fragments.get(currentIndex);
            if (previous != null) {
                transaction.hide(previous);
            }
        }
        if (replace) {
            // replace removes every fragment currently added to the container, so cached fragments
            // for other tabs are detached, and a later non-replace call finds isAdded false and
            // adds them again.
            transaction.replace(R.id.frame_contain, fragment, String.valueOf(index));
        } else {
            if (fragment.isAdded()) {
                transaction.show(fragment);
            } else {
                // The tag must be the index string, because restoreFragments looks fragments up by
                // exactly that tag.
                transaction.add(R.id.frame_contain, fragment, String.valueOf(index));
            }
        }
        // A plain commit throws if it runs after the activity state is saved, unlike the
        // commitAllowingStateLoss used for the warning dialog.
        transaction.commit();
        // currentIndex is updated before selectTab, so if the tab bar calls back into showFragment
        // with this same index, the early return stops a second transaction.
        currentIndex = index;
        selectTab(index);
    }

    public static void startMain(Activity activity) {
        // The caller is finished right after the launch, so pressing back from the main screen
        // does not return to it.
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
