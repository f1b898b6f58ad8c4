/*
 * Runs the nested Launch test through JUnitCore from a plain main method, prints the stack trace
 * of each failure and exits with 0 on success or 1 otherwise. Launch registers the
 * external-storage documents provider, builds FlashActivity through its lifecycle and drains the
 * main looper. It then walks the decor view of the activity and of the latest dialog, if one is
 * still showing, and prints each visible non-empty text in depth-first order.
 */
package com.syvovex.batterymanager;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ProviderInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.externalstorage.ExternalStorageProvider;
import com.syvovex.batterymanager.ui.FlashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app on Robolectric, its host here: the application comes up from the manifest, the
 * launcher activity FlashActivity is started and shown, and the texts on the screen (the privacy
 * dialog included) are printed. Run it with the README's start command.
 */
public class StartApp {

    public static void main(String[] args) {
        // runClasses honours Launch's @RunWith, so Robolectric sets up its Android environment for
        // that class even though main itself starts on a plain JVM.
        Result result = JUnitCore.runClasses(Launch.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Launch {
        @Test
        public void start() {
            System.out.println("Application: " + App.getInstance().getClass().getName());
            // The device's documents provider, which the clean tab reads, registered as the host would.
            ProviderInfo info = new ProviderInfo();
            info.authority = "com.android.externalstorage.documents";
            info.exported = true;
            info.grantUriPermissions = true;
            info.readPermission = info.writePermission = "android.permission.MANAGE_DOCUMENTS";
            // create(info) registers the provider under this authority before the activity exists,
            // so lookups of that authority during startup find it.
            Robolectric.buildContentProvider(ExternalStorageProvider.class).create(info);
            Activity activity = Robolectric.buildActivity(FlashActivity.class).setup().get();
            // Tasks the activity posted during startup, such as showing a dialog, only run once
            // the paused main looper is idled.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            System.out.println("Activity: " + activity.getClass().getName());
            System.out.println("Screen texts:");
            printTexts(activity.getWindow().getDecorView());
            // getLatestDialog is null when no dialog was ever shown; the isShowing check also
            // skips a dialog that was already dismissed.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("Dialog texts:");
                printTexts(dialog.getWindow().getDecorView());
            }
        }

        private static void printTexts(View view) {
            // An INVISIBLE or GONE view is skipped together with all of its children.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView) {
                CharSequence text = ((TextView) view).getText();
                if (text.length() > 0) {
                    System.out.println("  " + text);
                }
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    printTexts(group.getChildAt(i));
                }
            }
        }
    }
}
