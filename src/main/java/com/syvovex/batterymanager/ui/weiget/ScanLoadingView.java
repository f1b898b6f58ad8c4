package com.syvovex.batterymanager.ui.weiget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Counter of the cleaning screen: shows the size with its unit and counts it down to 0.
 */
public class ScanLoadingView extends AppCompatTextView {

    public ScanLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Counts from size down to 0 over four seconds, then calls onEnd. Returns the running animator.
     */
    public ValueAnimator start(int size, final String unit, final Runnable onEnd) {
        ValueAnimator animator = ValueAnimator.ofInt(size, 0);
        animator.setDuration(4000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setText(animation.getAnimatedValue() + unit);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                onEnd.run();
            }
        });
        animator.start();
        return animator;
    }
}
