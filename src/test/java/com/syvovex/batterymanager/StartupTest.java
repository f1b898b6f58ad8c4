/*
 * Drives the startup flow under Robolectric: FlashActivity's privacy dialog, WelcomeActivity's
 * pages and MainActivity's bottom-bar tabs. The tests observe only views, the latest shown dialog
 * and the class name of the next started activity. Every click is followed by idling the main
 * looper, so work the click posted runs before the assertions. Within one test method, later
 * launches depend on what an earlier answer left behind: a refused dialog is asked again, while an
 * accepted one is skipped.
 */
package com.syvovex.batterymanager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.en.quaratro.dcjwys.R;
import com.quaratro.lib.policy.PolicyDialog;
import com.syvovex.batterymanager.ui.FlashActivity;
import com.syvovex.batterymanager.ui.MainActivity;
import com.syvovex.batterymanager.ui.WelcomeActivity;
import com.syvovex.batterymanager.ui.clean.CleanFragment;
import com.syvovex.batterymanager.ui.fragment.CoolingDownFragment;
import com.syvovex.batterymanager.ui.fragment.SettingFragment;
import com.syvovex.batterymanager.ui.fragment.StatusFragment;
import com.syvovex.batterymanager.ui.speed.MemoryCleanFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    /**
     * Runs every task queued on the paused main looper, including posted dialog changes and
     * fragment transactions.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call yields the next recorded
     * start, or null once none is left.
     */
    private static String nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The classes of the tab fragments in frame_contain that are not hidden. */
    private static List<Class<?>> shownTabs(MainActivity main) {
        // Idling first commits pending fragment transactions, so the hidden flags read below are
        // current.
        idle();
        List<Class<?>> shown = new ArrayList<>();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Only fragments in the tab container count; a tab that was switched away from is
            // still attached but hidden.
            if (fragment.getId() == R.id.frame_contain && !fragment.isHidden()) {
                shown.add(fragment.getClass());
            }
        }
        return shown;
    }

    private static FlashActivity launch() {
        // Each call builds a new FlashActivity; getLatestDialog keeps returning the newest dialog
        // from any launch in the same test.
        FlashActivity flash = Robolectric.buildActivity(FlashActivity.class).setup().get();
        idle();
        return flash;
    }

    @Test
    public void disagreeTwiceClosesAndAgreeingInTheSecondStepIsRemembered() {
        FlashActivity flash = launch();
        Dialog first = ShadowDialog.getLatestDialog();
        first.findViewById(R.id.policy_disagree).performClick();
        idle();
        Dialog second = ShadowDialog.getLatestDialog();
        // The first Disagree replaces the dialog with a second step instead of closing the app.
        assertNotSame(first, second);
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
        assertEquals(View.GONE, second.findViewById(R.id.policy_permission).getVisibility());
        assertTrue(((TextView) second.findViewById(R.id.policy_content)).getText().toString()
                .contains(flash.getString(R.string.app_name)));
        second.findViewById(R.id.policy_disagree).performClick();
        idle();
        assertFalse(second.isShowing());
        // Finishing while no activity was started means the app simply closes.
        assertTrue(flash.isFinishing());
        assertNull(nextStarted(flash));

        // Not agreed: the next launch asks again; Agree in the second step leads on.
        flash = launch();
        Dialog again = ShadowDialog.getLatestDialog();
        // A new PolicyDialog instance proves that this launch asked again rather than reusing the
        // old dialog.
        assertTrue(again instanceof PolicyDialog && again != second && again.isShowing());
        again.findViewById(R.id.policy_disagree).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.policy_agree).performClick();
        idle();
        assertEquals(MainActivity.class.getName(), nextStarted(flash));

        // Agreed: the next launch shows no dialog and goes straight on.
        Dialog last = ShadowDialog.getLatestDialog();
        flash = launch();
        // The latest dialog being unchanged shows that this launch created no dialog at all.
        assertSame(last, ShadowDialog.getLatestDialog());
        assertFalse(last.isShowing());
        assertEquals(MainActivity.class.getName(), nextStarted(flash));
        assertTrue(flash.isFinishing());
    }

    @Test
    @Config(qualifiers = "zh")
    public void chineseFirstLaunchShowsWelcomeUntilSkipped() {
        FlashActivity flash = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("电池管理", ((TextView) dialog.findViewById(R.id.policy_name)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.policy_content)).getText().toString().contains("电池管理用户协议与隐私政策"));
        dialog.findViewById(R.id.policy_agree).performClick();
        idle();
        assertEquals(WelcomeActivity.class.getName(), nextStarted(flash));
        assertTrue(flash.isFinishing());

        // Robolectric only records the intent for WelcomeActivity without starting it, so the test
        // builds that activity itself.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        idle();
        welcome.findViewById(R.id.btn_welcome_jump).performClick();
        idle();
        assertEquals(MainActivity.class.getName(), nextStarted(welcome));
        assertTrue(welcome.isFinishing());

        // The first launch is done: the next launch goes straight to MainActivity.
        flash = launch();
        assertEquals(MainActivity.class.getName(), nextStarted(flash));
    }

    @Test
    public void lastWelcomePageButtonLeadsToMain() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ViewPager pager = welcome.findViewById(R.id.pager_welcome);
        View skip = welcome.findViewById(R.id.btn_welcome_jump);
        View button = null;
        // Item 0 has pages 0 and 1 loaded, item 2 pages 1 and 2: only the last page has the button.
        for (int item : new int[]{0, 2}) {
            // Passing false skips the smooth scroll, so one idle is enough to settle the pages.
            pager.setCurrentItem(item, false);
            idle();
            button = null;
            for (int i = 0; i < pager.getChildCount(); i++) {
                View candidate = pager.getChildAt(i).findViewById(R.id.btn_welcome_experience);
                if (candidate.getVisibility() == View.VISIBLE) {
                    // At most one loaded page may show the button.
                    assertNull(button);
                    button = candidate;
                }
            }
            // The button is visible only on page 2, and the skip button is hidden there; the loop
            // ends with button set from page 2.
            assertEquals(item == 2, button != null);
            assertEquals(item == 2 ? View.GONE : View.VISIBLE, skip.getVisibility());
        }
        button.performClick();
        idle();
        assertEquals(MainActivity.class.getName(), nextStarted(welcome));
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void tappingTheBarShowsThatTabsFragment() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup bar = main.findViewById(R.id.nav_bottom_tab);
        Class<?>[] expected = {CleanFragment.class, CoolingDownFragment.class, MemoryCleanFragment.class,
                SettingFragment.class, StatusFragment.class};
        // Tab index 0 is the tab shown at start, so it is tapped last to check switching back to
        // it; tab i is paired with expected[i].
        int[] taps = {1, 2, 3, 4, 0};
        for (int i = 0; i < taps.length; i++) {
            bar.getChildAt(taps[i]).performClick();
            assertEquals(Collections.singletonList(expected[i]), shownTabs(main));
            assertTrue(bar.getChildAt(taps[i]).isSelected());
        }
        // Five fragments after five tabs, with the first tab revisited, means each tab fragment is
        // created once and then hidden or shown, not replaced.
        assertEquals(5, main.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void extraPositionPicksTheShownTab() {
        // Position 2 maps to the same tab the bar's third child selects.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("extra_position", 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals(Collections.singletonList(CoolingDownFragment.class), shownTabs(main));
        ViewGroup bar = main.findViewById(R.id.nav_bottom_tab);
        assertTrue(bar.getChildAt(2).isSelected());
        assertFalse(bar.getChildAt(0).isSelected());
    }
}
