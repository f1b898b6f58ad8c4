/*
 * Opens the system share sheet for a piece of text: ShareLauncher.share builds a plain-text
 * ACTION_SEND intent and starts it through a chooser titled with the app's share string.
 */
package com.syvovex.batterymanager.util;

import android.app.Activity;
import android.content.Intent;

import com.en.quaratro.dcjwys.R;

public class ShareUtil {

    public static class ShareLauncher {

        /**
         * Opens the system share sheet with the text as plain text.
         */
        public static void share(Activity activity, String text) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, text);
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
        }
    }
}
