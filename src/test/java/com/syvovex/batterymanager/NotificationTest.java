/*
 * The tests reach the service only through the platform: they send sticky battery broadcasts,
 * start it through a Robolectric controller, and read what it posted from the shadow notification
 * manager. Posted notifications are looked up by id: 1 for the ongoing notification, 100 for the
 * heat warning and 99 for the charge-finished notice. Timing rules are checked by idling the main
 * looper for set durations, which moves the clock the service reads. Settings go through
 * SettingsPrefs, so a test that needs one sets it before starting the service.
 */
package com.syvovex.batterymanager;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.en.quaratro.dcjwys.R;
import com.syvovex.batterymanager.service.NotificationService;
import com.syvovex.batterymanager.ui.ChargingScreenSaverActivity;
import com.syvovex.batterymanager.util.SettingsPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * NotificationService started with the notification on (the default), and what its receivers do with
 * battery broadcasts. The service package is instrumented so that its clock is the test's clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.syvovex.batterymanager.service")
public class NotificationTest {

    /**
     * JUnit makes a new instance per test, so these initializers give each test the application
     * and notification shadow Robolectric built for it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);
    private final ShadowNotificationManager notifications = shadowOf(manager);

    /** A sticky ACTION_BATTERY_CHANGED at level 80 %, as the system sends it. */
    private void battery(int status, int tenthsOfDegree) {
        // The broadcast is sticky, so a receiver registered later, such as the service's in the
        // first test, still gets the last battery state. Level 80 over scale 100 fixes the charge
        // at 80 %, so only status and temperature vary between calls.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, tenthsOfDegree)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
        // Broadcast receivers run on the main looper, and idling makes them run before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void startService() {
        // create() then startCommand with flags 0 and start id 1, the order the system uses; the
        // ongoing notification is read right after this returns.
        Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
    }

    private String ongoingText(int id) {
        // The ongoing notification uses a custom RemoteViews layout, so its text is read by
        // inflating contentView into a throwaway parent and finding the view by id.
        View shown = notifications.getNotification(1).contentView.apply(app, new FrameLayout(app));
        return ((TextView) shown.findViewById(id)).getText().toString();
    }

    @Test
    public void startingTheServiceShowsTheOngoingNotificationWithTheStickyTemperature() {
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 370);
        startService();

        Notification ongoing = notifications.getNotification(1);
        assertNotNull(ongoing);
        assertTrue((ongoing.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // 370 tenths of a degree is 37.0 °C, shown as the whole number "37", and it counts as
        // normal.
        assertEquals("37", ongoingText(R.id.tv_notification_temp));
        assertEquals(app.getString(R.string.normal), ongoingText(R.id.tv_notification_status));
    }

    @Test
    public void hotBatteryWarnsOnceInTenMinutesAndNoRemindCancelsAndSwitchesOff() throws Exception {
        startService();
        // Past the 2 s between refreshes of the ongoing notification.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // 450 tenths is 45 °C, which must raise the warning under id 100 and turn the ongoing
        // status to unusual.
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 450);
        Notification warning = notifications.getNotification(100);
        assertNotNull(warning);
        // From Android 8 a notification without a channel the app made is not shown.
        String channel = warning.getChannelId();
        assertTrue("on a channel the app made", channel != null && manager.getNotificationChannel(channel) != null);
        assertEquals("45", ongoingText(R.id.tv_notification_temp));
        assertEquals(app.getString(R.string.unusual), ongoingText(R.id.tv_notification_status));

        // Five minutes after the first warning is still inside the 10-minute quiet period, so the
        // same Notification object must still be posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 460);
        assertSame("no second warning within 10 minutes", warning, notifications.getNotification(100));

        // 5 + 6 = 11 minutes since the first warning, past the quiet period, so a new Notification
        // object replaces it under id 100.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 460);
        Notification first = warning;
        warning = notifications.getNotification(100);
        assertNotSame("a new warning after 10 minutes", first, warning);

        // The "no remind" action goes to CalRemindTimeReceiver.
        PendingIntent noRemind = warning.actions[0].actionIntent;
        // send() delivers the action the way a tap would, and the idle lets the receiver run.
        noRemind.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(notifications.getNotification(100));
        // Besides cancelling id 100, the receiver turns the temperature switch off in
        // SettingsPrefs, and that is what stops later warnings.
        assertFalse(SettingsPrefs.isNotificationTempSwitch(app));

        // Another 11 minutes also clears the quiet period, so a missing warning can only come from
        // the switch being off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 460);
        assertNull("no warning with the switch off", notifications.getNotification(100));
    }

    @Test
    public void chargingThatTurnsFullPostsTheChargeFinishedNoticeOnce() {
        // The charge-finished notice depends on this setting, which is set before the service
        // starts.
        SettingsPrefs.setChargeFull(app, true);
        startService();
        battery(BatteryManager.BATTERY_STATUS_CHARGING, 300);
        // Charging alone posts nothing under id 99; the notice needs the change to full.
        assertNull(notifications.getNotification(99));

        battery(BatteryManager.BATTERY_STATUS_FULL, 300);
        Notification notice = notifications.getNotification(99);
        assertEquals(app.getString(R.string.charge_finish), notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        battery(BatteryManager.BATTERY_STATUS_FULL, 300);
        // A second full broadcast must not post again, and the same object under id 99 shows that
        // nothing new went out.
        assertSame("posted once", notice, notifications.getNotification(99));
    }

    @Test
    public void chargingWithNoScreenShowingOpensTheChargingScreenWhichClosesOnUnplug() {
        startService();
        // 410 tenths is 41 °C. Plugging in must start the charging screen, and the start is read
        // from the application because it comes from the service rather than an activity.
        battery(BatteryManager.BATTERY_STATUS_CHARGING, 410);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ChargingScreenSaverActivity.class.getName(), started.getComponent().getClassName());
        // Only create() runs here, so the first render can be checked before start and resume.
        ActivityController<ChargingScreenSaverActivity> screen =
                Robolectric.buildActivity(ChargingScreenSaverActivity.class, started).create();
        Activity activity = screen.get();
        // The first render comes from the launching intent: 41 °C is over the 40 °C threshold.
        assertEquals("41", ((TextView) activity.findViewById(R.id.tv_screen_temperature)).getText().toString());
        assertEquals(R.drawable.bg_screen_red,
                shadowOf(activity.findViewById(R.id.rl_screen_bg).getBackground()).getCreatedFromResId());
        // Once resumed the screen is listening, and it must not finish on its own.
        screen.start().resume();
        assertFalse(activity.isFinishing());

        // A discharging broadcast stands for unplugging, and the screen must finish itself on it.
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 400);
        assertTrue(activity.isFinishing());
    }
}
