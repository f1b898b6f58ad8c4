/*
 * Extends ScrollView to pass the vertical scroll offset to a registered listener on every touch
 * event.
 */
package com.syvovex.batterymanager.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class StatusScrollView extends ScrollView {

    private ScrollListener scrollListener;

    public interface ScrollListener {
        void onScrolled(int y);
    }

    public StatusScrollView(Context context) {
        super(context);
    }

    public StatusScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollListener != null) {
            // The offset is reported before ScrollView handles the event, so it is the value from
            // before this event's movement.
            scrollListener.onScrolled(getScrollY());
        }
        return super.onTouchEvent(ev);
    }


    public void setOnScrollViewListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}
