/*
 * Each test drives one settings screen with clicks and checks the result where the app keeps it.
 * Stored values are read from LanguagePrefs and SettingsPrefs, started or stopped activities and
 * services from the shadow application, and labels and enabled states from the shown views.
 * MainActivity is opened on a tab through the extra_position extra, and 4 is the tab holding the
 * version and rate rows.
 */
package com.syvovex.batterymanager;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.en.quaratro.dcjwys.R;
import com.syvovex.batterymanager.service.NotificationService;
import com.syvovex.batterymanager.ui.MainActivity;
import com.syvovex.batterymanager.ui.SwitchLanguageActivity;
import com.syvovex.batterymanager.ui.setting.AboutActivity;
import com.syvovex.batterymanager.ui.setting.SettingNotificationActivity;
import com.syvovex.batterymanager.ui.setting.SettingQuickActivity;
import com.syvovex.batterymanager.util.LanguagePrefs;
import com.syvovex.batterymanager.util.SettingsPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screens: language, notification warnings and the notification bar. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void choosingThaiReopensMainActivityInThai() {
        SwitchLanguageActivity activity = Robolectric.buildActivity(SwitchLanguageActivity.class).setup().get();
        // The idle lets RecyclerView lay out its rows, so getChildCount sees them.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.switch_language_rv);
        // Only laid-out rows are searched, so the row labelled 泰文 must be among the first ones
        // shown.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.tv_language_name)).getText().toString().equals("泰文")) {
                list.getChildAt(i).performClick();
            }
        }

        // The choice is stored as the code "th", and the language screen finishes once it has
        // asked for MainActivity again.
        assertEquals("th", LanguagePrefs.getAppLanguage(app));
        assertTrue(activity.isFinishing());
        Intent reopen = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), reopen.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, reopen).setup().get();
        // The first child of nav_bottom_tab is the status tab and its second child is the label. A
        // first character in the Thai block shows the reopened activity took the new language.
        ViewGroup statusTab = (ViewGroup) ((ViewGroup) main.findViewById(R.id.nav_bottom_tab)).getChildAt(0);
        String label = ((TextView) statusTab.getChildAt(1)).getText().toString();
        assertEquals(Character.UnicodeBlock.THAI, Character.UnicodeBlock.of(label.charAt(0)));
    }

    @Test
    public void theVersionRowOpensAbout() {
        Intent start = new Intent(app, MainActivity.class).putExtra("extra_position", 4);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        main.findViewById(R.id.rl_setting_version).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theRateRowWithNoAppStoreLeavesTheAppRunning() {
        Intent start = new Intent(app, MainActivity.class).putExtra("extra_position", 4);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        // checkActivities(true) makes starting an activity that nothing installed can handle
        // throw, as on a device with no app store. The row must handle that and leave the activity
        // running.
        shadowOf(app).checkActivities(true);
        main.findViewById(R.id.rl_setting_praise).performClick();
        assertFalse(main.isFinishing());
    }

    @Test
    public void notificationSettingsStoreTheirValues() {
        SettingNotificationActivity activity = Robolectric.buildActivity(SettingNotificationActivity.class).setup().get();

        // Each click flips a switch from its default. The stored values below show that charge
        // warning and charge full start on and low power starts off.
        activity.findViewById(R.id.sw_setting_charge_warn).performClick();
        activity.findViewById(R.id.sw_setting_charge_full).performClick();
        activity.findViewById(R.id.sw_setting_power_low).performClick();
        Spinner spinner = activity.findViewById(R.id.spinner_setting_temp);
        // The last spinner entry maps to 50 °C, and the selection callback arrives through the
        // looper, hence the idle.
        spinner.setSelection(spinner.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();

        // The charge-warn switch is stored as the notification temperature switch.
        assertFalse(SettingsPrefs.isNotificationTempSwitch(app));
        assertFalse(SettingsPrefs.isChargeFull(app));
        assertTrue(SettingsPrefs.isPowerLow(app));
        assertEquals(50, SettingsPrefs.getNotificationTemp(app));
    }

    @Test
    public void turningTheNotificationOffAsksFirst() {
        SettingQuickActivity activity = Robolectric.buildActivity(SettingQuickActivity.class).setup().get();
        CompoundButton notificationSwitch = activity.findViewById(R.id.sw_setting_notification);
        // checkbox_white is one of the notification style boxes, which are expected to be disabled
        // while the notification is off.
        CompoundButton white = activity.findViewById(R.id.checkbox_white);
        ComponentName service = new ComponentName(app, NotificationService.class);
        // Clears the service starts made during setup, so the next recorded start comes from the
        // dialog.
        shadowOf(app).clearStartedServices();

        // "否": the switch turns back on and the notification stays.
        notificationSwitch.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The pref is not changed until the dialog is answered.
        assertTrue(SettingsPrefs.isNotificationShow(app));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(notificationSwitch.isChecked());
        assertTrue(SettingsPrefs.isNotificationShow(app));
        // Answering no starts the notification service again, so a start is recorded.
        assertEquals(service, shadowOf(app).getNextStartedService().getComponent());

        // "是": the notification service stops and the style boxes are locked.
        notificationSwitch.performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(notificationSwitch.isChecked());
        assertFalse(SettingsPrefs.isNotificationShow(app));
        // Answering yes stops the service, and the stop is read from the shadow application.
        assertEquals(service, shadowOf(app).getNextStoppedService().getComponent());
        assertFalse(white.isEnabled());

        // Opening the screen again leaves the notification service off.
        shadowOf(app).clearStartedServices();
        // A new screen reads isNotificationShow as false and must not start the service.
        Robolectric.buildActivity(SettingQuickActivity.class).setup();
        assertNull(shadowOf(app).getNextStartedService());
    }
}
