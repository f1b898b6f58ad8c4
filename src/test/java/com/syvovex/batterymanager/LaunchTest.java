/*
 * Drives a fresh start through the launch path under Robolectric. The splash activity shows the
 * policy dialog, and agreeing finishes the splash and starts MainActivity. MainActivity then opens
 * on the status tab. The intent captured from the splash is handed to the next activity build, so
 * MainActivity gets the same extras a real start would carry.
 */
package com.syvovex.batterymanager;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.en.quaratro.dcjwys.R;
import com.quaratro.lib.policy.PolicyDialog;
import com.syvovex.batterymanager.ui.FlashActivity;
import com.syvovex.batterymanager.ui.MainActivity;
import com.syvovex.batterymanager.ui.fragment.StatusFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherShowsPolicyThenMainStatusTab() {
        assertTrue(App.getInstance() instanceof App);
        FlashActivity flash = Robolectric.buildActivity(FlashActivity.class).setup().get();
        // Idling the main looper runs work the splash left pending during setup, so the dialog is
        // up before getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PolicyDialog);
        assertTrue(dialog.isShowing());
        String appName = flash.getString(R.string.app_name);
        assertEquals(appName, ((TextView) dialog.findViewById(R.id.policy_name)).getText().toString());
        // The policy text is expected to name the app, so it is checked for the app name as well
        // as the title.
        assertTrue(((TextView) dialog.findViewById(R.id.policy_content)).getText().toString().contains(appName));

        // Agreeing is what lets the launch go on, and the idle after it lets any work the click
        // left on the main looper run before the checks.
        dialog.findViewById(R.id.policy_agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!dialog.isShowing() && flash.isFinishing());
        Intent next = shadowOf(flash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // frame_contain holds the tab fragments, so a visible StatusFragment there means the
        // status tab is selected first.
        Fragment tab = main.getSupportFragmentManager().findFragmentById(R.id.frame_contain);
        assertTrue(tab instanceof StatusFragment);
        assertTrue(tab.isVisible());
    }
}
