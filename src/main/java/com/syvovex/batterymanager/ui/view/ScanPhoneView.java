/*
 * Shows a phone image with a thermometer image drawn over it in the same box, both centered and
 * scaled to fit the view height. While scanning, an animator moves the top of the thermometer's
 * source and destination rectangles, and of a gradient band, between the top and the bottom of the
 * image and back, repeating until stopped. onSizeChanged computes the boxes from the phone
 * bitmap's size, so the bitmaps must already be decoded. init and onAttachedToWindow decode them,
 * and onDetachedFromWindow cancels the scan and recycles them.
 */
package com.syvovex.batterymanager.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.en.quaratro.dcjwys.R;

/**
 * 扫描手机功能专用的view
 * 包括一个扫瞄动画以及两个图层
 */

public class ScanPhoneView extends View {

    //图表对象
    private Bitmap phoneBitmap;
    private Bitmap thermometerBitmap;
    private BitmapFactory.Options bitmapOptions;
    //画笔等对象
    private Paint bitmapPaint;
    private Paint gradientPaint;
    private Shader gradientShader;
    //动画
    private ValueAnimator scanAnimator;
    //自定义rect对象
    private Rect phoneSrcRect;
    private Rect phoneDstRect;
    private Rect thermometerSrcRect;
    private Rect thermometerDstRect;
    private Rect scanRect;
    //自定义参数
    private int scanWidth;
    /**
     * Displayed image height in pixels after fitting it to the view height.
     */
    private int scanHeight;
    private int viewWidth;
    private int viewHeight;
    //是否在扫描的标记
    private boolean scanning;

    public ScanPhoneView(Context context) {
        super(context);
        init();
    }

    public ScanPhoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        bitmapPaint = new Paint();
        gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inBitmap = thermometerBitmap;
        bitmapOptions.inBitmap = phoneBitmap;
        phoneBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cooling_phone_default, bitmapOptions);
        thermometerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cooling_phone_thermometer, bitmapOptions);
        thermometerSrcRect = new Rect();
        thermometerDstRect = new Rect();
        phoneSrcRect = new Rect();
        phoneDstRect = new Rect();
        scanRect = new Rect();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The bitmaps are recycled on detach, so a view attached again decodes them anew.
        if (phoneBitmap == null) {
            phoneBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cooling_phone_default, bitmapOptions);
            thermometerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cooling_phone_thermometer, bitmapOptions);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling first stops the update callbacks that read phoneBitmap, which is set to null
        // just below.
        if (scanAnimator != null) {
            scanAnimator.cancel();
        }
        if (phoneBitmap != null) {
            phoneBitmap.recycle();
            phoneBitmap = null;
        }
        if (thermometerBitmap != null) {
            thermometerBitmap.recycle();
            thermometerBitmap = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Drawing is relative to the view center, matching the centered rectangles built in
        // onSizeChanged.
        canvas.translate(viewWidth / 2, viewHeight / 2);
        if (scanning) {
            bitmapPaint.setShader(gradientShader);
            // The gradient band is drawn behind both bitmaps.
            canvas.drawRect(scanRect, bitmapPaint);
        }
        canvas.drawBitmap(phoneBitmap, phoneSrcRect, phoneDstRect, bitmapPaint);
        // The thermometer is drawn last, so it covers the phone wherever its cropped rectangle
        // reaches.
        canvas.drawBitmap(thermometerBitmap, thermometerSrcRect, thermometerDstRect, bitmapPaint);
        canvas.restore();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        scanWidth = phoneBitmap.getWidth();
        //根据参与比例进行缩放
        scanHeight = phoneBitmap.getHeight();
        // The image only ever shrinks: one shorter than the view keeps its natural size. A 400×800
        // image in a 600-pixel-tall view gets scanHeight 600 and scanWidth 400·600/800 = 300, so
        // its box spans -150 to 150 across and -300 to 300 down.
        if (h < scanHeight) {
            scanHeight = h;
            scanWidth = phoneBitmap.getWidth() * scanHeight / phoneBitmap.getHeight();
        }
        phoneSrcRect.set(0, 0, phoneBitmap.getWidth(), phoneBitmap.getHeight());
        phoneDstRect.set(-scanWidth / 2, -scanHeight / 2, scanWidth / 2, scanHeight / 2);
        thermometerSrcRect.set(0, 0, phoneBitmap.getWidth(), phoneBitmap.getHeight());
        thermometerDstRect.set(-scanWidth / 2, -scanHeight / 2, scanWidth / 2, scanHeight / 2);
        scanRect.set(-viewWidth / 2, 0, viewWidth / 2, scanHeight);
        // The band's gradient runs from y 0 to scanHeight in centered coordinates and fades to
        // fully transparent toward that end.
        gradientShader = new LinearGradient(0, 0, 0, scanHeight,
                new int[]{0x66ffffff, 0x00ffffff}, null, Shader.TileMode.CLAMP);
        gradientPaint.setShader(new LinearGradient(0, 0, viewWidth, viewHeight,
                new int[]{0x66ffffff, 0x00ffffff}, null, Shader.TileMode.CLAMP));

    }

    private void beginScanAnimation() {
        scanAnimator = ValueAnimator.ofFloat(0, 1);
        // Values run from 0 to 1 and back indefinitely, 2000 ms each way, until the animator is
        // cancelled.
        scanAnimator.setRepeatMode(ValueAnimator.REVERSE);
        scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                // At fraction 0.5 with scanHeight 600, both tops sit at 0, so only the lower half
                // of the thermometer shows, cropped from the middle of the source downward.
                thermometerSrcRect.top = (int) (phoneBitmap.getHeight() * fraction);
                thermometerDstRect.top = -(int) (scanHeight * 0.5f) + (int) (scanHeight * fraction);
                scanRect.top = -(int) (scanHeight * 0.5f) + (int) (fraction * scanHeight);
                postInvalidate();
            }
        });
        scanAnimator.setDuration(2000);
        scanAnimator.start();
        scanning = true;
    }

    public void resetRects() {
        try {
            // Restores the thermometer rectangles to full size and sets the band to start at the
            // vertical center.
            scanRect.set(-viewWidth / 2, 0, viewWidth / 2, scanHeight);
            thermometerSrcRect.set(0, 0, phoneBitmap.getWidth(), phoneBitmap.getHeight());
            thermometerDstRect.set(-scanWidth / 2, -scanHeight / 2, scanWidth / 2, scanHeight / 2);
        } catch (Exception ex) {

        }
    }

    public void startScanning() {
        // A scan still running is stopped first, so only one animator drives the view.
        stopScanning();
        beginScanAnimation();
    }

    public void stopScanning() {
        if (scanAnimator != null) {
            scanAnimator.cancel();
            scanning = false;
        }
        // The tops go back to the start position, which shows the whole thermometer and puts the
        // band at the top of the image.
        thermometerSrcRect.top = 0;
        thermometerDstRect.top = (int) (-scanHeight * 0.5f);
        scanRect.top = (int) (-scanHeight * 0.5f);
        postInvalidate();
    }

}
