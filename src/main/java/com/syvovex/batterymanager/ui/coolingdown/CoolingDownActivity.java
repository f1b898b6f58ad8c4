/*
 * Shows a list of running apps passed in by the caller and, once the cooling button is tapped,
 * removes entries on a 500 ms handler loop until the item count equals the carried offset, then
 * opens the finish screen for a result. The int status extra picks the layout: 2 shows the red
 * list with the button, and any other value shows the green result view with a share snackbar, an
 * optional banner and the toast animation. On FINISH_CODE with RESULT_OK the activity switches
 * itself to status 3 and rebuilds the view. A receiver registered in onStart and removed in onStop
 * refreshes the settings row (adapter position 2) on Bluetooth, Wi-Fi or GPS changes and drives
 * the charging hint from battery broadcasts, while the adapter's toggle callbacks route to
 * SystemSettingsUtil.
 */
package com.syvovex.batterymanager.ui.coolingdown;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.en.quaratro.dcjwys.R;
import com.google.android.material.snackbar.Snackbar;
import com.jaeger.library.StatusBarUtil;
import com.syvovex.batterymanager.bean.AppProcessInfo;
import com.syvovex.batterymanager.clean.PurchaseViewModel;
import com.syvovex.batterymanager.language.CoolingAdapter;
import com.syvovex.batterymanager.base.BaseActivity;
import com.syvovex.batterymanager.util.BatteryPrefs;
import com.syvovex.batterymanager.util.DensityUtil;
import com.syvovex.batterymanager.util.ShareUtil;
import com.syvovex.batterymanager.util.LogUtil;
import com.syvovex.batterymanager.util.RewardAdHelper;
import com.syvovex.batterymanager.util.SettingsPrefs;
import com.syvovex.batterymanager.util.SystemSettingsUtil;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.Random;

public class CoolingDownActivity extends BaseActivity implements View.OnClickListener, CoolingAdapter.CoolingListener {
    /**
     * App list read from the "process_app_data" extra; it is only used to seed the adapter in
     * onCreate and to fix processCount, and it is null when the extra is absent.
     */
    private ArrayList<AppProcessInfo> processApps;
    //  Toolbar，列表，容器，进度条
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private CoolingAdapter adapter;
    private FrameLayout layoutMain, coolingContainer;
    private ProgressBar progressBar;
    private AnimatorSet coolingAnimator;
    private TextView quickCoolingText, toastText;

    //广告
    private FrameLayout bannerContainer;
    /**
     * Size of the incoming list at creation, kept so the finish screen can be told how many items
     * went away; it stays 0 when no list was passed.
     */
    private int processCount;
    private RewardAdHelper adManager;

    //  fragment状态
    private int status;

    /**
     * Used only by setupList on the result view, to decide whether the banner is loaded.
     */
    public PurchaseViewModel viewModel = new ViewModelProvider.NewInstanceFactory().create(PurchaseViewModel.class);

    //  BroadcastReceiver to filter change from Wifi, Bluetooth, GPS, Charging
    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        // Bluetooth, Wi-Fi and GPS changes only call adapter.notifyItemChanged(2). Battery changes
        // only toggle the charging hint. The null checks cover broadcasts that arrive before the list
        // is built.
        @Override
        public void onReceive(Context context, Intent intent) {
            //  监听蓝牙状态
            if (TextUtils.equals(intent.getAction(), BluetoothAdapter.ACTION_STATE_CHANGED)) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_ON:
                    case BluetoothAdapter.STATE_OFF:
                        if (adapter != null) adapter.notifyItemChanged(2);
                        break;
                    default:
                        break;
                }
            }
            //  监听Wifi状态
            else if (TextUtils.equals(intent.getAction(), WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                switch (state) {
                    case WifiManager.WIFI_STATE_ENABLED:
                    case WifiManager.WIFI_STATE_DISABLED:
                        if (adapter != null) adapter.notifyItemChanged(2);
                        break;
                    default:
                        break;
                }
            }
            //  监听位置状态
            else if (TextUtils.equals(intent.getAction(), "android.location.GPS_ENABLED_CHANGE")) {
                if (adapter != null) adapter.notifyItemChanged(2);
            }
            //  监听充电
            else if (TextUtils.equals(intent.getAction(), Intent.ACTION_BATTERY_CHANGED)) {
                // This local status shadows the field, so the screen state is read through
                // CoolingDownActivity.this below.
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
                // Status 2 (the list screen) always hides the hint, 0 and 3 follow the charging
                // flag, and any other status leaves the hint as it is.
                if (CoolingDownActivity.this.status == 2) {
                    if (toastText != null)
                        toastText.setVisibility(View.GONE);
                } else if (CoolingDownActivity.this.status == 0) {
                    if (toastText != null)
                        toastText.setVisibility(isCharging ? View.VISIBLE : View.GONE);
                } else if (CoolingDownActivity.this.status == 3) {
                    if (toastText != null)
                        toastText.setVisibility(isCharging ? View.VISIBLE : View.GONE);
                }
            }
        }
    };

    //  设置View的设置相关动画
    private void setupAnimations() {
        //  Action：消息文字渐显后消失
        ObjectAnimator toastAnimator = ObjectAnimator.ofFloat(toastText, "alpha", 0.0F, 1.0F, 1.0F, 1.0F, 1.0F, 0.0F);
        //  Action：消息文字上移
        final int toastRest = DensityUtil.dp2px(this, 120.0F);
        // The toast rises 48 dp above its 120 dp resting margin. Six keyframes over the 3000 ms
        // set give five 600 ms segments: up in the first, held for three, back down in the last,
        // in step with the alpha curve that fades in, holds and fades out.
        final int toastRaised = toastRest + DensityUtil.dp2px(this, 48.0F);
        final FrameLayout.LayoutParams toastParams = (FrameLayout.LayoutParams) toastText.getLayoutParams();
        ValueAnimator textAnimator = ValueAnimator.ofInt(toastRest, toastRaised, toastRaised, toastRaised, toastRaised, toastRest);
        textAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The same LayoutParams object is changed and set again on each frame, so the
                // layout picks up the new top margin.
                toastParams.topMargin = (int) animation.getAnimatedValue();
                toastText.setLayoutParams(toastParams);
            }
        });
        // Built once in onCreate. It is started from setupList for every non-2 status and again
        // after a successful finish result, and onStop cancels it.
        coolingAnimator = new AnimatorSet();
        coolingAnimator.setDuration(3000).setInterpolator(new LinearInterpolator());
        coolingAnimator.play(toastAnimator).with(textAnimator);
    }


    //  展示分享控件
    private void showShareSnackbar() {
        //  Snackbar
        Snackbar shareSnack = Snackbar.make(layoutMain, "", Snackbar.LENGTH_INDEFINITE);
        //  Snackbar背景
        Snackbar.SnackbarLayout snackBgLayout = (Snackbar.SnackbarLayout) shareSnack.getView();
        // Colours and text are applied directly to the snackbar's inner views found by their ids.
        // The bar is indefinite, so it stays until it is dismissed or replaced.
        snackBgLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.app_green));
        //  Snackbar文字
        TextView shareSnackText = snackBgLayout.findViewById(R.id.snackbar_text);
        shareSnackText.setTextColor(Color.WHITE);
        shareSnackText.setText(R.string.share_title);
        //  Snackbar Action空间
        TextView shareSnackAction = snackBgLayout.findViewById(R.id.snackbar_action);
        shareSnackAction.setBackgroundResource(R.drawable.snack_action_bg);
        //  Action颜色
        shareSnack.setActionTextColor(ContextCompat.getColor(this, R.color.app_green));
        shareSnack.setAction(getString(R.string.share), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil.ShareLauncher.share(CoolingDownActivity.this, "https://play.google.com/store/apps/details?id=YOUR_APP_ID");
            }
        });
        shareSnack.show();
    }


    /**
     * Maps the 0–100 seek position to the 0–255 brightness range with integer math, so 50 gives
     * 12750 / 100 = 127. From API 23, writing needs the WRITE_SETTINGS grant; without it a dialog
     * offers the system page.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        //  高版本需要WRITE_SETTINGS权限才能设置亮度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //  判断是否有WRITE_SETTINGS权限
            if (Settings.System.canWrite(this)) {
                //  权限有，更改亮度
                SystemSettingsUtil.setScreenBrightness(this, progress * 255 / 100);
            } else {
                //  权限没有，展示AlertDialog
                if (!dialogShowing) {
                    //  AlertDialog
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    // dialogShowing stops every progress event from stacking a new dialog while
                    // permission is missing. Closing the dialog in any way clears it.
                    builder.setTitle(getString(R.string.remind));
                    builder.setMessage(R.string.screen_change_hint);
                    builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            dialogShowing = false;
                        }
                    });
                    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                intent.setData(Uri.parse("package:" + getPackageName()));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // The system page is opened with request code 3. Nothing here
                                // applies the brightness on return, so the new level only takes
                                // effect when the seek bar moves again.
                                startActivityForResult(intent, 3);
                            }
                            dialog.dismiss();
                            dialogShowing = false;
                        }
                    });
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            dialogShowing = false;
                        }
                    });
                    AlertDialog dialog = builder.create();
                    //  Dialog展示
                    dialog.show();
                    //  设置已经展示的AlertDialog
                    dialogShowing = true;
                }
            }
        } else {
            // Below API 23 no permission check is made before writing.
            SystemSettingsUtil.setScreenBrightness(this, progress * 255 / 100);
        }
    }

    /**
     * Package-private flag, read and written only by the brightness path and its dialog callbacks.
     */
    boolean dialogShowing = false;

    /**
     * Created on the main thread with its looper, so every tick and every adapter call runs on the
     * UI thread. Each tick posts at most one follow-up, and both onClick and onDestroy clear the
     * queue, so only one removal chain is ever pending.
     */
    private Handler coolingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // arg1 carries the value returned by the previous removeUnchecked call. The first
            // message has 0.
            int rest = msg.arg1;
            //  消除item已到底部 || 关闭到指定数字
            if (adapter == null ||
                    adapter.getAppAdapter() == null ||
                    adapter.getAppAdapter().getItemCount() - rest == 0
            ) {
                //  消除完成
                Toast.makeText(CoolingDownActivity.this, R.string.clear_finish, Toast.LENGTH_SHORT).show();
                // The "temp" extra simplifies to notification temperature − 1 − nextInt(2). For
                // example, a notification temperature of 40 gives 39 or 38, whatever the battery
                // reads. "num" is the starting count minus the items still left, and 0 when there
                // is no app list.
                Intent finishIntent = new Intent(CoolingDownActivity.this, CoolingDownFinishActivity.class);
                //  温度差
                int tempReduce = BatteryPrefs.getTemperature(CoolingDownActivity.this) -
                        (
                                SettingsPrefs.getNotificationTemp(CoolingDownActivity.this)
                        );
                //  温度
                finishIntent.putExtra("temp", BatteryPrefs.getTemperature(CoolingDownActivity.this) -
                        tempReduce - new Random().nextInt(2) - 1);
                //  数量
                finishIntent.putExtra("num", adapter == null || adapter.getAppAdapter() == null ? 0
                        : processCount - adapter.getAppAdapter().getItemCount());
                //  跳转至降温完成页面
                startActivityForResult(finishIntent, FINISH_CODE);
                // Returning here ends the chain, so no further tick is posted once the finish
                // screen opens. For example, with processCount 10 and 4 items left, "num" is 6.
                return;
            }
            //  消除item下移一位
            int nextRest = adapter.getAppAdapter().removeUnchecked(0, rest);
            //  刷新list
            adapter.notifyItemChanged(3);
            //  发送消息
            Message dealMsg = new Message();
            // The value from removeUnchecked becomes the next tick's arg1.
            dealMsg.arg1 = nextRest;
            // A fresh Message is built for each tick to carry arg1 forward. The 500 ms spacing
            // paces the visible removals, and position 3 is refreshed each time so the shrinking
            // list shows.
            coolingHandler.sendMessageDelayed(dealMsg, 500);
        }
    };

    //  初始化View控件
    private void initViews() {
        // Must run before setupAnimations and setupList, which use toastText, toolbar,
        // coolingContainer and recyclerView as found here.
        layoutMain = findViewById(R.id.layout_main);
        toolbar = findViewById(R.id.tool_cooling_down);
        setSupportActionBar(toolbar);
        //  RecyclerView
        recyclerView = findViewById(R.id.recycler_cooling_down);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        //  消除容器按钮
        coolingContainer = findViewById(R.id.rl_cooling_down);
        coolingContainer.setOnClickListener(this);
        quickCoolingText = findViewById(R.id.tv_cooling_one_quick);
        //  消除时进度条
        progressBar = findViewById(R.id.progress_cooling_down);
        // SRC_IN keeps the spinner's shape and replaces its colour with white.
        progressBar.setIndeterminate(true);
        Drawable progressDrawable = progressBar.getIndeterminateDrawable();
        progressDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        //  消除时消息显示
        toastText = findViewById(R.id.tv_cooling_toast);
        //  广告条
        bannerContainer = findViewById(R.id.frame_add_banner);
    }

    /**
     * Request code for the finish screen, matched in onActivityResult.
     */
    private static final int FINISH_CODE = 10;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The three settings screens only call adapter.notifyItemChanged(2). Other codes fall
        // through to super.
        switch (requestCode) {
            case SystemSettingsUtil.REQUEST_LOCATION_SETTING:
            case SystemSettingsUtil.REQUEST_MOBILE_DATA:
            case SystemSettingsUtil.REQUEST_WIRELESS_SETTING:
                //  蓝牙、Wifi、定位请求代码，刷新列表
                if (adapter != null) adapter.notifyItemChanged(2);
                break;
            case FINISH_CODE:
                //  降温完成的请求代码，切换状态，重新设置Adapter，播放动画，最后弹出广告
                if (resultCode == RESULT_OK) {
                    // Status 3 keeps the charging hint tied to the charging flag in the receiver
                    // and makes setupList build the result view with a null list.
                    status = 3;
                    setupList(status, null);
                    if (coolingAnimator != null) {
                        coolingAnimator.start();
                    }
                    if (adManager != null)
                        adManager.showRewardedAd();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // In the shown code, only the cooling container registers this listener.
        switch (v.getId()) {
            case R.id.rl_cooling_down:
                //  开始进度条动画
                progressBar.setVisibility(View.VISIBLE);
                quickCoolingText.setText("");
                // Scrolls to the last position so the app list is in view while items go. The
                // adapter is always set here, because onCreate builds one through setupList in
                // both branches.
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                // An empty message has arg1 = 0, so removal starts from 0. A second tap restarts
                // the one chain instead of running another beside it.
                coolingHandler.removeCallbacksAndMessages(null);
                coolingHandler.sendEmptyMessageDelayed(0, 500);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cooling_down);
        //  获取传递过来的list
        Bundle extras = getIntent().getExtras();
        processApps = extras.getParcelableArrayList("process_app_data");
        LogUtil.logDebug("应用: " + processApps);
        if (processApps != null) {
            processCount = processApps.size();
        }
        //  获取传递过来的fragment状态
        status = extras.getInt("process_app_status");
        // An absent status reads as 0, which setupList treats like any non-2 value, so it shows
        // the result view. Views are found before the animator and list are set up, because both
        // use them.
        LogUtil.logDebug("状态: " + status);
        //  设置广告
        adManager = new RewardAdHelper(this);

        //  初始化View
        initViews();
        //  设置页面切换动画
        setupAnimations();
        //  填充list
        setupList(status, processApps);
        //  设置广告
        if (adManager != null)
            adManager.showRewardedAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the queue stops a pending tick from touching the adapter or starting the finish
        // screen after the activity is gone.
        coolingHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        //  注册BroadcastReceiver，监听蓝牙/Wifi/Gps状态/电池充电状态
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction("android.location.GPS_ENABLED_CHANGE");
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current battery state at
        // once and the charging hint is set without waiting for a change.
        this.registerReceiver(stateReceiver, intentFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        //  注销BroadcastReceiver
        if (stateReceiver != null) {
            // Paired with the registration in onStart. Cancelling the animator stops the toast
            // partway when the screen is hidden.
            this.unregisterReceiver(stateReceiver);
        }
        //  结束动画
        if (coolingAnimator != null) coolingAnimator.cancel();
    }

    //  设置Adapter，背景，按钮，Bar，刷新列表，自动滚动
    private void setupList(int displayType, ArrayList<AppProcessInfo> apps) {
        //  展示清除页面
        if (displayType == 2) {
            //  开启降温按钮
            coolingContainer.setVisibility(View.VISIBLE);
            //  状态栏、ActionBar颜色改变
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.app_red), 0);
            // Type 2 is the list branch: red bars and an adapter built from the passed apps. Each
            // call replaces the adapter, so later adapter calls always reach the one now shown.
            toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.app_red));
            //  为列表设置Adapter
            adapter = new CoolingAdapter(this, displayType, apps, this);
            recyclerView.setAdapter(adapter);
            //  滚动到顶部
            recyclerView.scrollToPosition(0);
        }
        //  展示结果页面
        else {
            //  快速分享
            showShareSnackbar();
            //  广告代码
            viewModel.checkPurchase(this, new Function1<Boolean, Unit>() {
                @Override
                public Unit invoke(Boolean aBoolean) {
                    // The banner is loaded only when checkPurchase reports false.
                    if (!aBoolean)
                        RewardAdHelper.Companion.addBannerAd(CoolingDownActivity.this, bannerContainer, "YOUR_AD_UNIT_ID");
                    return null;
                }
            });
            // 关掉降温按钮
            coolingContainer.setVisibility(View.GONE);
            //  状态栏、ActionBar颜色改变
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.app_green), 0);
            // Every non-2 type reaches this branch, including 0 from a missing extra and 3 after
            // the finish screen.
            toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.app_green));
            //  为列表设置Adapter
            adapter = new CoolingAdapter(this, displayType, null, this);
            // The result adapter gets no app list.
            recyclerView.setAdapter(adapter);
            //  滚动到顶部
            recyclerView.smoothScrollToPosition(0);
            //  动画播放
            if (coolingAnimator != null) {
                // Started for every result view, including the first one built from onCreate.
                coolingAnimator.start();
            }
        }
    }

    @Override
    public void onBluetoothClick() {
        // Toggles Bluetooth directly. The row refresh comes later, from the ACTION_STATE_CHANGED
        // broadcast once the adapter reaches on or off.
        SystemSettingsUtil.toggleBluetooth();
    }

    @Override
    public void onDataClick() {
        //  改变移动网络
        SystemSettingsUtil.setMobileDataEnabled(this, !SystemSettingsUtil.isMobileNetworkConnected(this));
        //  低版本刷新
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Only below API 21 is adapter.notifyItemChanged(2) called here. From API 21 on, this
            // method does not touch the list.
            if (adapter != null) adapter.notifyItemChanged(2);
        }
    }

    @Override
    public void onHostClick() {
        SystemSettingsUtil.openWirelessSettings(this);
    }

    @Override
    public void onGpsClick() {
        SystemSettingsUtil.openLocationSettings(this);
    }

    /**
     * From API 29 apps cannot switch Wi-Fi themselves, so the settings page is opened instead.
     * Below that, the state is flipped here and the WIFI_STATE_CHANGED broadcast refreshes the
     * row.
     */
    @Override
    public void onWifiClick() {
        //  改变Wifi
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        else {
            SystemSettingsUtil.setWifiEnabled(this, !SystemSettingsUtil.isWifiEnabled(this));
        }
    }
}
