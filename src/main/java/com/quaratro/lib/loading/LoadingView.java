/*
 * Draws four white dots 90 degrees apart around the view's centre and animates them: the ring
 * turns while the dots' distance from the centre pulses. Two value animators write rotateCircle
 * and centerLine, and onDraw reads both on each redraw. Animation starts only after enableAnim is
 * called and the attached lifecycle is at least STARTED. ON_STOP ends it and ON_START starts it
 * again. ON_DESTROY or detaching from the window cancels and drops it, so the next start rebuilds
 * it.
 */
package com.quaratro.lib.loading;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * 播放动画view
 * context 必须是 LifecycleOwner 的实例
 */
public class LoadingView extends View implements LifecycleObserver {
    private AnimatorSet animatorSet;
    private Context context;
    private Paint mPaint;
    private float rotateCircle = 0;
    private int width, height;
    private float centerLine;
    private int circleRadius;
    /**
     * Set only by enableAnim; ON_START events that arrive earlier do nothing.
     */
    private boolean enable = false;
    private Lifecycle lifecycle;

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public LoadingView(Context context) {
        super(context);
        initialize(context);
    }

    /**
     * Converts dp to whole pixels, rounding to nearest: at density 2.75, 14 dp gives 38.5 + 0.5 =
     * 39 px and 6 dp gives 17 px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private void initialize(Context context) {
        this.context = context;
        //画笔
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        //颜色
        mPaint.setColor(Color.WHITE);
    }

    public void enableAnim() {
        enable = true;
        // Needed because ON_START may already have been delivered: setLifecycle runs before this
        // call, while enable was still false.
        if (lifecycle != null && lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            startAnim();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        //位移
        canvas.translate(width / 2, height / 2);
        canvas.save();
        canvas.rotate(rotateCircle);
        // This save keeps the loop's four 90-degree turns, 360 in all, from carrying past it.
        canvas.save();
        for (int i = 0; i < 4; i++) {
            canvas.rotate(90);
            canvas.save();
            // Each dot sits centerLine pixels out along the current rotated axis.
            canvas.translate(0, -centerLine);
            canvas.drawCircle(0, 0, circleRadius, mPaint);
            canvas.restore();/**还原到之前保存的状态继续绘制*/
        }
        canvas.restore();
        canvas.restore();
        canvas.restore();/**返回之前保存图层*/
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        // Resets the distance to its 14 dp start and fixes the dot size; a running animator then
        // overwrites centerLine.
        centerLine = dip2px(context, 14);
        circleRadius = dip2px(context, 6);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void pauseAnim() {
        if (animatorSet != null && animatorSet.isRunning()) {
            // end stops the set without dropping it, so the next ON_START restarts the same
            // animators.
            animatorSet.end();
        }
    }

    public void setLifecycle(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
        // addObserver dispatches the events up to the lifecycle's current state to this view at
        // once, which can call startAnim immediately.
        this.lifecycle.addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void startAnim() {
        if (enable) {
            if (animatorSet == null) {
                // Four dots 90 degrees apart look the same at 0 and 90 degrees, so restarting from
                // 0 every 900 ms shows no jump.
                ValueAnimator rotateAnim = ValueAnimator.ofFloat(0, 90);
                rotateAnim.setInterpolator(new DecelerateInterpolator(2));
                rotateAnim.setRepeatCount(ValueAnimator.INFINITE);
                rotateAnim.setRepeatMode(ValueAnimator.RESTART);
                rotateAnim.setDuration(900);
                rotateAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        rotateCircle = (float) animation.getAnimatedValue();
                        postInvalidate();
                    }
                });

                // Moves the dots from 14 dp to 10 dp out and back; the two 450 ms legs span one
                // 900 ms turn of the rotation.
                ValueAnimator radiusAnim = ValueAnimator.ofFloat(dip2px(context, 14), dip2px(context, 10));
                radiusAnim.setInterpolator(new AccelerateInterpolator());
                radiusAnim.setRepeatCount(ValueAnimator.INFINITE);
                radiusAnim.setRepeatMode(ValueAnimator.REVERSE);
                radiusAnim.setDuration(450);
                radiusAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        centerLine = (float) animation.getAnimatedValue();
                        postInvalidate();
                    }
                });

                animatorSet = new AnimatorSet();
                animatorSet.play(rotateAnim).with(radiusAnim);
            }
            // The isStarted guard keeps a second ON_START or enableAnim call from restarting a
            // running set.
            if (!animatorSet.isStarted()) animatorSet.start();
        }
    }

    /**
     * A dismissed dialog's view stops its animation and leaves the lifecycle, so that views of
     * earlier dialogs neither run on nor restart at the next ON_START.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnim();
        if (lifecycle != null) {
            lifecycle.removeObserver(this);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void stopAnim() {
        if (animatorSet != null) {
            animatorSet.cancel();
            // Nulled so that a later startAnim builds fresh animators instead of reusing cancelled
            // ones.
            animatorSet = null;
        }
    }

}
