package com.quaratro.lib.loading;

import android.app.Activity;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

/**
 * 加载等待框Utils
 */
public class LoadingUtils {
    /**
     * Created on the first call to getInstance.
     */
    private static LoadingUtils INSTANCE;
    private LoadingDialog dialog;

    public static LoadingUtils getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new LoadingUtils();
        }
        return INSTANCE;
    }


    public void hide() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    /**
     * Applies only to the dialog created by the last show(); before the first show it does
     * nothing.
     */
    public LoadingUtils setBackground(@DrawableRes int background) {
        if (dialog != null) {
            dialog.setBackground(background);
        }
        return this;
    }

    public LoadingUtils setCancel(boolean cancel) {
        if (dialog != null) {
            dialog.setCancel(cancel);
        }
        return this;
    }

    public LoadingUtils setDimAmount(float v) {
        if (dialog != null) {
            dialog.setDimAmount(v);
        }
        return this;
    }

    public LoadingUtils setText(@StringRes int text) {
        if (dialog != null) {
            dialog.setStrRes(text);
        }
        return this;
    }

    /**
     * Any dialog still showing is dismissed first, so at most one loading dialog is visible, and
     * each call builds a fresh dialog.
     */
    public void show(Activity activity) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new LoadingDialog(activity);
        dialog.show();
    }
}
