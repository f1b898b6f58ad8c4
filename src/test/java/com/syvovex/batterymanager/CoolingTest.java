/*
 * Robolectric tests for the cooling tab and the screens it opens. Before each test, setUp
 * registers a usage-access settings screen and usage stats for four packages, three of which it
 * installs. showCoolingTab opens MainActivity on the cooling tab; the tests then step the main
 * looper's clock past the delayed scan and inspect the intent it starts. Its process_app_status
 * and process_app_data extras drive CoolingDownActivity, and that screen's cool-down starts
 * CoolingDownFinishActivity with the number of apps closed and the new temperature. Other tests
 * cover the usage-access dialog, the brightness permission prompt and leaving the tab before the
 * scan.
 */
package com.syvovex.batterymanager;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.en.quaratro.dcjwys.R;
import com.syvovex.batterymanager.bean.AppProcessInfo;
import com.syvovex.batterymanager.ui.MainActivity;
import com.syvovex.batterymanager.ui.coolingdown.CoolingDownActivity;
import com.syvovex.batterymanager.ui.coolingdown.CoolingDownFinishActivity;
import com.syvovex.batterymanager.util.BatteryPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cooling tab: its scan of the apps used in the last day, the cooling screen and its result.
 */
@RunWith(RobolectricTestRunner.class)
public class CoolingTest {

    /**
     * Application whose package manager, usage stats, app ops and preferences the tests set up.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Two user apps (the first used longer), one system app and the app itself, used in the last hour. */
    @Before
    public void setUp() {
        // A resolvable usage-access settings screen; one test removes it to check that the tab
        // then stops asking for access.
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "UsageAccessSettings";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), settings);
        // Stats go into both the daily and best intervals, so the scan finds them whichever
        // interval it asks for.
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE));
        // The app itself is used too: it is left out of the apps to close.
        String[] packages = {"com.example.maps", "com.example.chat", "com.example.system", app.getPackageName()};
        // Every app was used during the last hour: its first time stamp is an hour back and its
        // last is now.
        long now = System.currentTimeMillis();
        for (int i = 0; i < packages.length; i++) {
            for (int interval : new int[]{UsageStatsManager.INTERVAL_DAILY, UsageStatsManager.INTERVAL_BEST}) {
                // Foreground time falls by 100 s per index: maps 600 s, chat 500 s, system 400 s
                // and this app 300 s.
                usage.addUsageStats(interval, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                        .setPackageName(packages[i]).setFirstTimeStamp(now - 3_600_000).setLastTimeStamp(now)
                        .setTotalTimeInForeground(600_000 - i * 100_000).build());
            }
            // The app's own package gets usage stats but is not installed as a separate package.
            if (i == 3) {
                break;
            }
            PackageInfo info = new PackageInfo();
            info.packageName = packages[i];
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = packages[i];
            // substring(12) drops the 12-character "com.example." prefix, so the labels read maps,
            // chat and system.
            info.applicationInfo.nonLocalizedLabel = packages[i].substring(12);
            // Only the third package is marked as a system app, which keeps it out of the apps to
            // close.
            info.applicationInfo.flags = i == 2 ? ApplicationInfo.FLAG_SYSTEM : 0;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
    }

    private MainActivity showCoolingTab() {
        // Position 2 opens the cooling tab.
        Intent intent = new Intent(app, MainActivity.class).putExtra("extra_position", 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Runs the tab's start-up work without moving the clock, so the 1 s delay before the scan
        // is still pending.
        shadowOf(getMainLooper()).idle();
        return main;
    }

    /** The cooling screen the tab opens at 45 °C, once its scan is done. */
    private Intent hotScan() {
        // 45 °C is hot enough for the scan to send the hot status.
        BatteryPrefs.setTemperature(app, 45);
        MainActivity main = showCoolingTab();
        // One second until the scan starts, then a check animation of at most 12 s.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(14));
        // The intent of the screen the scan opened, or null if none started.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void hotScanOpensCoolingAndCoolDownKeepsTheCheckedApp() {
        Intent started = hotScan();
        assertEquals(CoolingDownActivity.class.getName(), started.getComponent().getClassName());
        // Status 2 belongs to a hot battery with apps to close; a cool one gives 0, as a later
        // test shows.
        assertEquals(2, started.getIntExtra("process_app_status", -1));
        List<AppProcessInfo> apps = started.getParcelableArrayListExtra("process_app_data");
        Set<String> names = new HashSet<>();
        for (AppProcessInfo info : apps) {
            names.add(info.getPackName());
        }
        // Only the two user apps remain: the system app and the app itself are left out.
        assertEquals(Set.of("com.example.maps", "com.example.chat"), names);

        CoolingDownActivity cooling = Robolectric.buildActivity(CoolingDownActivity.class, started).setup().get();
        ((RecyclerView) cooling.findViewById(R.id.recycler_cooling_down)).scrollToPosition(4);
        shadowOf(getMainLooper()).idle();
        RecyclerView list = cooling.findViewById(R.id.list_cooling);
        // Rows run longest use first; unticking the box keeps that app open.
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        // Maps comes first with 600 s of use against chat's 500 s.
        assertEquals("maps", ((TextView) first.findViewById(R.id.tv_item_name)).getText().toString());
        first.findViewById(R.id.check_item).performClick();
        // With maps unticked, cooling down closes only chat.
        cooling.findViewById(R.id.rl_cooling_down).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));

        // The closed app leaves the list; only the kept maps row is left.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("maps", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_item_name)).getText().toString());
        Intent finish = shadowOf(cooling).getNextStartedActivity();
        assertEquals(CoolingDownFinishActivity.class.getName(), finish.getComponent().getClassName());
        // One app closed: chat.
        assertEquals(1, finish.getIntExtra("num", -1));
        int temp = finish.getIntExtra("temp", -1);
        // From 45 °C the result is 38 or 39, a drop of 6 or 7 degrees.
        assertTrue("cooled to " + temp, temp == 38 || temp == 39);
        // Setting up the finish screen stores the cooled temperature.
        Robolectric.buildActivity(CoolingDownFinishActivity.class, finish).setup();
        assertEquals(temp, BatteryPrefs.getCoolingDownTemperature(app));
    }

    /** Taps "Cool down" at once on the cooling screen that start opens; returns the finish screen it starts. */
    private Intent coolDownRightAway(Intent start) {
        CoolingDownActivity cooling = Robolectric.buildActivity(CoolingDownActivity.class, start).setup().get();
        cooling.findViewById(R.id.rl_cooling_down).performClick();
        // 3 s is enough for the cool-down to finish and open the finish screen.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));

        Intent finish = shadowOf(cooling).getNextStartedActivity();
        assertEquals(CoolingDownFinishActivity.class.getName(), finish.getComponent().getClassName());
        return finish;
    }

    @Test
    public void coolDownRightAwayOnTheDefaultScreenClosesTheTickedApps() {
        // The app-list row is below the fold and has not been bound yet.
        assertEquals(2, coolDownRightAway(hotScan()).getIntExtra("num", -1));
    }

    @Test
    public void coolDownWithNoAppListFinishesWithNoneClosed() {
        // No app list at all: the screen must still finish, with 0 apps closed.
        Intent start = new Intent(app, CoolingDownActivity.class).putExtra("process_app_status", 2);
        assertEquals(0, coolDownRightAway(start).getIntExtra("num", -1));
    }

    @Test
    public void manyAppsWithEqualUseAreListed() {
        ArrayList<AppProcessInfo> apps = new ArrayList<>();
        // 32 apps whose use takes only three values: 11 at 0 min, 11 at 1 min and 10 at 2 min, so
        // many rows tie.
        for (int i = 0; i < 32; i++) {
            AppProcessInfo info = new AppProcessInfo();
            info.setPackName("com.example.app" + i);
            info.setAppName("app" + i);
            info.setApplicationInfo(new ApplicationInfo());
            // Every third app has the same use: 0, 1 or 2 minutes.
            info.setForegroundTime(i % 3 * 60_000L);
            apps.add(info);
        }
        Intent start = new Intent(app, CoolingDownActivity.class)
                .putParcelableArrayListExtra("process_app_data", apps).putExtra("process_app_status", 2);
        CoolingDownActivity cooling = Robolectric.buildActivity(CoolingDownActivity.class, start).setup().get();
        ((RecyclerView) cooling.findViewById(R.id.recycler_cooling_down)).scrollToPosition(4);
        shadowOf(getMainLooper()).idle();

        // Ties in use must not drop any app: all 32 rows are listed.
        assertEquals(32, ((RecyclerView) cooling.findViewById(R.id.list_cooling)).getAdapter().getItemCount());
    }

    @Test
    public void theBrightnessPromptComesBackAfterBeingDismissed() {
        // The app may not change system settings.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        Intent start = new Intent(app, CoolingDownActivity.class).putExtra("process_app_status", 0);
        CoolingDownActivity cooling = Robolectric.buildActivity(CoolingDownActivity.class, start).setup().get();
        SeekBar brightness = cooling.findViewById(R.id.seek_cooling_screen);
        // Moving the slider while the app may not write settings brings up the permission prompt.
        brightness.setProgress(30);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.screen_change_hint),
                ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        // The back key.
        prompt.cancel();
        shadowOf(getMainLooper()).idle();

        brightness.setProgress(60);
        // The second slider change shows a fresh dialog, and it is showing.
        assertNotSame(prompt, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withoutAUsageAccessScreenTheCheckRunsWithoutAsking() {
        // With no usage-access screen to send the user to, the check has nothing to ask for.
        shadowOf(app.getPackageManager()).removeResolveInfosForIntent(
                new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), "com.android.settings");
        // Clears the usage stats, so the query finds no usage.
        ShadowUsageStatsManager.reset();
        MainActivity main = showCoolingTab();
        main.findViewById(R.id.tv_cooling_check).performClick();
        // 14 s covers the 1 s delay and the longest check animation.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(14));

        // No dialog was shown, yet the cooling screen still opened.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(CoolingDownActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void statusIsZeroWhenCoolOrCooledInTheLastFiveMinutes() {
        // With no temperature set, the scan reports status 0.
        MainActivity cool = showCoolingTab();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertEquals(0, shadowOf(cool).getNextStartedActivity().getIntExtra("process_app_status", -1));

        BatteryPrefs.setTemperature(app, 45);
        // A cool-down one minute ago falls within five minutes, so even at 45 °C the status stays
        // 0.
        BatteryPrefs.setCoolingDownTime(app, System.currentTimeMillis() - 60_000);
        MainActivity cooledRecently = showCoolingTab();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertEquals(0, shadowOf(cooledRecently).getNextStartedActivity().getIntExtra("process_app_status", -1));
    }

    @Test
    public void leavingTheTabBeforeTheScanStartsCancelsIt() {
        MainActivity main = showCoolingTab();
        ((ViewGroup) main.findViewById(R.id.nav_bottom_tab)).getChildAt(4).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void withoutUsageAccessTheCheckAsksForIt() {
        ShadowUsageStatsManager.reset(); // no usage access: the stats query answers nothing
        MainActivity main = showCoolingTab();
        main.findViewById(R.id.tv_cooling_check).performClick();
        shadowOf(getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.dialog_app_usage),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }
}
