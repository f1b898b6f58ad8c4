/*
 * Checks the loading dialog that the LoadingUtils singleton shows over an activity. The tests
 * cover showing and hiding it, repeated show and hide cycles that leave no lifecycle observers
 * behind, and how its setters act before a show and during one. Each test builds a fresh
 * AboutActivity as host. Because LoadingUtils is shared across tests, the @After hook hides any
 * dialog a failing test left up.
 */
package com.syvovex.batterymanager;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LifecycleRegistry;

import com.quaratro.lib.loading.LoadingUtils;
import com.quaratro.lib.loading.LoadingView;
import com.quaratro.lib.loading.R;
import com.syvovex.batterymanager.ui.setting.AboutActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

    private AboutActivity activity;

    @Before
    public void startActivity() {
        activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
    }

    /**
     * Runs even when a test fails, so a showing dialog does not carry into the next test through
     * the shared singleton.
     */
    @After
    public void hideDialog() {
        LoadingUtils.getInstance().hide();
    }

    /**
     * Shows the dialog, idles so the show takes effect, asserts that the newest dialog Robolectric
     * recorded is showing, then returns it; callers rely on that being the one LoadingUtils just
     * made.
     */
    private Dialog show() {
        LoadingUtils.getInstance().show(activity);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void showThenHide() {
        Dialog dialog = show();
        assertEquals(activity.getString(R.string.loading), ((TextView) dialog.findViewById(R.id.loading_text)).getText().toString());
        View loading = dialog.findViewById(R.id.loading);
        assertTrue(loading instanceof LoadingView);
        assertTrue(loading.isShown());

        LoadingUtils.getInstance().hide();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void hiddenDialogsLeaveTheActivityLifecycle() {
        // The count taken before any show is the baseline. If each show added an observer that
        // hide did not remove, three cycles would leave the count three higher.
        int observers = ((LifecycleRegistry) activity.getLifecycle()).getObserverCount();
        for (int i = 0; i < 3; i++) {
            show();
            LoadingUtils.getInstance().hide();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(observers, ((LifecycleRegistry) activity.getLifecycle()).getObserverCount());
    }

    @Test
    public void settersBeforeShowApplyToTheNextDialogOnly() {
        // Setters called with no dialog showing are expected to apply to the next show and then be
        // dropped. The second show below must come back with the default loading text.
        LoadingUtils.getInstance().setText(com.en.quaratro.dcjwys.R.string.app_name).setCancel(true);
        Dialog dialog = show();
        assertEquals(activity.getString(com.en.quaratro.dcjwys.R.string.app_name), ((TextView) dialog.findViewById(R.id.loading_text)).getText().toString());
        assertTrue(shadowOf(dialog).isCancelable());

        LoadingUtils.getInstance().hide();
        dialog = show();
        assertEquals(activity.getString(R.string.loading), ((TextView) dialog.findViewById(R.id.loading_text)).getText().toString());
    }

    @Test
    public void settersChangeTheShowingDialog() {
        Dialog dialog = show();
        // With a dialog already showing, each setter is expected to change that dialog in place.
        // The idle lets any change posted to the main thread land before the checks.
        LoadingUtils.getInstance().setText(com.en.quaratro.dcjwys.R.string.app_name).setCancel(true).setDimAmount(0.5f)
                .setBackground(com.en.quaratro.dcjwys.R.drawable.pager_1);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(com.en.quaratro.dcjwys.R.string.app_name), ((TextView) dialog.findViewById(R.id.loading_text)).getText().toString());
        assertTrue(shadowOf(dialog).isCancelable());
        assertEquals(0.5f, dialog.getWindow().getAttributes().dimAmount, 0f);
        // A BitmapDrawable on loading_view shows the drawable resource was loaded and set as that
        // view's background.
        assertTrue(dialog.findViewById(R.id.loading_view).getBackground() instanceof BitmapDrawable);
    }
}
