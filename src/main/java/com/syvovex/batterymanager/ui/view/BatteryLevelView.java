/*
 * Draws a battery icon: a rounded outline with a small terminal nub on the right, a background
 * fill clipped to that outline, and five cells, of which the first `level` are solid and the rest
 * half transparent. onSizeChanged derives every dimension from the padded width and height. onDraw
 * rebuilds the outline path from those values on each frame. setLevel and setStatus change the
 * cell count and the color scheme, then request a redraw. onSizeChanged must have run before
 * onDraw, because the corner arc rectangles are only created there.
 */
package com.syvovex.batterymanager.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.syvovex.batterymanager.util.DensityUtil;
import com.syvovex.batterymanager.util.LogUtil;

public class BatteryLevelView extends View {

    private int outlineColor = 0xFF59E87C;

    private int backgroundColor = 0xFFC2FCD0;

    private int fillColor = 0xFF59E87C;

    private Path batteryPath;

    private Paint outlinePaint;

    private Paint fillPaint;

    private float viewWidth;

    private float cornerUnit;

    private float innerWidth;

    private float innerHeight;

    private float segmentWidth;

    private RectF topRightArc;

    private RectF bottomRightArc;

    private RectF topLeftArc;

    private RectF bottomLeftArc;

    private RectF segmentRect;

    private RectF upperNubRect;

    private RectF lowerNubRect;

    private int level;

    /**
     * Cells from level up to this count are redrawn at full opacity; with its default of zero,
     * that loop draws no cell.
     */
    private int highlightCount;

    /**
     * Corner radius of the highlighted cells, converted once in init from 2dp to pixels.
     */
    private float roundRadius;

    /**
     * stopAnimation cancels this only when it is non-null.
     */
    ValueAnimator animator;

    public BatteryLevelView(Context context) {
        super(context);
        init();
    }

    public BatteryLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_HARDWARE, null);
        init();
    }

    private void init() {
        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outlinePaint.setStyle(Paint.Style.STROKE);
        //轮廓线粗细
        outlinePaint.setStrokeWidth(10f);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        batteryPath = new Path();
        segmentRect = new RectF();
        upperNubRect = new RectF();
        lowerNubRect = new RectF();
        roundRadius = DensityUtil.dp2px(getContext(), 2.0f);
    }

    /**
     * 停止动画
     */
    public void stopAnimation() {
        if (animator != null)
            animator.cancel();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels any running animation so it stops driving a view that is no longer shown.
        super.onDetachedFromWindow();
        stopAnimation();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // All coordinates below are relative to the padded content area, so padding shifts the
        // whole icon.
        canvas.translate(getPaddingLeft(), getPaddingTop());
        //开始画布
        batteryPath.reset();
        // The outline runs clockwise from the end of the top-left corner: top edge, top-right
        // corner, down to the nub, around the 10-pixel nub, down the right side, bottom-right
        // corner, bottom edge, then up the left side. With viewWidth 300, cornerUnit is 20 and
        // innerWidth 250, so the body's right edge sits at x 290 and the nub reaches x 300.
        batteryPath.moveTo(cornerUnit, 0);
        batteryPath.lineTo(cornerUnit + innerWidth, 0);
        batteryPath.arcTo(topRightArc, 270, 90);
        batteryPath.lineTo(cornerUnit * 2 + innerWidth, innerHeight / 4);
        batteryPath.arcTo(upperNubRect, 270, 90);
        batteryPath.lineTo(cornerUnit * 2 + innerWidth + 10f, innerHeight * 3 / 4 - 20);
        batteryPath.arcTo(lowerNubRect, 0, 90);
        batteryPath.lineTo(cornerUnit * 2 + innerWidth, innerHeight * 3 / 4 + 10);
        batteryPath.arcTo(bottomRightArc, 0, 90);
        batteryPath.lineTo(cornerUnit, innerHeight);
        batteryPath.arcTo(bottomLeftArc, 90, 90);
        batteryPath.lineTo(0, cornerUnit);
        batteryPath.arcTo(topLeftArc, 180, 90);
        //闭合
        batteryPath.close();
        //显示轮廓
        outlinePaint.setColor(outlineColor);
        // The stroke is drawn first, so the clipped background fill that follows paints over the
        // half of the stroke that lies inside the path.
        canvas.drawPath(batteryPath, outlinePaint);
        // 画背景
        // 将画布裁剪成电池的形状
        canvas.save();
        // The clip is kept inside its own save/restore so that it is lifted before the cells are
        // drawn.
        canvas.clipPath(batteryPath);
        // 在电池形状内部, 绘制电池背景
        canvas.drawColor(backgroundColor);
        canvas.restore();

        // 填充电池电量
        canvas.save();
        canvas.translate(cornerUnit / 15, 0);
        // setColor also resets alpha from the opaque color, which undoes the 127 alpha left by the
        // previous frame's empty cells.
        fillPaint.setColor(fillColor);
        // 填充实心格子
        for (int i = 0; i < level; i++) {
            // Cell i starts at cornerUnit/2 + 1.25·segmentWidth·i and is segmentWidth wide,
            // leaving a quarter-segment gap between cells. With viewWidth 300, segmentWidth is
            // 43.75: cell 0 spans 10 to 53.75 and cell 1 spans about 64.69 to 108.44.
            segmentRect.set(
                    cornerUnit / 2 + ((segmentWidth * i) * 5) / 4,
                    cornerUnit / 2,
                    cornerUnit / 2 + segmentWidth * (i + 1) + (segmentWidth * i) / 4,
                    innerHeight - cornerUnit / 2);
            canvas.drawRoundRect(segmentRect, DensityUtil.dp2px(getContext(), 2f), DensityUtil.dp2px(getContext(), 2f), fillPaint);
        }
        // 半透明绘制剩余的空的格子
        for (int i = level; i < 5; i++) {
            segmentRect.set(
                    cornerUnit / 2 + ((segmentWidth * i) * 5) / 4,
                    cornerUnit / 2,
                    cornerUnit / 2 + segmentWidth * (i + 1) + (segmentWidth * i) / 4,
                    innerHeight - cornerUnit / 2);
            fillPaint.setAlpha(127);
            canvas.drawRoundRect(segmentRect, DensityUtil.dp2px(getContext(), 2f), DensityUtil.dp2px(getContext(), 2f), fillPaint);
        }
        // This loop runs only when highlightCount exceeds level, and it restores full opacity for
        // those cells.
        for (int i = level; i < highlightCount; i++) {
            segmentRect.set(
                    cornerUnit / 2 + ((segmentWidth * i) * 5) / 4,
                    cornerUnit / 2,
                    cornerUnit / 2 + segmentWidth * (i + 1) + (segmentWidth * i) / 4,
                    innerHeight - cornerUnit / 2);
            fillPaint.setAlpha(0xff);
            canvas.drawRoundRect(segmentRect, roundRadius, roundRadius, fillPaint);
        }
        canvas.restore();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width;
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int size = MeasureSpec.getSize(widthMeasureSpec);
        // AT_MOST, as with wrap_content, gives a fixed 156dp width; any other mode takes the spec
        // size. The height is the spec size in every mode.
        if (mode == MeasureSpec.AT_MOST) {
            width = DensityUtil.dp2px(getContext(), 156f);
        } else {
            width = size;
        }
        setMeasuredDimension(width, MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //宽度测量单元
        viewWidth = w - getPaddingRight() - getPaddingLeft();
        //高度不进行基准测量单元分工
        innerHeight = h - getPaddingTop() - getPaddingBottom();
        //每等分的长度
        cornerUnit = viewWidth / 15f;
        //得到电池主体整个矩形的框的内部宽度
        innerWidth = viewWidth * 13 / 15f - viewWidth / 30f;
        // Corner arcs are cornerUnit squares; the right-hand ones end at 29/30 of the width, which
        // leaves the last thirtieth of the width to the right of the body.
        topRightArc = new RectF(cornerUnit + innerWidth, 0, viewWidth * 29 / 30f, cornerUnit);
        bottomRightArc = new RectF(cornerUnit + innerWidth, innerHeight - cornerUnit, viewWidth * 29 / 30f, innerHeight);
        bottomLeftArc = new RectF(0, innerHeight - cornerUnit, cornerUnit, innerHeight);
        topLeftArc = new RectF(0, 0, cornerUnit, cornerUnit);
        segmentWidth = innerWidth * 21 / 120f;
        // The nub arcs are fixed 10-pixel squares that do not scale with the view; they are placed
        // at a quarter and at three quarters of the height.
        upperNubRect.set(cornerUnit * 2 + innerWidth, innerHeight / 4, cornerUnit * 2 + innerWidth + 10f, innerHeight / 4 + 10f);
        lowerNubRect.set(cornerUnit * 2 + innerWidth, innerHeight * 3 / 4 - 10f, cornerUnit * 2 + innerWidth + 10f, innerHeight * 3 / 4 + 10f);
    }

    public void setLevel(int level) {
        //四舍五入
        this.level = Math.round(level / 20f);
        LogUtil.logDebug("电量四舍五入: " + this.level);
        // postInvalidate lets callers on any thread request the redraw.
        postInvalidate();
    }

    public void setStatus(int state) {
        // States 0, 1 and 2 each select a color scheme; any other value keeps the current colors
        // but still triggers a redraw.
        switch (state) {
            case 0:
                outlineColor = 0xFF59E87C;
                backgroundColor = 0xFFC2FCD0;
                fillColor = 0xFF59E87C;
                break;
            case 1:
                outlineColor = 0xFFFDDA4C;
                backgroundColor = 0xFFF9F6BD;
                fillColor = 0xFFFDDA4C;
                break;
            case 2:
                outlineColor = 0xFFFB4E36;
                backgroundColor = 0xFFFFE2E2;
                fillColor = 0xFFFE7463;
                break;
            default:
                break;
        }
        this.postInvalidate();
    }

}
