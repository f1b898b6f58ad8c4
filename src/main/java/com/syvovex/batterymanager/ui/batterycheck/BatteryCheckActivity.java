/*
 * Runs a staged battery check: 45 boxes fade in one by one and drop into a grid of nine rows of
 * five, with a random set marked as faulty. When the last animated box lands, the result leads
 * either to a warning dialog or to the finish screen. Choosing repair starts a one-second timer
 * that marks each faulty box as fixed in order. It then records the repair time in prefs and in a
 * file, opens the finish screen and shows a rewarded ad. The idle flag gates back and up
 * navigation, and the stopped flag with the kept animator sets lets onStop pause the check and
 * onStart resume it.
 */
package com.syvovex.batterymanager.ui.batterycheck;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.en.quaratro.dcjwys.R;
import com.jaeger.library.StatusBarUtil;
import com.syvovex.batterymanager.base.BaseActivity;
import com.syvovex.batterymanager.ui.view.BatteryFixBox;
import com.syvovex.batterymanager.util.BatteryPrefs;
import com.syvovex.batterymanager.util.DensityUtil;
import com.syvovex.batterymanager.util.LogUtil;
import com.syvovex.batterymanager.util.RewardAdHelper;
import com.syvovex.batterymanager.util.SettingsPrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class BatteryCheckActivity extends BaseActivity {

    private LinearLayout mainLayout;
    private TextView statusText, titleText;
    private FrameLayout boxContainer;

    /**
     * Boxes in the order they were built, so after the first build the box at grid position i sits
     * at index i and fixIndexes can address it directly.
     */
    private List<BatteryFixBox> fixBoxes;
    /**
     * Sorted, duplicate-free box positions in 0..43 that never include 40; made once in initState
     * and used both to mark faulty boxes and to drive the repair order.
     */
    private int[] fixIndexes;
    private Handler mainHandler = new Handler();
    private Handler timerHandler = new Handler();
    /**
     * While idle is true, back and the up button do nothing; it starts true, stays true through
     * the check animation and is set again by startRepair, and only handleCheckResult clears it.
     * stopped is set by onStop and read by buildFixBoxes.
     */
    private boolean stopped, cancelled, idle = true;
    private int boxSpacing, boxSize;// 电池修复框间隔,电池修复框尺寸

    private RewardAdHelper adHelper;

    private AnimatorSet boxAnimator, fixAnimator, flashAnimator, shakeAnimator, pulseAnimator;
    /**
     * Every box set that was started. onStop pauses them and onStart resumes them.
     */
    private final List<AnimatorSet> boxAnimators = new ArrayList<>();
    private CountDownTimer repairTimer;

    /**
     * Reached from the dialog's repair choice; setting idle again keeps the user on the screen
     * until the timer finishes.
     */
    private void startRepair() {
        idle = true;
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.app_blue), 0);

        mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.app_blue));
        statusText.setText(R.string.repairing);
        statusText.setBackgroundResource(R.drawable.bg_text_fix_blue);

        //每隔1秒修复一个电池
        repairTimer = new CountDownTimer((fixIndexes.length + 1) * 1000, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // millisUntilFinished / 1000 counts down from length towards 0, and the position is
                // length minus that. With 3 indexes the timer runs 4000 ms: ticks near 3999, 2999,
                // 1999 and 999 give positions 0, 1, 2 and 3, and 3 is out of range, so that tick
                // returns.
                if (fixIndexes.length - millisUntilFinished / 1000 >= fixIndexes.length) return;
                LogUtil.logDebug("第几个: " + fixIndexes[(int) (fixIndexes.length - millisUntilFinished / 1000)]);
                fixBoxes.get(fixIndexes[(int) (fixIndexes.length - millisUntilFinished / 1000)]).setShader(2);
            }

            @Override
            public void onFinish() {
                BatteryCheckActivity.this.onRepairFinished();
            }
        }.start();
    }

    private void initState() {
        boxSpacing = DensityUtil.dp2px(this, 6.0F);
        boxSize = DensityUtil.dp2px(this, 20.0F);
        fixIndexes = generateFixIndexes();
        fixBoxes = new ArrayList<>();
        adHelper = new RewardAdHelper(this);
    }

    private int[] generateFixIndexes() {
        // 4 plus a value in 0..8 gives 4 to 12 draws before duplicates are removed.
        int count = 4 + new Random().nextInt(9);
        int[] indexes = new int[count];
        for (int i = 0; i < indexes.length; i++) {
            // Positions 40 and 44 are the two boxes buildFixBoxes never animates, so a draw of
            // either is retried by stepping i back.
            int random = new Random().nextInt(45);
            if (random == 44 || random == 40) {
                i--;
            } else {
                indexes[i] = random;
            }
        }
        Arrays.sort(indexes);
        LogUtil.logDebug("随机数组: " + Arrays.toString(indexes));
        // Drops repeats while keeping the sorted order, so [3, 3, 17, 22] becomes [3, 17, 22] and
        // the final length can be anywhere from 1 to 12.
        List<Integer> list = new ArrayList<>();
        for (int index : indexes) {
            if (list.contains(index)) continue;
            list.add(index);
        }
        indexes = new int[list.size()];
        int i = 0;
        for (int index : list) {
            indexes[i++] = index;
        }
        LogUtil.logDebug("随机数组(去重):" + Arrays.toString(indexes));
        return indexes;
    }

    /**
     * Runs when the repair timer ends. The file gets its own currentTimeMillis call, so its value
     * can differ by a few ms from the stored one. The finish screen receives the number of
     * repaired boxes.
     */
    private void onRepairFinished() {
        //记录修复完成时间
        BatteryPrefs.setFixBatteryTime(this, System.currentTimeMillis());
        //写文件记录
        writeFixRecord(String.valueOf(System.currentTimeMillis()));
        BatteryRepairFinishActivity.Companion.start(this, fixIndexes.length);
        showRewardedAd();
    }

    private void setupToolbar() {
        Toolbar toolBar = findViewById(R.id.tool_cooling_down);
        toolBar.setTitle(R.string.Repair);
        toolBar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white));
        setSupportActionBar(toolBar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.arrow_back);
        }
    }

    private void showRewardedAd() {
        adHelper.showRewardedAd();
    }

    private void showWarnDialog() {
        WarnDialogFragment dialog = new WarnDialogFragment();
        // The check_result string is formatted with the count of faulty boxes.
        dialog.setMessage(String.format(getString(R.string.check_result), fixIndexes.length));
        dialog.setIconRes(R.drawable.cooling_detection1);
        dialog.setNegativeText(getString(R.string.next_time));
        dialog.setPraiseText(getString(R.string.immediately_repair));
        dialog.setPraiseVisible(true);
        dialog.setFinishListener(new WarnDialogFragment.DialogActionListener() {
            @Override
            public void onExitSelected() {
                finish();
            }

            @Override
            public void onRepairSelected() {
                startRepair();
            }
        });
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(dialog, "WarnDialog");
            // The dialog is shown from an animation callback, so the commit is allowed even after
            // state was saved; any exception is only logged and no dialog appears.
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            LogUtil.logError(e.toString());
        }
    }

    /**
     * Each box i waits i * 250 ms, fades in and falls by (boxSize + boxSpacing) * (9 - i / 5). Box
     * 0 therefore drops nine slots to the bottom row, while boxes 40..44 drop one, so the grid
     * fills from the bottom up.
     */
    private void buildFixBoxes() {
        for (int i = 0; i < 45; i++) {
            BatteryFixBox box = new BatteryFixBox(this);
            box.setAlpha(0);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Rows with i % 10 in 5..9 run right to left: i = 7 gets column 4 - 2 = 2, and i = 5
            // gets column 4, directly above i = 4.
            if (i % 10 >= 5) {
                params.setMargins((boxSpacing + boxSize) * (4 - i % 5), (boxSpacing), 0, 0); //左
                params.setMarginStart((boxSpacing + boxSize) * (4 - i % 5));
                params.setMarginEnd(0);
            } else {
                params.setMargins((boxSpacing + boxSize) * (i % 5), (boxSpacing), 0, 0); //左
                params.setMarginStart((boxSpacing + boxSize) * (i % 5));
                params.setMarginEnd(0);
            }
            box.setLayoutParams(params);
            // Faulty boxes are marked only when no repair was recorded recently; otherwise every
            // box looks healthy.
            if (!BatteryPrefs.isFixBatteryRecent(this)) {
                for (int index : fixIndexes) {
                    if (i == index) {
                        box.setShader(1);
                    }
                }
            }
            boxContainer.addView(box);
            fixBoxes.add(box);

            // An alpha animation from 0 to 0 keeps the box hidden for the delay, and the set plays
            // the fade and the fall after it.
            ObjectAnimator oaShowBox1 = ObjectAnimator.ofFloat(box, "alpha", 0f, 0f);
            oaShowBox1.setDuration(i * 250);
            ObjectAnimator oaShowBox2 = ObjectAnimator.ofFloat(box, "alpha", 0f, 1f);
            oaShowBox1.setDuration(i * 250);
            ObjectAnimator oaMoveBox = ObjectAnimator.ofFloat(box, "Y", box.getY(), box.getY() + (boxSize + boxSpacing) * (9 - i / 5));
            oaMoveBox.setDuration(1000);
            boxAnimator = new AnimatorSet();
            boxAnimator.play(oaMoveBox).with(oaShowBox2).after(oaShowBox1);
            if (i == 0) {
                boxAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        statusText.setText(R.string.Comprehensive_test);
                        statusText.setBackgroundResource(R.drawable.bg_text_fix_green);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
            }
            // Box 43 has the longest delay of the started boxes (43 * 250 = 10750 ms) and a 1000
            // ms fall, so its end at about 11.75 s closes the check.
            if (i == 43) {
                boxAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        handleCheckResult(false);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
            }
            // Boxes 40 and 44 are added but never started, so they stay invisible.
            if (i == 40 || i == 44) continue;
            // After an onStop, stopped is still true when onStart calls this again. The loop then
            // adds one hidden box and breaks without starting any set, so the check continues only
            // through the sets resumed in onStart. The flag is then cleared for the next stop.
            if (!stopped && !cancelled) {
                boxAnimator.start();
                boxAnimators.add(boxAnimator);
            } else {
                break;
            }
        }
        stopped = false;
    }

    @Override
    public void onBackPressed() {
        // Back does nothing while idle is true, that is during the check animation and during
        // repair.
        if (!idle)
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_check);
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.app_green), 0);
        setupToolbar();
        initState();
        mainLayout = findViewById(R.id.ll_fix_main);
        mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.app_green));
        boxContainer = findViewById(R.id.fl_battery_fix);
        statusText = findViewById(R.id.tv_fix_status);
        titleText = findViewById(R.id.tv_fix_title);

        // Counted on every onCreate, so a recreated activity counts again.
        SettingsPrefs.setCheckBatteryCount(this, SettingsPrefs.getCheckBatteryCount(this) + 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the animators and timer and clears both handlers so nothing calls back into the
        // destroyed activity.
        if (flashAnimator != null)
            flashAnimator.cancel();
        if (shakeAnimator != null)
            shakeAnimator.cancel();
        if (pulseAnimator != null)
            pulseAnimator.cancel();
        if (fixAnimator != null)
            fixAnimator.cancel();
        // A repair left running would open the finish screen from the destroyed activity.
        if (repairTimer != null)
            repairTimer.cancel();
        if (timerHandler != null)
            timerHandler.removeCallbacksAndMessages(null);
        if (mainHandler != null)
            mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up does nothing while idle; the method always returns false, reporting the item
                // as not handled.
                if (idle) break;
                finish();
                break;
        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On the first start the list is empty and buildFixBoxes starts every set; after a stop
        // this resumes the paused sets, and the rebuild starts none.
        for (AnimatorSet set : boxAnimators)
            set.resume();
        buildFixBoxes();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
        // Paused, not cancelled, so the check goes on where it was when the screen is back.
        for (AnimatorSet set : boxAnimators)
            set.pause();
    }

    /**
     * Writes the given text as the whole content of fix_battery in the battery folder under the
     * external storage root, replacing any earlier value because the stream is not opened for
     * append. It returns without writing when storage is not mounted, and errors are only logged.
     */
    public void writeFixRecord(String fixTime) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            return;
        String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/examplesoft/battery";
        try {
            File folder = new File(sdPath);
            if (folder.exists() || folder.mkdirs()) {
                File battery = new File(folder, "fix_battery");
                if (battery.exists() || battery.createNewFile()) {
                    FileOutputStream out = new FileOutputStream(battery);
                    out.write(fixTime.getBytes());
                    out.flush();
                    out.close();
                }
            }
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }
    }

    /**
     * Box 43's end calls this with false, so with no recent repair it clears idle and shows the
     * warning dialog. With a recent repair it goes straight to the finish screen with zero boxes
     * fixed and shows an ad.
     */
    private void handleCheckResult(boolean isOk) {
        if (!BatteryPrefs.isFixBatteryRecent(this)) {
            idle = false;
            if (isOk) {
                startRepair();
            } else {
                showWarnDialog();
            }
        } else {
            statusText.setText(R.string.check_finish);
            BatteryRepairFinishActivity.Companion.start(this, 0);
            showRewardedAd();
        }
    }
}
