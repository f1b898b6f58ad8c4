/*
 * Turns fling gestures on a view into swipe callbacks by feeding each touch event to a
 * GestureDetector, whose listener classifies the fling by its dominant axis.
 */
package com.syvovex.batterymanager.ui.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public  class SwipeTouchListener implements View.OnTouchListener {

    private GestureDetector detector;

    public SwipeTouchListener(Context context){
        detector = new GestureDetector(context,new FlingListener());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    /**
     * The up and down hooks are empty here, so vertical swipes have no effect unless they are
     * overridden.
     */
    public void onSwipeUp() {

    }

    public void onSwipeRight() {
        throw null;
    }

    public void onSwipeLeft() {
        throw null;
    }

    public void onSwipeDown() {

    }

    private final class FlingListener extends GestureDetector.SimpleOnGestureListener {
        private static final int SWIPE_THRESHOLD = 100;
        private static final int SWIPE_VELOCITY_THRESHOLD = 100;

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true on down makes the detector keep following the gesture; without it,
            // onFling is not reached.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = false;
            float diffY = e2.getY() - e1.getY();
            float diffX = e2.getX() - e1.getX();
            // The larger displacement picks the axis, and that displacement must exceed 100 pixels
            // with a speed above 100 pixels per second. For example, a fling with diffX -150,
            // diffY 40 and velocityX -800 counts as a left swipe.
            if (Math.abs(diffX) > Math.abs(diffY)) {
                if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                    if (diffX < 0f) {
                        onSwipeLeft();
                    } else {
                        onSwipeRight();
                    }
                    // Only horizontal swipes report the fling as handled.
                    result = true;
                }
            } else if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                if (diffY < 0f) {
                    onSwipeUp();
                } else {
                    onSwipeDown();
                }
            }
            return result;
        }
    }
}
