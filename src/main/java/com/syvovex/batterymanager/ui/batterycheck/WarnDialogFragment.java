/*
 * Shows a non-cancelable warning dialog whose icon, message, button texts and button visibility
 * are stored by setters and applied when its view is built. The negative and praise buttons each
 * dismiss the dialog and then report the choice to an optional DialogActionListener, while the
 * close icon only dismisses.
 */
package com.syvovex.batterymanager.ui.batterycheck;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.en.quaratro.dcjwys.R;

public class WarnDialogFragment extends DialogFragment {

    private int iconRes;            //图片资源
    private String messageText, negativeText, praiseText;
    /**
     * Both flags start false, so the praise button and close icon stay hidden unless enabled
     * first.
     */
    private boolean closeVisible = false, praiseVisible;
    private DialogActionListener finishListener;

    /**
     * The setters only store values; onCreateView reads them, so they must be called before the
     * dialog is shown to take effect.
     */
    public void setNegativeText(String negativeText) {
        this.negativeText = negativeText;
    }

    public void setPraiseText(String praiseText) {
        this.praiseText = praiseText;
    }

    public void setMessage(String messageText) {
        this.messageText = messageText;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setCloseVisible(boolean state) {
        closeVisible = state;
    }

    public void setPraiseVisible(boolean state) {
        praiseVisible = state;
    }

    public void setFinishListener(DialogActionListener finishListener) {
        this.finishListener = finishListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside touches leave the dialog open, so only its buttons close it.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fix_battery, container, false);
        requireDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window, so only the layout's own background shows.
        requireDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView ivFixDialog = view.findViewById(R.id.img_fix_dialog);
        TextView tvMessage = view.findViewById(R.id.tv_fix_message);
        TextView tvCancel = view.findViewById(R.id.tv_fix_cancel);
        TextView tvPraise = view.findViewById(R.id.tv_fix_praise);
        ImageView ivClose = view.findViewById(R.id.img_fix_close);
        // A zero icon or an empty text keeps whatever the layout itself defines.
        if (iconRes != 0) ivFixDialog.setImageResource(iconRes);
        if (!TextUtils.isEmpty(messageText)) tvMessage.setText(messageText);
        if (!TextUtils.isEmpty(negativeText)) tvCancel.setText(negativeText);
        if (!TextUtils.isEmpty(praiseText)) tvPraise.setText(praiseText);

        if (praiseVisible) {
            tvPraise.setVisibility(View.VISIBLE);
        } else {
            tvPraise.setVisibility(View.GONE);
        }

        if (closeVisible) {
            ivClose.setVisibility(View.VISIBLE);
        } else {
            ivClose.setVisibility(View.GONE);
        }

        // The listener is optional; with none set, the buttons only call dismiss().
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses first, then reports the negative choice.
                dismiss();
                if (finishListener != null) {
                    finishListener.onExitSelected();
                }
            }
        });

        tvPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (finishListener != null) {
                    finishListener.onRepairSelected();
                }
            }
        });

        // The close icon dismisses without calling the listener, so neither exit nor repair
        // follows.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return view;
    }

    /**
     * Receives the user's choice: onExitSelected comes from the negative button and
     * onRepairSelected from the praise button.
     */
    public interface DialogActionListener {

        void onExitSelected();

        void onRepairSelected();
    }
}
