/*
 * Shows a borderless loading box: a container layout, an animated LoadingView and a line of text.
 * Background, text, dim level and cancelability are kept in fields until onCreate, which runs at
 * the first show and applies them to the window and views. The view's animation follows the host
 * activity's lifecycle only when the context is an AppCompatActivity.
 */
package com.quaratro.lib.loading;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

/**
 * 加载等待框
 */
public class LoadingDialog extends Dialog {
    private Context context;
    private int background = R.drawable.loading_view_bg;
    private int strRes =  R.string.loading;
    /**
     * 0 leaves the screen behind the dialog undimmed.
     */
    private float dimAmount = 0f;
    /**
     * False by default, so the dialog ignores the back key and outside touches until
     * setCancel(true) is called.
     */
    private boolean cancelDialog;

    /**
     * Package-private, so it is built from within this package, as LoadingUtils.show does.
     */
    LoadingDialog(Context context) {
        super(context);
        this.context = context;
    }

    private void initView() {
        LinearLayout loadingLayout = findViewById(R.id.loading_view);
        loadingLayout.setBackgroundResource(background);
        LoadingView loadingView = findViewById(R.id.loading);
        // Any other context leaves the view without a lifecycle, and enableAnim never starts the
        // animation, because it needs a lifecycle that is at least STARTED.
        if (context instanceof AppCompatActivity)
            loadingView.setLifecycle(((AppCompatActivity) context).getLifecycle());
        loadingView.enableAnim();
        TextView tv = findViewById(R.id.loading_text);
        tv.setText(strRes);
    }

    /**
     * Applies the fields above once per dialog; the setters change a dialog that is showing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.loading_dialog_view);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background leaves only the container background set in initView
            // visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = dimAmount;
        }
        setCanceledOnTouchOutside(cancelDialog);
        setCancelable(cancelDialog);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Drops the activity reference after dismissal; only initView reads it, and
                // onCreate runs that before this listener can fire.
                context = null;
            }
        });
        // Runs after setContentView because it looks up views of the inflated layout.
        initView();
    }

    public void setBackground(@DrawableRes int backgroundRes) {
        this.background = backgroundRes;
        if (isShowing()) findViewById(R.id.loading_view).setBackgroundResource(backgroundRes);
    }

    public void setStrRes(@StringRes int strRes) {
        this.strRes = strRes;
        if (isShowing()) ((TextView) findViewById(R.id.loading_text)).setText(strRes);
    }

    public void setCancel(boolean cancel) {
        this.cancelDialog = cancel;
        // Unlike the other setters, this takes effect at once whether or not the dialog is
        // showing.
        setCanceledOnTouchOutside(cancel);
        setCancelable(cancel);
    }

    public void setDimAmount(float v) {
        this.dimAmount = v;
        getWindow().setDimAmount(v);
    }
}
