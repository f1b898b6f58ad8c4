/*
 * Shows the outcome of a cooling run: it reads the temperature and count extras, stores the
 * temperature and the current time in BatteryPrefs, and shows the drop against the stored battery
 * temperature. On each resume a bouncing flip of the check image runs, and when it ends four
 * snowflakes, staggered by 500 ms, fall from where they sit to halfway between the check image's
 * bottom and its container's bottom. A finished snowflake set returns RESULT_OK with the launching
 * intent and closes the screen, which CoolingDownActivity uses as the cue for its result view. A
 * battery receiver bound to onStart and onStop toggles the charging label, and back or the toolbar
 * home button opens MainActivity.
 */
package com.syvovex.batterymanager.ui.coolingdown;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.en.quaratro.dcjwys.R;
import com.jaeger.library.StatusBarUtil;
import com.syvovex.batterymanager.base.BaseActivity;
import com.syvovex.batterymanager.ui.MainActivity;
import com.syvovex.batterymanager.util.BatteryPrefs;
import com.syvovex.batterymanager.util.LogUtil;

//  降温完成页面
public class CoolingDownFinishActivity extends BaseActivity {
    //  完成图像
    private ImageView checkImage;
    //  完成图像底部和容器底部位置
    private float checkBottom, flBottom;
    //  AnimatorSet
    private AnimatorSet rotationSet;
    //  雪花图像
    private ImageView snowImage1, snowImage2, snowImage3, snowImage4;
    //  充电中
    private TextView chargingText;
    //  BroadcastReceiver，监听充电情况
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //  充电情况
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            // A full battery counts as charging. Any other status, including the -1 default, hides
            // the label.
            boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
            if (chargingText != null)
                chargingText.setVisibility(isCharging ? View.VISIBLE : View.GONE);
        }
    };

    //Toolbar返回键按下
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home opens MainActivity and finishes this screen; the call still goes on to super, whose
        // return value is passed back.
        switch (item.getItemId()) {
            case android.R.id.home:
                returnToMain();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    //  直接返回键按下
    @Override
    public void onBackPressed() {
        // Back also routes to MainActivity through returnToMain.
        super.onBackPressed();
        returnToMain();
    }

    //  创建页面
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cooling_down_finish);
        //  状态栏颜色
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.app_blue), 0);
        Toolbar toolbar = findViewById(R.id.tool_cooling_finish);
        toolbar.setTitle(getString(R.string.nav_cooling_down));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.arrow_back);
        }
        //  设置温度
        Intent infoIntent = getIntent();
        // Both extras default to -1 when absent. The drop shown is the stored battery temperature
        // minus temp. Since temp from CoolingDownActivity is the notification temperature minus 1
        // or 2, a stored 42 with a notification temperature of 40 gives temp 39 or 38 and a drop
        // of 3 or 4.
        int temp = infoIntent.getIntExtra("temp", -1);
        int num = infoIntent.getIntExtra("num", -1);
        ((TextView) findViewById(R.id.tv_finish_temp)).setText(getString(R.string.current_temp) + temp + "℃");
        //  设置温度，设置降温时间
        BatteryPrefs.setCoolingDownTemperature(this, temp);
        // Saved on every create, including when the activity is recreated.
        BatteryPrefs.setCoolingDownTime(this, System.currentTimeMillis());
        //  设置解决数量和降温幅度
        ((TextView) findViewById(R.id.tv_finish_num_warn)).setText(String.format(getString(R.string.solved_info), num, BatteryPrefs.getTemperature(this) - temp));
        //  充电中
        chargingText = findViewById(R.id.tv_finish_charging);
        chargingText.setVisibility(View.GONE);
        //  完成图像
        checkImage = findViewById(R.id.img_finish_check);
        final FrameLayout finishUp = findViewById(R.id.fl_finish_up);
        ViewTreeObserver vto = checkImage.getViewTreeObserver();
        // Bottoms are only known after layout, so they are captured in the first global layout
        // pass and the listener then removes itself. The snowflake targets read them later, after
        // the flip.
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    //移除监听器
                    checkImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    //获取高度
                    checkBottom = checkImage.getBottom();
                    flBottom = finishUp.getBottom();
                    LogUtil.logDebug("高度: " + checkBottom);
                    LogUtil.logDebug("高度: " + flBottom);
                }
            });
        }
        //  雪花图像
        snowImage1 = findViewById(R.id.img_finish_snow_1);
        snowImage2 = findViewById(R.id.img_finish_snow_2);
        snowImage3 = findViewById(R.id.img_finish_snow_3);
        snowImage4 = findViewById(R.id.img_finish_snow_4);
    }

    //  页面调整动画和View变化
    @Override
    protected void onResume() {
        // The flip runs from 90° about the X axis to flat over 800 ms with a bounce. The
        // snowflakes start only when it ends.
        super.onResume();
        //  旋转动画
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(
                checkImage,
                "rotationX",
                90f, 0f
        );
        //  设置添加Animator的监听
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //  旋转结束后开始雪花动画
                animateView(snowImage1, 0);
                animateView(snowImage2, 500);
                animateView(snowImage3, 1000);
                animateView(snowImage4, 1500);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        //  动画加入到动画集合
        objectAnimator.setDuration(800);
        objectAnimator.setInterpolator(new BounceInterpolator());
        // A new set on every onResume, so a second resume does not add the rotation to it again.
        rotationSet = new AnimatorSet();
        rotationSet.play(objectAnimator);
        rotationSet.start();
        //  动画开始
        rotationSet.start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter batteryFilter = new IntentFilter();
        batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is sticky, so the label is set as soon as the receiver is
        // registered.
        registerReceiver(batteryReceiver, batteryFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with the registration in onStart.
        unregisterReceiver(batteryReceiver);
    }

    //  返回主页
    private void returnToMain() {
        Intent mainIntent = new Intent(this, MainActivity.class);
        mainIntent.putExtra("extra_position", 0);
        startActivity(mainIntent);
        // finish() keeps this screen out of the back stack.
        finish();
    }

    //  雪花动画
    private void animateView(View target, int duration) {
        // The duration sets both the fade to 0.1 alpha and the Y flip, so a flake given 0 goes
        // straight to its fall at full alpha.
        ObjectAnimator showAnimator = ObjectAnimator.ofFloat(target, "alpha", 0f, 0.1f);
        showAnimator.setDuration(duration);
        ObjectAnimator fullShowAnimator = ObjectAnimator.ofFloat(target, "alpha", 1f, 1f);
        fullShowAnimator.setDuration(1000);
        ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(target, "rotationY", 0f, 180f);
        rotationAnimator.setDuration(duration);
        // The fall target is the midpoint between the check image's bottom and the container's
        // bottom; for example, 400 and 600 give a Y of (600 − 400) / 2 + 400 = 500. The start is
        // the flake's Y at call time.
        ObjectAnimator moveAnimator = ObjectAnimator.ofFloat(target, "Y", target.getY(), ((flBottom - checkBottom) / 2 + checkBottom));
        moveAnimator.setDuration(3000);
        // Both scales shrink to 0 over the 3000 ms fall, so each flake vanishes as it lands.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(target, "scaleX", 1f, 0.8f, 0f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(target, "scaleY", 1f, 0.8f, 0f);
        scaleXAnimator.setDuration(3000);
        scaleYAnimator.setDuration(3000);
        AnimatorSet animatorSet = new AnimatorSet();
        // The fall, both scales and the full alpha run together, all after the fade-in, which
        // the flip runs with.
        animatorSet
                .play(moveAnimator)
                .after(showAnimator)
                .with(scaleXAnimator).with(scaleYAnimator)
                .with(fullShowAnimator);
        animatorSet.play(rotationAnimator).with(showAnimator);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The launching intent is handed back as the result data; CoolingDownActivity
                // checks only for RESULT_OK.
                setResult(RESULT_OK, getIntent());
                finish();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }
}
