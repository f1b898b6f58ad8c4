/*
 * Draws a thin circle with a thicker progress arc over it, an icon centered inside, and an
 * optional label below, all centered on the view. startAnimation sweeps the arc to a full circle
 * while growing the radius from a fifth to a quarter of the view height, then reports to a
 * listener when the sweep ends. The icon bitmap is decoded in init, recycled on detach, and
 * decoded again on attach. reset and cancelAnimation put the progress and radius back to their
 * starting values.
 */
package com.syvovex.batterymanager.ui.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.en.quaratro.dcjwys.R;
import com.syvovex.batterymanager.util.DensityUtil;

/**
 * 包括一个中心图案以及一个圆形的progress动画的view
 */

public class CheckAndImageView extends View {

    private Paint strokePaint;
    private Paint textPaint;
    private RectF arcRect;
    private Bitmap bitmap;
    private BitmapFactory.Options bitmapOptions;

    //属性
    private int iconResId;
    private String label;

    private Rect srcRect;
    private Rect dstRect;
    private Rect textBounds;
    private AnimatorSet animatorSet;
    /**
     * Circle radius in pixels; it is set from the height in onSizeChanged and then driven by the
     * radius animation.
     */
    private float radius;
    private int viewWidth;
    private int viewHeight;
    /**
     * Arc sweep in degrees, from 0 up to 360.
     */
    private int progress = 0;

    public CheckAndImageView(Context context) {
        super(context);
        init();
    }

    public CheckAndImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CheckAndImageView);
        // Without the attribute, the icon falls back to R.drawable.cooling_icon_cpu; the label may
        // be null, and then no text is drawn.
        iconResId = typedArray.getResourceId(R.styleable.CheckAndImageView_checkIcon, R.drawable.cooling_icon_cpu);
        label = typedArray.getString(R.styleable.CheckAndImageView_checkText);
        // Releases the TypedArray once both attributes are read; it must not be used after this.
        typedArray.recycle();
        init();
    }

    private void init() {
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(Color.parseColor("#73e93a"));
        strokePaint.setStyle(Paint.Style.STROKE);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(DensityUtil.sp2px(getContext(), 13f));
        textPaint.setColor(Color.parseColor("#666666"));

        arcRect = new RectF();

        bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inBitmap = bitmap;
        bitmap = BitmapFactory.decodeResource(getResources(), iconResId, bitmapOptions);
        srcRect = new Rect();
        dstRect = new Rect();
        textBounds = new Rect();
    }

    /**
     * Each call builds a new AnimatorSet and replaces the field, so cancelAnimation reaches only
     * the most recent one.
     */
    public void startAnimation(AnimationEndListener animationEndListener, int duration) {
        ValueAnimator progressAnimator = ValueAnimator.ofInt(360);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                setProgress(value);
            }
        });
        // Integer division happens before the conversion to float: a 100-pixel height animates the
        // radius from 20 to 25, and a 102-pixel height also gives 20 to 25.
        ValueAnimator radiusAnimator = ValueAnimator.ofFloat(viewHeight / 5, viewHeight / 4);
        radiusAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                setRadius(value);
            }
        });
        animatorSet = new AnimatorSet();
        // The duration applies to both child animators, which run together.
        animatorSet.setDuration(duration);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animationEndListener != null) {
                    // Called with true once the sweep completes, as long as the listener was not
                    // removed beforehand.
                    animationEndListener.onFinished(true);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.play(progressAnimator).with(radiusAnimator);
        animatorSet.start();
    }

    public void reset() {
        progress = 0;
        // Uses the current height with the same integer division as onSizeChanged, so the radius
        // returns to the animation's start value.
        radius = getHeight() / 5;
        postInvalidate();
    }

    public void cancelAnimation() {
        reset();
        if (animatorSet != null) {
            // Listeners are removed before cancel because cancelling an AnimatorSet also calls
            // onAnimationEnd, which would otherwise report finished.
            animatorSet.removeAllListeners();
            animatorSet.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The icon is recycled on detach, so a view attached again decodes it anew.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), iconResId, bitmapOptions);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a running sweep without telling its listener that it finished.
        cancelAnimation();
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Moves the origin to the view center, so every shape below is drawn around (0, 0).
        canvas.translate(viewWidth / 2, viewHeight / 2);
        arcRect.set(-radius, -radius, radius, radius);
        canvas.save();
        viewWidth = canvas.getWidth();
        viewHeight = canvas.getHeight();
        strokePaint.setColor(Color.parseColor("#73E93A"));
        strokePaint.setStrokeWidth(DensityUtil.dp2px(getContext(), 1f));
        canvas.drawCircle(0, 0, radius, strokePaint);
        strokePaint.setColor(Color.parseColor("#56E071"));
        strokePaint.setStrokeWidth(DensityUtil.dp2px(getContext(), 2f));
        // Starting at 270 degrees puts the start of the arc at the top; a progress of 90 sweeps
        // clockwise to the right-hand side.
        canvas.drawArc(arcRect, 270, progress, false, strokePaint);
        srcRect.set(0, 0, (int) (radius / 2), (int) (radius / 2));
        // The icon is scaled into a square of side radius centered on the origin, so it grows with
        // the radius animation; with radius 20 it fills -10 to 10 on both axes.
        dstRect.set((int) (-radius / 2), (int) (-radius / 2), (int) (radius / 2), (int) (radius / 2));
        canvas.drawBitmap(bitmap, null, dstRect, strokePaint);
        if (!TextUtils.isEmpty(label)) {
            textPaint.getTextBounds(label, 0, label.length(), textBounds);
            // Centers the label by shifting it left by half its measured width, and places its
            // baseline 20dp below the circle.
            canvas.translate(-(textBounds.right - textBounds.left) / 2, radius + DensityUtil.dp2px(getContext(), 20f));
            canvas.drawText(label, 0, 0, textPaint);
        }
        canvas.restore();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height;
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // AT_MOST falls back to a 100dp height; the width is the spec size in every mode.
        if (heightMode == MeasureSpec.AT_MOST) {
            height = DensityUtil.dp2px(getContext(), 100f);
        } else {
            height = heightSize;
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // The starting radius is a fifth of the height, which matches the start of the radius
        // animation.
        radius = viewHeight / 5;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        postInvalidate();
    }

    /**
     * Receives true from onAnimationEnd of the sweep.
     */
    public interface AnimationEndListener {
        void onFinished(boolean finished);
    }

}
