/*
 * Sets up fixed memory figures and two installed packages, then walks the speed tab through its
 * count-up, the speed-up screen and the finish screen. Time moves with Frames.run, frame by frame
 * with the choreographer paused, so each posted animation step runs in order rather than late. The
 * pause is set before the first activity is built. The tab reads memory from the ActivityManager
 * shadow and stores what it shows in the memory_sp preferences.
 */
package com.syvovex.batterymanager;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.en.quaratro.dcjwys.R;
import com.syvovex.batterymanager.ui.MainActivity;
import com.syvovex.batterymanager.ui.clean.CleanFinishActivity;
import com.syvovex.batterymanager.ui.speed.CleanMemoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The speed tab: its memory figure and the speed-up screen that flies the installed apps in.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedTabTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void speedTabCountsToItsFigureAndTheSpeedUpEndsOnTheFinishScreen() {
        // This must be set before any activity is built, as Frames requires.
        ShadowChoreographer.setPaused(true);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4_000_000_000L;
        // 1.5 GB free of 4 GB leaves 2.5 GB in use, and 2.5 / 4 is 62.5 %, which is stored as 62
        // below.
        memory.availMem = 1_500_000_000L;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // Two packages give the cleaning screen icons to fly in.
        for (String name : new String[]{"com.example.maps", "com.example.chat"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(info);
        }

        // extra_position 3 opens MainActivity on the speed tab.
        Intent tab = new Intent(app, MainActivity.class).putExtra("extra_position", 3);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tab).setup().get();
        Frames.run(Duration.ofSeconds(1));
        // The speed-up button stays disabled while the count runs.
        assertFalse(main.findViewById(R.id.anim_bg).isEnabled());
        // The count runs 5 s; 62 % in use draws the figure from 72 to 90.
        Frames.run(Duration.ofSeconds(5));
        int shown = app.getSharedPreferences("memory_sp", Context.MODE_PRIVATE).getInt("memory_show", 0);
        // The figure shown is drawn from a range, so only its bounds are checked.
        assertTrue(shown >= 72 && shown <= 90);
        assertEquals(shown + "%", ((TextView) main.findViewById(R.id.tv_memory_progress)).getText().toString());
        assertTrue(main.findViewById(R.id.anim_bg).isEnabled());

        main.findViewById(R.id.anim_bg).performClick();
        Intent speedUp = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CleanMemoryActivity.class.getName(), speedUp.getComponent().getClassName());
        // memory_save keeps the in-use percent, 62, at the moment the speed-up starts.
        assertEquals(62, app.getSharedPreferences("memory_sp", Context.MODE_PRIVATE).getInt("memory_save", 0));

        CleanMemoryActivity cleaning = Robolectric.buildActivity(CleanMemoryActivity.class, speedUp).setup().get();
        // Icons start 72 ms apart and the view reports one second after the last, so an empty
        // list would report at 1000 ms.
        Frames.run(Duration.ofMillis(1000));
        // With two icons the last starts at 72 ms, so the view reports at about 1072 ms, and
        // nothing has started at 1000 ms.
        assertNull(shadowOf(cleaning).peekNextStartedActivityForResult());
        // The next 300 ms pass 1072 ms, so the finish screen has started by 1300 ms.
        Frames.run(Duration.ofMillis(300));
        ShadowActivity.IntentForResult finish = shadowOf(cleaning).getNextStartedActivityForResult();
        assertEquals(CleanFinishActivity.class.getName(), finish.intent.getComponent().getClassName());
        assertEquals(app.getString(R.string.clear_finish), finish.intent.getStringExtra(CleanFinishActivity.EXTRA_TITLE));

        // Backing out of the finish screen closes the speed-up screen with RESULT_OK as well.
        shadowOf(cleaning).receiveResult(finish.intent, Activity.RESULT_OK, null);
        assertTrue(cleaning.isFinishing());
        // The speed-up screen passes RESULT_OK on to whatever started it from the speed tab.
        assertEquals(Activity.RESULT_OK, shadowOf(cleaning).getResultCode());
    }
}
