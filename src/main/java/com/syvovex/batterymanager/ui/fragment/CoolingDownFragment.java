/*
 * Runs the cooling-down check: a chained three-step check animation plays while the running-app
 * data loads, and only when both are done is CoolingDownActivity started with the app list and a
 * status code. Two flags let whichever side finishes second make the call. The view model observer
 * sets processDataReady, and the last animation step sets scanFinished. A scan starts from a
 * button tap, or automatically one second after the fragment becomes visible; onInvisible cancels
 * any pending start and resets the button. Where the device offers a usage-access settings screen,
 * usage-stats access must be granted first, and a dialog sends the user there.
 */
package com.syvovex.batterymanager.ui.fragment;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.en.quaratro.dcjwys.R;
import com.syvovex.batterymanager.App;
import com.syvovex.batterymanager.base.LazyFragment;
import com.syvovex.batterymanager.bean.AppProcessInfo;
import com.syvovex.batterymanager.ui.coolingdown.CoolingDownActivity;
import com.syvovex.batterymanager.ui.view.CheckAndImageView;
import com.syvovex.batterymanager.ui.view.ScanPhoneView;
import com.syvovex.batterymanager.util.BatteryPrefs;
import com.syvovex.batterymanager.util.LogUtil;
import com.syvovex.batterymanager.util.RewardAdHelper;
import com.syvovex.batterymanager.util.SettingsPrefs;
import com.syvovex.batterymanager.viewmodel.CoolingDownFragmentViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CoolingDownFragment extends LazyFragment implements View.OnClickListener {

    /**
     * Indexed by checkStep 0–2 to label the button during each check step.
     */
    private static final int[] checkLabels = {R.string.check_cpu, R.string.check_hardware, R.string.check_screen};

    private RewardAdHelper adHelper;
    /**
     * Only the delayed auto-start from onVisible is posted here, which is why
     * cancelPendingCallbacks can clear every message with a null token.
     */
    private Handler handler;
    private Toolbar toolbar;
    private TextView coolButton;
    private CheckAndImageView cpuCheck;
    private CheckAndImageView hardwareCheck;
    private CheckAndImageView screenCheck;
    private ScanPhoneView phoneScanView;

    private boolean processDataReady;
    private boolean scanFinished;
    /**
     * -1 means no animation has run yet; startCoolingDown cancels the animations and restores the
     * button only once this has been set, and nothing sets it back to -1.
     */
    private int checkStep = -1;
    private CoolingDownFragmentViewModel viewModel;
    /**
     * startCoolingDown casts this to ArrayList to put it in the intent, so the view model must
     * deliver an ArrayList; any other List type fails the cast, and the catch there only logs the
     * error.
     */
    private List<AppProcessInfo> processApps = new ArrayList<>();

    public CoolingDownFragment() {
        handler = new Handler();
    }

    private void cancelPendingCallbacks() {
        handler.removeCallbacksAndMessages(null);
    }

    private void startCoolingDown() {
        try {
            // Both flags are cleared before leaving, so the next scan again waits for fresh data
            // and a finished animation.
            processDataReady = false;
            scanFinished = false;
            if (phoneScanView != null) {
                phoneScanView.stopScanning();
            }
            if (checkStep != -1) {
                cpuCheck.cancelAnimation();
                hardwareCheck.cancelAnimation();
                screenCheck.cancelAnimation();
                coolButton.setText(getString(R.string.cool_down));
                coolButton.setBackgroundResource(R.drawable.btn_bg_green_with_border);
            }
            // Re-enabled here so that a new tap, or the auto-start in onVisible, can run another
            // scan.
            coolButton.setEnabled(true);
            Intent intent = new Intent(getActivity(), CoolingDownActivity.class);
            Bundle args = new Bundle();
            args.putParcelableArrayList("process_app_data", (ArrayList<? extends Parcelable>) processApps);
            // Status 2: temperature at or above the alert threshold and no cooling run in the last five minutes
            boolean needCooling = BatteryPrefs.getTemperature(getContext()) >= SettingsPrefs.getNotificationTemp(getContext())
                    && System.currentTimeMillis() - BatteryPrefs.getCoolingDownTime(getContext()) > 5 * 60 * 1000;
            // Status 2 example: a reading of 45 against a threshold of 40, with the last cooling
            // 360000 ms ago (more than 300000), gives 2. The same reading with the last cooling
            // 120000 ms ago gives 0.
            args.putInt("process_app_status", needCooling ? 2 : 0);
            intent.putExtras(args);
            startActivity(intent);
        } catch (Exception error) {
            // Any failure while building or launching the intent is only logged; the screen stays
            // where it is with the button enabled.
            LogUtil.logErrorWithTag("battery_", "Exception: " + error.toString());
        }
    }

    /**
     * Without access where the settings screen exists, only the dialog appears and nothing loads.
     * Otherwise the button is disabled, which also blocks the onVisible auto-start, app info
     * loading starts, and consent is checked only if the ad helper is currently showing.
     */
    private void prepareScan() {
        if (isUsageAccessAvailable(App.getInstance())) {
            if (hasUsageStatsPermission(App.getInstance())) {
                coolButton.setEnabled(false);
                viewModel.loadAppInfo();
                if (adHelper.getShowing()) {
                    adHelper.checkConsent();
                }
            } else {
                showUsagePermissionDialog();
            }
        } else {
            coolButton.setEnabled(false);
            viewModel.loadAppInfo();
            if (adHelper.getShowing()) {
                adHelper.checkConsent();
            }
        }
    }

    /**
     * The three checks run in sequence, each started from the previous one's end callback and
     * given a random value: 2000–5999 for the CPU step, 1500–4499 for hardware and 500–1499 for
     * the screen.
     */
    private void startScanAnimation() {
        coolButton.setText(getString(R.string.check_ing));
        phoneScanView.startScanning();
        checkStep = 0;
        coolButton.setText(getString(checkLabels[checkStep]));
        coolButton.setBackgroundResource(R.drawable.btn_bg_light_green_with_border);
        cpuCheck.startAnimation(new CheckAndImageView.AnimationEndListener() {
            @Override
            public void onFinished(boolean finished) {
                checkStep = 1;
                // getString needs the fragment to be attached, so it is guarded; the background
                // change works on the view alone and runs either way.
                if (getContext() != null) {
                    coolButton.setText(getString(checkLabels[checkStep]));
                }
                coolButton.setBackgroundResource(R.drawable.btn_bg_light_green_with_border);
                hardwareCheck.startAnimation(new CheckAndImageView.AnimationEndListener() {
                    @Override
                    public void onFinished(boolean finished) {
                        checkStep = 2;
                        if (getContext() != null) {
                            coolButton.setText(getString(checkLabels[checkStep]));
                        }
                        coolButton.setBackgroundResource(R.drawable.btn_bg_light_green_with_border);
                        screenCheck.startAnimation(new CheckAndImageView.AnimationEndListener() {
                            @Override
                            public void onFinished(boolean finished) {
                                // If the data arrived first, cooling starts now; otherwise the
                                // observer in onActivityCreated starts it when the list arrives.
                                scanFinished = true;
                                if (processDataReady) {
                                    startCoolingDown();
                                }
                            }
                        }, new Random().nextInt(1000) + 500);
                    }
                }, new Random().nextInt(3000) + 1500);
            }
        }, new Random().nextInt(4000) + 2000);
    }

    private void showUsagePermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.dialog_hint);
        builder.setMessage(R.string.dialog_app_usage);
        builder.setPositiveButton(R.string.dialog_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                // Request code 1 comes back through MainActivity, which forwards onActivityResult
                // to every attached fragment.
                startActivityForResult(intent, 1);
            }
        });
        builder.create().show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending auto-start so that it cannot touch views after the fragment is
        // destroyed.
        cancelPendingCallbacks();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (phoneScanView != null) {
            phoneScanView.resetRects();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_cooling_check) {
            // As in prepareScan, permission is required only where the settings screen exists to
            // grant it; otherwise the dialog would open a screen the device does not have.
            if (!isUsageAccessAvailable(getActivity()) || hasUsageStatsPermission(getActivity())) {
                // Cancels any pending auto-start first, so that a tap inside the one-second window
                // does not lead to a second, overlapping scan.
                cancelPendingCallbacks();
                prepareScan();
                startScanAnimation();
            } else {
                showUsagePermissionDialog();
            }
        }
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        // Returns the screen to idle and drops any delayed start scheduled by onVisible.
        cancelPendingCallbacks();
        cpuCheck.cancelAnimation();
        screenCheck.cancelAnimation();
        hardwareCheck.cancelAnimation();
        phoneScanView.stopScanning();
        coolButton.setEnabled(true);
        coolButton.setText(getString(R.string.cool_down));
        coolButton.setBackgroundResource(R.drawable.btn_bg_green_with_border);
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // The button is disabled only while a scan is in progress, so auto-start is skipped when a
        // scan is already running.
        if (coolButton.isEnabled()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Access is checked again when the delayed start runs; if access is missing,
                    // nothing happens and no dialog is shown.
                    if (!isUsageAccessAvailable(App.getInstance()) || hasUsageStatsPermission(App.getInstance())) {
                        prepareScan();
                        startScanAnimation();
                    }
                }
            }, 1000L);
        }
    }

    public boolean isUsageAccessAvailable(Context context) {
        // Below API 22 this reports false, which makes callers skip the permission requirement
        // entirely.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return false;
        }
        PackageManager pm = context.getApplicationContext().getPackageManager();
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        List<ResolveInfo> list =
                pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // True when at least one activity can handle the usage-access settings intent.
        return list.size() > 0;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppCompatActivity supportActivity = (AppCompatActivity) getActivity();
        supportActivity.setSupportActionBar(toolbar);
        if (getActivity() != null) {
            // The view model is scoped to the activity, so it outlives this fragment's views,
            // while the observer is tied to the view lifecycle and stops with the view. LiveData
            // sends its latest value to a newly active observer, so a list loaded earlier can set
            // processDataReady before any new load finishes.
            viewModel = new ViewModelProvider(getActivity()).get(CoolingDownFragmentViewModel.class);
            viewModel.getProcesses().observe(getViewLifecycleOwner(), new Observer<List<AppProcessInfo>>() {
                @Override
                public void onChanged(List<AppProcessInfo> appProcessInfos) {
                    processApps = appProcessInfos;
                    processDataReady = true;
                    if (scanFinished) {
                        startCoolingDown();
                    }
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_cooling_down, container, false);
        toolbar = rootView.findViewById(R.id.tool_cooling_down);
        coolButton = rootView.findViewById(R.id.tv_cooling_check);
        coolButton.setOnClickListener(this);
        coolButton.setText(R.string.cool_down);
        coolButton.setBackgroundResource(R.drawable.btn_bg_green_with_border);
        cpuCheck = rootView.findViewById(R.id.view_cooling_cpu);
        hardwareCheck = rootView.findViewById(R.id.view_cooling_hardware);
        screenCheck = rootView.findViewById(R.id.view_cooling_screen);
        phoneScanView = rootView.findViewById(R.id.view_cooling_phone);
        adHelper = new RewardAdHelper(getActivity());
        return rootView;
    }

    /**
     * Access is inferred by querying usage stats from time 0 to now: a non-empty list counts as
     * granted. An empty or null list, including one returned when access is denied, counts as not
     * granted.
     */
    public boolean hasUsageStatsPermission(Context context) {
        boolean result = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return false;
        }
        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getApplicationContext().getSystemService(Context.USAGE_STATS_SERVICE);
        if (usageStatsManager == null) {
            return false;
        }
        List<UsageStats> usageStatsList =
                usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST,
                        0, System.currentTimeMillis());
        if (usageStatsList != null && !usageStatsList.isEmpty()) {
            result = true;
        }
        return result;
    }
}
