package com.syvovex.batterymanager.ui.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.en.quaratro.dcjwys.R;

/**
 * The bottom bar of MainActivity: five tabs, each an icon above a label, at indexes 0 to 4 in the
 * order status, clean, cooling, speed, settings.
 */
public class WidgetBottomTab extends LinearLayout {
    private OnTabSelectListener callback;

    public WidgetBottomTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        inflate(context, R.layout.widget_bottom_tab, this);
        for (int i = 0; i < getChildCount(); i++) {
            final int index = i;
            getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setCurrentTab(index);
                }
            });
        }
    }

    public void setCallback(OnTabSelectListener callback) {
        this.callback = callback;
    }

    /**
     * Marks the tab at index and reports it, also when that tab is already the marked one.
     */
    public void setCurrentTab(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            ViewGroup tab = (ViewGroup) getChildAt(i);
            tab.setSelected(i == index);
            ((TextView) tab.getChildAt(1)).setTextColor(ContextCompat.getColor(getContext(), i == index ? R.color.app_green : R.color.text_gray));
        }
        if (callback != null) {
            callback.onTabSelected(index);
        }
    }

    public interface OnTabSelectListener {
        void onTabSelected(int index);
    }
}
