/*
 * Robolectric tests for the battery check screen. Each test starts BatteryCheckActivity and moves
 * it forward with Frames.run for set durations, because the choreographer is paused. It then
 * checks the WarnDialog fragment, the activity the check starts next, the stored repair time and
 * the record file. All tests share one application, which is used for resources and preferences.
 * BatteryPrefs starts each test with no repair time unless a test sets one, and that stored time
 * decides whether the dialog and the repair happen at all.
 */
package com.syvovex.batterymanager;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.en.quaratro.dcjwys.R;
import com.syvovex.batterymanager.ui.batterycheck.BatteryCheckActivity;
import com.syvovex.batterymanager.ui.batterycheck.BatteryRepairFinishActivity;
import com.syvovex.batterymanager.util.BatteryPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The battery check screen: its box animation (box 43, the last one started, lands 43 * 250 ms
 * plus a 1 s drop after the start), the warning dialog, the repair of one box a second and the
 * finish screen, with the 4-day rule on the stored repair time.
 */
@RunWith(RobolectricTestRunner.class)
public class BatteryCheckTest {

    /**
     * Application shared by every test, used for string resources and for reading and writing
     * BatteryPrefs.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // With the choreographer paused, animation frames advance only when a test runs them, so
        // the durations passed to Frames.run set how far the boxes and the repair have got.
        ShadowChoreographer.setPaused(true);
        // The repair writes its record file under external storage, so storage must read as
        // mounted for the file check in the first test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Finds the dialog by its "WarnDialog" tag; this returns null while the dialog has not been
     * shown, and several tests assert exactly that.
     */
    private DialogFragment warnDialog(BatteryCheckActivity check) {
        return (DialogFragment) check.getSupportFragmentManager().findFragmentByTag("WarnDialog");
    }

    @Test
    public void checkWithFaultsRepairsThroughTheDialogAndStoresTheTime() {
        BatteryCheckActivity check = Robolectric.buildActivity(BatteryCheckActivity.class).setup().get();
        Frames.run(Duration.ofSeconds(5));
        // At 5 s the box animation is still running, and back must not close the screen during it.
        check.onBackPressed();
        assertFalse(check.isFinishing());
        // 5 s plus 8 s is 13 s, past 11.75 s (box 43 starts at 43 * 250 ms, plus the 1 s drop), so
        // the warning dialog is up by now.
        Frames.run(Duration.ofSeconds(8));
        // The message is read before the tap and compared at the end with check_result formatted
        // with the count handed to the finish screen, so the dialog must announce the same number
        // it repairs.
        String message = ((TextView) warnDialog(check).requireView().findViewById(R.id.tv_fix_message)).getText().toString();
        // The praise button starts the repair, which then marks one box a second.
        warnDialog(check).requireView().findViewById(R.id.tv_fix_praise).performClick();
        Frames.run(Duration.ofSeconds(1));
        check.onBackPressed();
        assertFalse(check.isFinishing());
        // One second per marked box, at most 12, and one more.
        Frames.run(Duration.ofSeconds(13));

        Intent started = shadowOf(check).getNextStartedActivity();
        assertEquals(BatteryRepairFinishActivity.class.getName(), started.getComponent().getClassName());
        // A default of -1 tells a missing extra apart from a real count of 0.
        int count = started.getIntExtra("extra_repair_num", -1);
        // A count from 1 to 12 matches the rule that at least one and at most 12 boxes are marked
        // when a repair is due.
        assertTrue(count >= 1 && count <= 12);
        assertEquals(String.format(app.getString(R.string.check_result), count), message);
        assertTrue(check.isFinishing());
        // The finished repair must have stored a nonzero time, the value the 4-day rule reads.
        assertNotEquals(0, BatteryPrefs.getFixBatteryTime(app));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "examplesoft/battery/fix_battery").exists());
        // With the preferences cleared, the record file alone still marks the repair as recent.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        assertTrue(BatteryPrefs.isFixBatteryRecent(app));

        // The finish screen is built from the very intent the check started, so it shows the
        // extra_repair_num the check passed.
        BatteryRepairFinishActivity finish = Robolectric.buildActivity(BatteryRepairFinishActivity.class, started).setup().get();
        assertEquals(String.format(app.getString(R.string.repair_num_info), count),
                ((TextView) finish.findViewById(R.id.tv_repair_result)).getText().toString());
    }

    @Test
    public void checkWithinFourDaysOfARepairFinishesWithNoRepair() {
        // A repair stored just now falls inside the 4-day window, so the check should mark
        // nothing.
        BatteryPrefs.setFixBatteryTime(app, System.currentTimeMillis());
        BatteryCheckActivity check = Robolectric.buildActivity(BatteryCheckActivity.class).setup().get();
        // 13 s covers the whole 11.75 s animation, so any dialog would already be showing.
        Frames.run(Duration.ofSeconds(13));

        assertNull(warnDialog(check));
        Intent started = shadowOf(check).getNextStartedActivity();
        // 0 here, and not -1, shows that the extra was set to "no repair" rather than left out.
        assertEquals(0, started.getIntExtra("extra_repair_num", -1));
        BatteryRepairFinishActivity finish = Robolectric.buildActivity(BatteryRepairFinishActivity.class, started).setup().get();
        assertEquals(app.getString(R.string.no_repair),
                ((TextView) finish.findViewById(R.id.tv_repair_status)).getText().toString());
    }

    @Test
    public void leavingDuringTheCheckHoldsItUntilTheScreenIsBack() {
        ActivityController<BatteryCheckActivity> check = Robolectric.buildActivity(BatteryCheckActivity.class).setup();
        Frames.run(Duration.ofSeconds(3));
        // Stopped 3 s into the animation; the 13 s that follow pass while the screen is hidden and
        // must not bring up the dialog.
        check.pause().stop();
        Frames.run(Duration.ofSeconds(13));
        assertNull(warnDialog(check.get()));

        // After the return only 11 s more pass. A check that restarted from zero would need 11.75
        // s, so a dialog now shows the animation kept its 3 s of progress.
        check.start().resume();
        Frames.run(Duration.ofSeconds(11));
        assertNotNull(warnDialog(check.get()));
    }

    @Test
    public void destroyedDuringTheRepairOpensNoFinishScreen() {
        ActivityController<BatteryCheckActivity> check = Robolectric.buildActivity(BatteryCheckActivity.class).setup();
        Frames.run(Duration.ofSeconds(13));
        // Starts the repair, then destroys the screen one second into it.
        warnDialog(check.get()).requireView().findViewById(R.id.tv_fix_praise).performClick();
        Frames.run(Duration.ofSeconds(1));
        check.pause().stop().destroy();
        Frames.run(Duration.ofSeconds(13));

        // Destroyed before the repair ended: neither a finish screen nor a stored time may appear
        // afterwards.
        assertNull(shadowOf(check.get()).getNextStartedActivity());
        assertEquals(0, BatteryPrefs.getFixBatteryTime(app));
    }

    @Test
    public void nextTimeClosesTheCheck() {
        BatteryCheckActivity check = Robolectric.buildActivity(BatteryCheckActivity.class).setup().get();
        Frames.run(Duration.ofSeconds(13));
        // The cancel button ("next time") closes the check at once, starting no repair and no
        // finish screen.
        warnDialog(check).requireView().findViewById(R.id.tv_fix_cancel).performClick();
        Frames.run(Duration.ofSeconds(1));

        assertTrue(check.isFinishing());
        assertNull(shadowOf(check).getNextStartedActivity());
    }
}
