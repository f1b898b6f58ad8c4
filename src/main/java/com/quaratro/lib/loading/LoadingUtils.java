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
    /**
     * Settings made while no dialog is showing, kept for the next show().
     */
    private Integer background, text;
    private Float dimAmount;
    private Boolean cancel;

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
     * Applies to the dialog that is showing; with none showing, to the one the next show() builds.
     */
    public LoadingUtils setBackground(@DrawableRes int background) {
        if (dialog != null && dialog.isShowing()) {
            dialog.setBackground(background);
        } else {
            this.background = background;
        }
        return this;
    }

    public LoadingUtils setCancel(boolean cancel) {
        if (dialog != null && dialog.isShowing()) {
            dialog.setCancel(cancel);
        } else {
            this.cancel = cancel;
        }
        return this;
    }

    public LoadingUtils setDimAmount(float v) {
        if (dialog != null && dialog.isShowing()) {
            dialog.setDimAmount(v);
        } else {
            this.dimAmount = v;
        }
        return this;
    }

    public LoadingUtils setText(@StringRes int text) {
        if (dialog != null && dialog.isShowing()) {
            dialog.setStrRes(text);
        } else {
            this.text = text;
        }
        return this;
    }

    /**
     * Any dialog still showing is dismissed first, so at most one loading dialog is visible, and
     * each call builds a fresh dialog with the settings made since the last show().
     */
    public void show(Activity activity) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new LoadingDialog(activity);
        if (background != null) dialog.setBackground(background);
        if (text != null) dialog.setStrRes(text);
        if (dimAmount != null) dialog.setDimAmount(dimAmount);
        if (cancel != null) dialog.setCancel(cancel);
        background = text = null;
        dimAmount = null;
        cancel = null;
        dialog.show();
    }
}
