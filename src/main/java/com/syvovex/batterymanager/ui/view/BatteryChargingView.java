/*
 * Draws an animated battery icon: a rounded outline with a raised top tab, five horizontal bars
 * inside, and a cable ending in a plug arc below the body. onSizeChanged builds all geometry from
 * the padded size and splits the outline into a left and a right path, each made of five contours.
 * Five progress animators trace both paths in mirror, one contour per phase, and stepHandler
 * starts each next phase when the previous one ends. A separate scroll animator fills bars upward
 * in a loop, and setLevel sets how many bars stay lit. Attaching starts the loop, and detaching
 * stops every animator.
 */
package com.syvovex.batterymanager.ui.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.syvovex.batterymanager.util.DensityUtil;

public class BatteryChargingView extends View {

    private Paint outlinePaint;
    private RectF barRect;
    private Path outerPath;

    private Paint fillPaint;
    private RectF topDotRect;
    private RectF bottomDotRect;
    private int viewHeight;
    private int viewWidth;
    private float bodyHeight;
    private float bodyWidth;
    /**
     * Number of lit bars, 0 to 5, set by setLevel.
     */
    private int level;
    private float unitHeight;
    /**
     * Index of the topmost bar the scroll loop draws at front alpha; bars scrollIndex through 4
     * are drawn, so 0 lights all five.
     */
    private int scrollIndex;
    /**
     * Created by the first setScrolling(1) and reused by later calls.
     */
    ValueAnimator scrollAnimator;
    private Path innerPath;
    public BatteryChargingView(Context context) {
        super(context);
        initialize();
    }

    public BatteryChargingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
        setLayerType(LAYER_TYPE_HARDWARE, null);
    }

    /**
     * Creates the paints, paths and animators; all geometry is left to onSizeChanged. The five
     * phase animators share progressListener and animEndListener, so each one's end moves
     * stepHandler to the next phase. pulseAnimator has only an update listener, so it never
     * advances the phase.
     */
    private void initialize() {
        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(Color.WHITE);
        outlinePaint.setStrokeWidth(DensityUtil.dp2px(getContext(), 3));
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        outerPath = new Path();
        barRect = new RectF();
        topDotRect = new RectF();
        bottomDotRect = new RectF();
        int spacing = DensityUtil.dp2px(getContext(), 2);
        innerPath = new Path();
        measureLeft = new PathMeasure();
        measureRight = new PathMeasure();
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(Color.parseColor("#E8F172"));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(DensityUtil.dp2px(getContext(), 3));
        leftSegment = new Path();
        rightSegment = new Path();
        fadeInAnimator = ValueAnimator.ofFloat(0, 1).setDuration(2000);
        waveAnimator = ValueAnimator.ofFloat(0, 1).setDuration(2000);
        secondPhaseAnimator = ValueAnimator.ofFloat(0, 1).setDuration(2000);
        thirdPhaseAnimator = ValueAnimator.ofFloat(0, 1).setDuration(1000);
        fourthPhaseAnimator = ValueAnimator.ofFloat(0, 1).setDuration(1000);
        // Pulse radius grows once from 0 to 10dp over one second and then holds, widening the half
        // disc under the plug.
        pulseAnimator = ValueAnimator.ofInt(0, DensityUtil.dp2px(getContext(), 10)).setDuration(1000);
        fadeInAnimator.addUpdateListener(progressListener);
        waveAnimator.addUpdateListener(progressListener);
        secondPhaseAnimator.addUpdateListener(progressListener);
        thirdPhaseAnimator.addUpdateListener(progressListener);
        fourthPhaseAnimator.addUpdateListener(progressListener);
        pulseAnimator.addUpdateListener(pulseListener);
        fadeInAnimator.addListener(animEndListener);
        waveAnimator.addListener(animEndListener);
        secondPhaseAnimator.addListener(animEndListener);
        thirdPhaseAnimator.addListener(animEndListener);
        fourthPhaseAnimator.addListener(animEndListener);

        arcRect = new RectF();
        arcVisible = false;
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setColor(Color.parseColor("#E8F172"));
        arcPaint.setStyle(Paint.Style.FILL);
    }
    private Paint strokePaint;
    /**
     * Destination paths for getSegment; they are not cleared per frame, so contours traced in
     * earlier phases stay drawn until the cycle wraps or the view detaches.
     */
    Path leftSegment;
    Path rightSegment;
    /**
     * Fraction 0..1 of the current contour to trace, written by whichever phase animator is
     * running.
     */
    private float progress;
    private RectF arcRect;
    private boolean arcVisible;
    private boolean finished;
    private int pulseOffset;
    private ValueAnimator pulseAnimator;
    private ValueAnimator fadeInAnimator;

    private ValueAnimator waveAnimator;

    private ValueAnimator secondPhaseAnimator;

    private ValueAnimator thirdPhaseAnimator;

    private ValueAnimator fourthPhaseAnimator;
    private PathMeasure measureLeft;
    private PathMeasure measureRight;
    private Paint arcPaint;

    /**
     * Left and right halves of the outline, each starting at the bottom of the cable and meeting
     * at the top center; built in onSizeChanged.
     */
    Path leftPath = new Path();
    Path rightPath = new Path();

    /**
     * One fifteenth of bodyWidth; onDraw shifts the bars right by stepX/15.
     */
    private float stepX;
    private float spacing;

    /**
     * Maps a 0..100 percentage to 0..5 bars by rounding level/20: 47 gives 2.35, so 2 bars, and 50
     * gives 2.5, which Math.round rounds up to 3. The start value of an existing scroll loop is
     * not refreshed here.
     */
    public void setLevel(int level) {
        this.level = Math.round(level/20f);
        postInvalidate();
    }

    /**
     * Argument 1 starts the looping fill; any other value cancels it and sets scrollIndex to 0,
     * which draws all five bars at front alpha.
     */
    public void setScrolling(int level){
        if(level==1){
            if( scrollAnimator == null){
            // Counts from the first unlit bar (5 - level) down to -1 over three seconds,
            // restarting forever: with level 2 it runs 3, 2, 1, 0, -1, so bars fill upward above
            // the lit ones. The start value comes from level at creation, and later calls only
            // restart this same animator.
            scrollAnimator = ValueAnimator.ofInt(5-this.level, -1);
            scrollAnimator.setDuration(3000);
            scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scrollIndex = (Integer) animation.getAnimatedValue();
                    postInvalidate();
                }
            });
            scrollAnimator.setRepeatMode(ValueAnimator.RESTART);
            scrollAnimator.setRepeatCount(ValueAnimator.INFINITE);
            scrollAnimator.start();
            }else{
                scrollAnimator.start();
            }
        }else{
            if( scrollAnimator!= null){
                scrollAnimator.cancel();
            }
            scrollIndex = 0;
            postInvalidate();

        }


    }

    /**
     * Cancels the loop but leaves scrollIndex where it stopped, unlike setScrolling with any value
     * other than 1.
     */
    public void stopScrolling(){
        if( scrollAnimator!= null){
            scrollAnimator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Alphas work out to 204 for lit bars and 127 for the dim backing bars.
        int frontBarAlpha = (int) (256 * 0.8f);
        int backBarAlpha = (int) (255 * 0.5f);
        canvas.save();
        // Padding is applied once by translation, so all geometry below is in padded coordinates.
        canvas.translate(getPaddingLeft(), getPaddingTop());
        //draw battery outline
        canvas.drawPath(outerPath, outlinePaint);
        //draw charging cable
        canvas.drawPath(innerPath, outlinePaint);

        // The charging trace is drawn only while attached, since the phase animators run only
        // between attach and detach.
        if (attached) {
            if (frameIndex != 5) {
                // getSegment works on the measure's current contour, which stepHandler advances
                // once per phase; the part from 0 to progress times its length is appended to
                // leftSegment.
                measureLeft.getSegment(0, measureLeft.getLength() * progress, leftSegment, true);
                canvas.drawPath(leftSegment, strokePaint);
                measureRight.getSegment(0, measureRight.getLength() * progress, rightSegment, true);
                canvas.drawPath(rightSegment, strokePaint);
            } else {
                leftSegment.reset();
                rightSegment.reset();
            }
            // During phases 1 to 4 a pulsing half disc sits under the plug; otherwise a short 18dp
            // line climbs the cable.
            if(arcVisible){
                // The rect reaches pulseOffset either side of center and runs from just above
                // bodyHeight to 9dp below it; sweeping 0 to 180 degrees with the center included
                // fills its lower half.
                arcRect.set( bodyWidth /2 -pulseOffset, bodyHeight -pulseOffset-DensityUtil.dp2px(getContext(),3), bodyWidth /2 + pulseOffset, bodyHeight +DensityUtil.dp2px(getContext(),9) );
                canvas.drawArc(arcRect, 0,180,true,arcPaint);
            }else{
                // sweepOffset rises from 0 to viewHeight/3 - 9dp, so the line moves from the view
                // bottom up to viewHeight*2/3 + 9dp, the bottom of the plug arc.
                canvas.drawLine(viewWidth /2- DensityUtil.dp2px(getContext(), 9), viewHeight -sweepOffset, viewWidth /2+DensityUtil.dp2px(getContext(), 9), viewHeight -sweepOffset,arcPaint);
            }

        }
        canvas.save();

        // Shifts the bars right by stepX/15, that is bodyWidth/225.
        canvas.translate(stepX/15,0);
        fillPaint.setColor(Color.WHITE);
        // Bar i starts at bodyHeight/30 + (i+1)*bodyWidth/12 + i*barGap and is barGap tall, with
        // bodyWidth/12 gaps between bars; with the barGap from onSizeChanged, bar 4 ends at
        // bodyHeight - bodyWidth/12.
        for (int i = 0; i < 5; i++) {
            barRect.set(bodyWidth/12, bodyHeight/30 + bodyWidth/12 *(i+1) + barGap * (i), bodyWidth*11/12, bodyHeight/30 + bodyWidth/12 *(i+1)+ barGap * (i+1));
            fillPaint.setAlpha(backBarAlpha);
            canvas.drawRoundRect(barRect, DensityUtil.dp2px(getContext(), 2), DensityUtil.dp2px(getContext(), 2), fillPaint);
        }
        // Lit bars fill from the bottom: level 2 draws bars 4 and 3.
        for (int i = 4; i > 4-level; i--) {
            barRect.set(bodyWidth/12, bodyHeight/30 + bodyWidth/12 *(i+1) + barGap * (i), bodyWidth*11/12, bodyHeight/30 + bodyWidth/12 *(i+1)+ barGap * (i+1));
            fillPaint.setAlpha(frontBarAlpha);
            canvas.drawRoundRect(barRect, DensityUtil.dp2px(getContext(), 2), DensityUtil.dp2px(getContext(), 2), fillPaint);
        }
        // Scroll bars run from scrollIndex down to the bottom bar and are drawn over the lit ones.
        for (int i = scrollIndex; i < 5; i++) {
            barRect.set(bodyWidth/12, bodyHeight/30 + bodyWidth/12 *(i+1) + barGap *( i), bodyWidth*11/12, bodyHeight/30 + bodyWidth/12 *(i+1) + barGap * (i+1));
            fillPaint.setAlpha(frontBarAlpha);
            canvas.drawRoundRect(barRect, DensityUtil.dp2px(getContext(), 2), DensityUtil.dp2px(getContext(), 2), fillPaint);
        }

        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int w, h;
        if (widthMode == MeasureSpec.AT_MOST) {
            w = DensityUtil.dp2px(getContext(), 52 * 3);
        } else {
            w = widthSize;
        }
        h = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    /**
     * Height of each bar: the body below the top band, minus six bodyWidth/12 gaps (one above,
     * four between, one below), split five ways.
     */
    float barGap;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w - getPaddingRight() - getPaddingLeft();
        viewHeight = h - getPaddingTop() - getPaddingBottom();
        bodyWidth = viewWidth;
        // viewHeight * 2 / 3 is computed in int arithmetic before it becomes a float, so 301 gives
        // 200, not 200.67.
        bodyHeight = viewHeight * 2 / 3;
        unitHeight = bodyHeight / 30;

        stepX = bodyWidth / 15;
        topDotRect.set(stepX * 2 + spacing, bodyHeight / 4, stepX * 2 + spacing + 10, bodyHeight / 4 + 10);
        bottomDotRect.set(stepX * 2 + spacing, bodyHeight * 3 / 4 - 10, stepX * 2 + spacing + 10, bodyHeight * 3 / 4 + 10);

        topLeftArc= new RectF( );
        topLeftArc.set(bodyWidth/4,0,bodyWidth/3,bodyHeight/15);
        topRightArc= new RectF( );
        topRightArc.set(bodyWidth*2/3,0,bodyWidth*3/4,bodyHeight/15);
        rightTopArc= new RectF( );
        leftTopArc = new RectF( );
        rightBottomArc= new RectF( );
        leftBottomArc= new RectF( );
        // Corner rects are bodyWidth/6 square, giving a bodyWidth/12 radius; the body corners
        // start at bodyHeight/30, below the tab whose arcs reach y = 0.
        rightTopArc.set(bodyWidth * 5 / 6, bodyHeight / 30, bodyWidth , bodyHeight / 30 + bodyWidth * 1 / 6);
        rightBottomArc.set(bodyWidth * 5 / 6, bodyHeight - bodyWidth * 1 / 6, bodyWidth, bodyHeight);
        leftBottomArc.set(0, bodyHeight - bodyWidth * 1 / 6,  bodyWidth * 1 / 6,bodyHeight);
        leftTopArc.set(0, bodyHeight / 30,  bodyWidth * 1 / 6,bodyHeight / 30 + bodyWidth * 1 / 6);
        // The paths are rebuilt from empty on every size change, so no earlier geometry remains.
        outerPath.reset();
        innerPath.reset();
        leftPath.reset();
        rightPath.reset();
        // Goes clockwise from the top left across the tab, down the right side, along the bottom
        // and up the left side; each addArc begins a new contour, so the outline is several open
        // pieces.
        outerPath.moveTo(bodyWidth*1/12, bodyHeight/30);
        outerPath.lineTo(bodyWidth/4+bodyWidth/60, bodyHeight/30);
        outerPath.addArc(topLeftArc,180,90);
        outerPath.lineTo(bodyWidth*17/24, 0);
        outerPath.addArc(topRightArc,270,90);
        outerPath.lineTo(bodyWidth*11/12, bodyHeight/30);
        outerPath.addArc(rightTopArc,270,90);
        outerPath.lineTo(bodyWidth, bodyHeight-bodyWidth*1/12);
        outerPath.addArc(rightBottomArc,0,90);
        outerPath.lineTo(bodyWidth*1/12, bodyHeight);
        outerPath.addArc(leftBottomArc,90,90);
        outerPath.lineTo(0, bodyHeight/30+bodyWidth*1/12 );
        outerPath.addArc(leftTopArc,180,90);
        barGap = (bodyHeight * 29 / 30 - bodyWidth / 2) / 5;

        //charging cable with its plug arc
        innerPath.moveTo(viewWidth / 2, viewHeight);
        innerPath.lineTo(viewWidth / 2, viewHeight * 2 / 3 + DensityUtil.dp2px(getContext(), 9));
        innerPath.addArc(new RectF(bodyWidth / 2 - DensityUtil.dp2px(getContext(), 5), bodyHeight - DensityUtil.dp2px(getContext(), 9), bodyWidth / 2 + DensityUtil.dp2px(getContext(), 5), bodyHeight + DensityUtil.dp2px(getContext(), 9)), 0, 180);

        // Each addArc opens a new contour, giving five: the cable shaft, the plug quarter plus the
        // bottom edge, the bottom-left corner plus the left side, the top-left corner plus the top
        // edge, and the tab curve to the top center. Each phase traces one of them.
        leftPath.moveTo(viewWidth / 2, viewHeight);
        leftPath.lineTo(viewWidth / 2, viewHeight * 2 / 3 + DensityUtil.dp2px(getContext(), 9));
        leftPath.addArc(new RectF(bodyWidth / 2 - DensityUtil.dp2px(getContext(), 5), bodyHeight - DensityUtil.dp2px(getContext(), 9), bodyWidth / 2 + DensityUtil.dp2px(getContext(), 5), bodyHeight + DensityUtil.dp2px(getContext(), 9)), 90, 90);
        leftPath.lineTo(bodyWidth *1/12, bodyHeight );
        leftPath.addArc(leftBottomArc,90,90);
        leftPath.lineTo(0, bodyHeight/30+bodyWidth*1/12 );
        leftPath.addArc(leftTopArc,180,90);
        leftPath.lineTo(bodyWidth/4+bodyWidth/60, bodyHeight/30);
        leftPath.addArc(topLeftArc,180,90);
        leftPath.lineTo(bodyWidth/2, 0);


        rightPath.moveTo(viewWidth / 2, viewHeight);
        rightPath.lineTo(viewWidth / 2, viewHeight * 2 / 3 + DensityUtil.dp2px(getContext(), 9));
        // Negative sweeps run these arcs counter-clockwise, so the right half mirrors the left,
        // also in five contours.
        rightPath.addArc(new RectF(bodyWidth / 2 - DensityUtil.dp2px(getContext(), 5), bodyHeight - DensityUtil.dp2px(getContext(), 9), bodyWidth / 2 + DensityUtil.dp2px(getContext(), 5), bodyHeight + DensityUtil.dp2px(getContext(), 9)), 90, -90);
        rightPath.lineTo(bodyWidth *11/12, bodyHeight );
        rightPath.addArc(rightBottomArc,90,-90);
        rightPath.lineTo(bodyWidth, bodyWidth/12+bodyHeight/30);
        rightPath.addArc(rightTopArc,0,-90);
        rightPath.lineTo(bodyWidth*3/4-bodyWidth/60, bodyHeight/30);
        rightPath.addArc(topRightArc,0,-90);
        rightPath.lineTo(bodyWidth/2, 0);

        // setPath places both measures on their first contour; stepHandler moves them on from
        // there.
        measureLeft.setPath(leftPath, false);
        measureRight.setPath(rightPath, false);
        // Each size change replaces any earlier sweep animator with a new one for the new height.
        sweepAnimator = ValueAnimator.ofInt(0, viewHeight / 3-DensityUtil.dp2px(getContext(),9)).setDuration(2000);
        sweepAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                sweepOffset = (Integer) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        if(!sweepAnimator.isStarted()) {
            sweepAnimator.start();
        }
    }

    /**
     * Gates the trace drawing in onDraw; true only between attach and detach.
     */
    private boolean attached = false;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setScrolling(1);
        attached = true;
        frameIndex = 0;
        if (fadeInAnimator != null) {
            fadeInAnimator.start();
        }
        if (sweepAnimator != null) {
            sweepAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        frameIndex = 0;
        attached = false;
        stopScrolling();
        if( scrollAnimator!= null){
            scrollAnimator.end();
            scrollAnimator.cancel();
        }
        if (fadeInAnimator != null) {
            fadeInAnimator.end();
            fadeInAnimator.cancel();
        }
        if (waveAnimator != null) {
            waveAnimator.end();
            waveAnimator.cancel();
        }
        if (secondPhaseAnimator != null) {
            secondPhaseAnimator.end();
            secondPhaseAnimator.cancel();
        }
        if (thirdPhaseAnimator != null) {
            thirdPhaseAnimator.end();
            thirdPhaseAnimator.cancel();
        }
        if (fourthPhaseAnimator != null) {
            fourthPhaseAnimator.cancel();
            fourthPhaseAnimator.cancel();
        }
        if (sweepAnimator != null) {
            sweepAnimator.end();
            sweepAnimator.cancel();
        }
        if (pulseAnimator != null) {
            pulseAnimator.end();
            pulseAnimator.cancel();
        }
        if(leftSegment!=null){
            leftSegment.reset();
        }
        if(rightSegment!=null){
            rightSegment.reset();
        }
        // end() above fires the phase end listeners, which post step messages; dropping them keeps
        // the detached view from starting the next phase.
        stepHandler.removeCallbacksAndMessages(null);
    }

    ValueAnimator.AnimatorUpdateListener pulseListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            pulseOffset = (int) animation.getAnimatedValue();
            postInvalidate();
        }
    };


    /**
     * Shared by all five phase animators, which run in sequence through stepHandler.
     */
    ValueAnimator.AnimatorUpdateListener progressListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            progress = (float) animation.getAnimatedValue();
            postInvalidate();
        }
    };

    /**
     * Current phase, 0 to 4; stepHandler wraps it from 5 back to 0.
     */
    private int frameIndex;
    /**
     * Distance in px the cable line has climbed from the view bottom.
     */
    private int sweepOffset;
    private ValueAnimator sweepAnimator;

    /**
     * Each phase end posts one message, so the next phase starts from stepHandler rather than
     * inside the ending animator's callback.
     */
    Animator.AnimatorListener animEndListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            stepHandler.sendEmptyMessage(0);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }


    };
    RectF topLeftArc;
    RectF topRightArc;
    RectF rightTopArc;
    RectF rightBottomArc;
    RectF leftBottomArc;
    RectF leftTopArc;
    // steps the charging animation through its phases, restarting after the fifth
    Handler stepHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            frameIndex++;


            // The measure moves to its next contour; after the fifth there is none left, so
            // setPath rewinds to the first contour for the next cycle.
            if(!measureLeft.nextContour()) {
                measureLeft.setPath(leftPath, false);
            }
            if(!measureRight.nextContour()) {
                measureRight.setPath(rightPath, false);
            }
            // After phase 4 ends, the trail is cleared, the half disc hidden and the cycle wraps
            // to phase 0.
            if (frameIndex == 5) {
                arcVisible = false;
                finished = true;
                invalidate();
                leftSegment.reset();
                rightSegment.reset();
                frameIndex = 0;
            }

            switch (frameIndex) {
                case 0:
                    fadeInAnimator.start();
                    if (sweepAnimator != null) {
                        sweepAnimator.start();
                    }
                    break;
                case 1:

                    // Phase 1 shows the half disc, and it stays shown until the wrap hides it.
                    arcVisible = true;
                    finished = false;
                    pulseAnimator.start();

                    waveAnimator.start();
                    break;
                case 2:
                    secondPhaseAnimator.start();
                    break;
                case 3:
                    thirdPhaseAnimator.start();
                    break;
                case 4:
                    fourthPhaseAnimator.start();
                    break;
            }
        }
    };

}
