/*
 * Draws an animated scan effect: eight white arcs rotate about the view's center while each one
 * keeps shrinking from near the edge to a small radius, and application icons fly in from random
 * spots toward the center, shrinking and fading in as they go. setApplicationInfos starts a chain
 * on the view's Handler that takes one entry off the given list every 72 ms, turns its icon into a
 * bitmap and gives it one of 14 reusable slots, each with its own animator set. Once the list is
 * empty, the LoadListener is called a second later. onSizeChanged records the size and ring
 * limits, then starts the ring animators; these drive the radius and angle setters by property
 * name, and onDraw reads the fields those setters write. Detaching from the window cancels the
 * animators and drops pending Handler work.
 */
package com.syvovex.batterymanager.ui.weiget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PowerSavingView extends View {

    private class IconFactory {

        /**
         * Builds an icon at alpha 100 whose source rectangle covers the whole bitmap; its
         * destination rectangle stays empty until createIconAnimator places it.
         */
        public AppIcon create(Bitmap bitmap) {
            AppIcon appIcon = new AppIcon();
            appIcon.bitmap = bitmap;
            appIcon.alpha = 100;
            appIcon.srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            appIcon.dstRect = new Rect();

            return appIcon;
        }
    }

    /**
     * Called on the Handler's thread one second after loadNextIcon finds no application left; with
     * a null or empty list, that happens on the first call.
     */
    public interface LoadListener {
        void onLoaded();
    }

    /**
     * One flying icon: x and y are its random start in view pixels, dstRect is where it is drawn
     * and is rewritten by the animators each frame, and alpha goes to Paint.setAlpha, whose scale
     * runs 0 to 255, so 100 is partly transparent.
     */
    private class AppIcon {
        int x;
        int y;
        Bitmap bitmap;
        Rect srcRect;
        Rect dstRect;
        int alpha;

        @Override
        public String toString() {
            return "AppIcon{" +
                    "x=" + x +
                    ", y=" + y +
                    ", bitmap=" + bitmap +
                    ", src=" + srcRect +
                    ", dst=" + dstRect +
                    ", alpha=" + alpha +
                    '}';
        }
    }

    private Context context;

    private Paint ringPaint;
    /**
     * Reused by drawRing for every arc, so onDraw allocates no rectangles.
     */
    private RectF ringBounds;
    /**
     * Outer and inner limits of every ring's radius in pixels, set in onSizeChanged; radius
     * animators copy them when they are built.
     */
    private float maxRadius;
    private float minRadius;
    /**
     * Drawn at random once in initialize: startAngle falls in 0..359 and sweepAngle in 180..329
     * degrees, and all rings share both.
     */
    private int startAngle;
    private int sweepAngle;
    /**
     * Current radius of each ring, written through the matching setter by its animator; each field
     * stays 0 until its animator's start delay has passed.
     */
    private float firstRadius;
    private float secondRadius;
    private float thirdRadius;
    private float fourthRadius;
    private float fifthRadius;
    private float sixthRadius;
    private float seventhRadius;
    private float eighthRadius;

    private Paint iconPaint;
    private int iconPadding;
    private PackageManager packageManager;
    /**
     * Icons in load order; loadNextIcon inserts at index iconCount % 14, so the new icon sits at
     * that index when startIconAnimation reads it back.
     */
    private List<AppIcon> icons = new ArrayList<>();

    private AnimatorSet mainAnimator;
    /**
     * Latest animator set per slot, kept so cancelAnimations can stop it.
     */
    private AnimatorSet iconAnimator0;
    private AnimatorSet iconAnimator1;
    private AnimatorSet iconAnimator2;
    private AnimatorSet iconAnimator3;
    private AnimatorSet iconAnimator4;
    private AnimatorSet iconAnimator5;
    private AnimatorSet iconAnimator6;
    private AnimatorSet iconAnimator7;
    private AnimatorSet iconAnimator8;
    private AnimatorSet iconAnimator9;
    private AnimatorSet iconAnimator10;
    private AnimatorSet iconAnimator11;
    private AnimatorSet iconAnimator12;
    private AnimatorSet iconAnimator13;


    /**
     * Icon shown in each of the 14 slots; onDraw draws every non-null one, so a finished icon
     * stays drawn at alpha 0 until its slot is reused.
     */
    private AppIcon iconSlot0;
    private AppIcon iconSlot1;
    private AppIcon iconSlot2;
    private AppIcon iconSlot3;
    private AppIcon iconSlot4;
    private AppIcon iconSlot5;
    private AppIcon iconSlot6;
    private AppIcon iconSlot7;
    private AppIcon iconSlot8;
    private AppIcon iconSlot9;
    private AppIcon iconSlot10;
    private AppIcon iconSlot11;
    private AppIcon iconSlot12;
    private AppIcon iconSlot13;


    private List<ApplicationInfo> appInfos;

    private int viewWidth;
    private int viewHeight;
    /**
     * Written by every icon's size animator just before use, so the value only matters inside that
     * update.
     */
    private int iconHeight;
    private int iconWidth;
    /**
     * Count of icons loaded so far; taken modulo 14, it picks the slot.
     */
    private int iconCount;

    /**
     * Rotation of all rings in degrees, driven through setAngle.
     */
    private float angle = 0.0f;

    public PowerSavingView(Context context) {
        this(context, null);
    }

    public PowerSavingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here, so initialize runs once per view, before any size is known.
     */
    public PowerSavingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the ring and icon animators and drops the queued loadRunnable and pending finish
        // message, so nothing keeps redrawing this view or calls the listener after it leaves the
        // window.
        cancelAnimations();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Two saves: the inner one is undone after the rings to clear the rotation, and the outer
        // one to clear the move to the center.
        canvas.save();
        canvas.translate((viewWidth / 2), (viewHeight / 2));
        canvas.save();
        //Background circle.
        canvas.rotate(angle);
        // Before the first ring's animator writes a value, firstRadius is 0; showing that ring at
        // maxRadius keeps it from appearing as a point at the center.
        if (firstRadius == 0) {
            firstRadius = maxRadius;
        }
        // Start angles step 90 degrees per ring, and drawArc accepts angles past 360. With
        // startAngle 30, the rings start at 30, 120, 210, 300, then 390 (the same as 30) and so
        // on: four directions, each used twice.
        drawRing(canvas, firstRadius, startAngle);
        drawRing(canvas, secondRadius, startAngle + 90);
        drawRing(canvas, thirdRadius, startAngle + 180);
        drawRing(canvas, fourthRadius, startAngle + 270);
        drawRing(canvas, fifthRadius, startAngle + 360);
        drawRing(canvas, sixthRadius, startAngle + 450);
        drawRing(canvas, seventhRadius, startAngle + 540);
        drawRing(canvas, eighthRadius, startAngle + 630);

        canvas.restore();
        canvas.restore();

        //Icon
        canvas.save();
        // Icon rectangles hold view coordinates, so icons are drawn after both restores, without
        // the center offset or rotation.
        canvas.translate(0, 0);


        if (iconSlot0 != null) {
            drawIcon(canvas, iconSlot0);
        }
        if (iconSlot1 != null) {
            drawIcon(canvas, iconSlot1);
        }
        if (iconSlot2 != null) {
            drawIcon(canvas, iconSlot2);
        }
        if (iconSlot3 != null) {
            drawIcon(canvas, iconSlot3);
        }
        if (iconSlot4 != null) {
            drawIcon(canvas, iconSlot4);
        }
        if (iconSlot5 != null) {
            drawIcon(canvas, iconSlot5);
        }
        if (iconSlot6 != null) {
            drawIcon(canvas, iconSlot6);
        }
        if (iconSlot7 != null) {
            drawIcon(canvas, iconSlot7);
        }
        if (iconSlot8 != null) {
            drawIcon(canvas, iconSlot8);
        }
        if (iconSlot9 != null) {
            drawIcon(canvas, iconSlot9);
        }
        if (iconSlot10 != null) {
            drawIcon(canvas, iconSlot10);
        }
        if (iconSlot11 != null) {
            drawIcon(canvas, iconSlot11);
        }
        if (iconSlot12 != null) {
            drawIcon(canvas, iconSlot12);
        }
        if (iconSlot13 != null) {
            drawIcon(canvas, iconSlot13);
        }

        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
        // Integer halving, then padding: width 1080 at density 3 gives iconPadding 60 and
        // maxRadius 540 - 60 = 480.
        maxRadius = w / 2 - iconPadding;
        // At density 3 this is 66, so in that example each ring shrinks from 480 to 66 pixels.
        minRadius = dpToPx(getContext(), 22);
        // Rebuilds the ring animators with the new limits on every size change, not only the
        // first.
        startAnimations();
    }

    /**
     * Found by the angle animator from the property name "angle" with an int value, so renaming it
     * or changing its parameter type stops the rotation; postInvalidate lets it run off the UI
     * thread.
     */
    public void setAngle(int a) {
        this.angle = a;
        postInvalidate();
    }

    /**
     * Keeps the caller's list and empties it, because loadNextIcon removes entry 0 at each step. A
     * null or empty list only leads to onLoaded one second later.
     */
    public void setApplicationInfos(List<ApplicationInfo> appInfos) {
        this.appInfos = appInfos;
        loadNextIcon();
        postInvalidate();
    }

    /**
     * ObjectAnimator finds each radius setter from the name passed to createRadiusAnimator, so
     * "eighthRadius" maps to setEighthRadius; each setter must keep that name and a float
     * parameter.
     */
    public void setEighthRadius(float eighthRadius) {
        this.eighthRadius = eighthRadius;
        postInvalidate();
    }

    public void setFifthRadius(float fifthRadius) {
        this.fifthRadius = fifthRadius;
        postInvalidate();
    }

    public void setFirstRadius(float firstRadius) {
        this.firstRadius = firstRadius;
        postInvalidate();
    }

    public void setFourthRadius(float fourthRadius) {
        this.fourthRadius = fourthRadius;
        postInvalidate();
    }

    private LoadListener listener;

    /**
     * Read only when message 0 is handled, so a listener set after loading has begun is still
     * called if it is in place by then.
     */
    public void setListener(LoadListener listener) {
        this.listener = listener;
    }

    public void setSecondRadius(float secondRadius) {
        this.secondRadius = secondRadius;
        postInvalidate();
    }

    public void setSeventhRadius(float seventhRadius) {
        this.seventhRadius = seventhRadius;
        postInvalidate();
    }

    public void setSixthRadius(float sixthRadius) {
        this.sixthRadius = sixthRadius;
        postInvalidate();
    }

    public void setThirdRadius(float thirdRadius) {
        this.thirdRadius = thirdRadius;
        postInvalidate();
    }

    /**
     * Stops only the most recent set for each slot; a set whose slot was reused is no longer
     * referenced here.
     */
    private void cancelAnimations() {
        if (mainAnimator != null) {
            mainAnimator.cancel();
        }
        if (iconAnimator0 != null) {
            iconAnimator0.cancel();
        }
        if (iconAnimator1 != null) {
            iconAnimator1.cancel();
        }
        if (iconAnimator2 != null) {
            iconAnimator2.cancel();
        }
        if (iconAnimator3 != null) {
            iconAnimator3.cancel();
        }
        if (iconAnimator4 != null) {
            iconAnimator4.cancel();
        }
        if (iconAnimator5 != null) {
            iconAnimator5.cancel();
        }
        if (iconAnimator6 != null) {
            iconAnimator6.cancel();
        }
        if (iconAnimator7 != null) {
            iconAnimator7.cancel();
        }
        if (iconAnimator8 != null) {
            iconAnimator8.cancel();
        }
        if (iconAnimator9 != null) {
            iconAnimator9.cancel();
        }
        if (iconAnimator10 != null) {
            iconAnimator10.cancel();
        }
        if (iconAnimator11 != null) {
            iconAnimator11.cancel();
        }
        if (iconAnimator12 != null) {
            iconAnimator12.cancel();
        }
        if (iconAnimator13 != null) {
            iconAnimator13.cancel();
        }

    }

    /**
     * Built with no Looper argument, so it handles messages on the thread that creates the view;
     * message 0 means loading has finished.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0 && listener != null) {
                listener.onLoaded();
            }
        }
    };

    /**
     * Separate Random draws give each view its own ring angles and sweep.
     */
    private void initialize(final Context context) {
        this.context = context;
        packageManager = context.getPackageManager();
        iconPadding = dpToPx(context, 20);
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStrokeWidth(dpToPx(context, 2));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringBounds = new RectF();
        startAngle = new Random().nextInt(360);
        sweepAngle = new Random().nextInt(150) + 180;
        iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        icons.clear();
    }

    /**
     * Re-enters loadNextIcon from the Handler, so each icon loads in its own message, 72 ms apart.
     */
    private Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            loadNextIcon();
        }
    };

    /**
     * Takes the next application icon, starts its animation and schedules the following one;
     * once the list is used up the listener is notified after a delay.
     */
    private void loadNextIcon() {
        // With no application left, the chain stops and the listener is notified one second later
        // instead of a further step being scheduled.
        if (appInfos != null && appInfos.size() != 0) {
            Drawable drawable = appInfos.get(0).loadIcon(packageManager);
            Bitmap bitmap = drawableToBitmap(drawable);
            // The slot is iconCount % 14, so the 15th icon (iconCount 14) reuses slot 0. Inserting
            // at that index shifts later icons up, so the read that follows gets this new icon.
            icons.add(iconCount % 14, new IconFactory().create(bitmap));
            appInfos.remove(0);
            startIconAnimation(icons, iconCount % 14);
            iconCount += 1;

            // Fourteen steps take 14 × 72 = 1008 ms, just over the 1000 ms icon animation, so by
            // these delays a slot's previous flight has ended before the slot is reused.
            handler.postDelayed(loadRunnable, 72);
        } else {
            handler.sendEmptyMessageDelayed(0, 1000);
        }


    }

    /**
     * Starts the ring animations: the rotation and the shrinking radius of each ring.
     */
    public void startAnimations() {

        // Each call builds a new set. This runs again on every size change, so the set before it
        // is cancelled first.
        if (mainAnimator != null) {
            mainAnimator.cancel();
        }
        mainAnimator = new AnimatorSet();
        // Delays step by 400 ms but skip 1600, giving 0, 400, 800, 1200, 2000, 2400, 2800 and
        // 3200. With a 3200 ms cycle, the last ring starts exactly one cycle late, so it shrinks
        // in step with the first, and no ring runs at the 1600 ms phase.
        ObjectAnimator rt0 = createRadiusAnimator("firstRadius", 0);
        ObjectAnimator rt1 = createRadiusAnimator("secondRadius", 400);
        // With limits of 480 and 66, rings 400 ms apart sit (480 - 66) × 400 / 3200, about 52
        // pixels, apart in radius.
        ObjectAnimator rt2 = createRadiusAnimator("thirdRadius", 400 * 2);
        ObjectAnimator rt3 = createRadiusAnimator("fourthRadius", 400 * 3);

        ObjectAnimator rt4 = createRadiusAnimator("fifthRadius", 400 * 5);
        ObjectAnimator rt5 = createRadiusAnimator("sixthRadius", 400 * 6);
        ObjectAnimator rt6 = createRadiusAnimator("seventhRadius", 400 * 7);
        ObjectAnimator rt7 = createRadiusAnimator("eighthRadius", 400 * 8);


        // Three turns in each 3000 ms cycle, one per second. Restarting at 0 after 1080 causes no
        // jump, since 1080 is a whole number of turns.
        ObjectAnimator angleAnimator = ObjectAnimator.ofInt(this, "angle", 0, 360 * 3);
        angleAnimator.setDuration(3000);
        angleAnimator.setInterpolator(new LinearInterpolator());
        angleAnimator.setRepeatMode(ObjectAnimator.RESTART);
        angleAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        // All nine animators start together, and each radius animator then waits out its own start
        // delay.
        mainAnimator.play(angleAnimator).with(rt0).with(rt1).with(rt2).with(rt3).with(rt4).with(rt5).with(rt6).with(rt7);

        mainAnimator.start();
    }

    /**
     * Create radius animations of ring.
     */
    private ObjectAnimator createRadiusAnimator(String propertyName, long delay) {
        // The radius falls from maxRadius to minRadius at a steady rate over 3200 ms, then jumps
        // back and repeats forever. The limits are copied now, so later changes need another
        // startAnimations call.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, propertyName, maxRadius, minRadius);
        animator.setDuration(3200);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.setStartDelay(delay);
        return animator;
    }

    /**
     * Only the branch equal to key runs; key is iconCount % 14, in 0..13, and icons must already
     * hold the new icon at that index.
     */
    private void startIconAnimation(List<AppIcon> icons, int key) {
        if (key == 0) {
            iconSlot0 = icons.get(0);
            iconAnimator0 = createIconAnimator(iconSlot0);
            iconAnimator0.start();
        }
        if (key == 1) {
            iconSlot1 = icons.get(1);
            iconAnimator1 = createIconAnimator(iconSlot1);
            iconAnimator1.start();
        }
        if (key == 2) {
            iconSlot2 = icons.get(2);
            iconAnimator2 = createIconAnimator(iconSlot2);
            iconAnimator2.start();

        }
        if (key == 3) {
            iconSlot3 = icons.get(3);
            iconAnimator3 = createIconAnimator(iconSlot3);
            iconAnimator3.start();
        }
        if (key == 4) {
            iconSlot4 = icons.get(4);
            iconAnimator4 = createIconAnimator(iconSlot4);
            iconAnimator4.start();
        }
        if (key == 5) {
            iconSlot5 = icons.get(5);
            iconAnimator5 = createIconAnimator(iconSlot5);
            iconAnimator5.start();
        }
        if (key == 6) {
            iconSlot6 = icons.get(6);
            iconAnimator6 = createIconAnimator(iconSlot6);
            iconAnimator6.start();
        }
        if (key == 7) {
            iconSlot7 = icons.get(7);
            iconAnimator7 = createIconAnimator(iconSlot7);
            iconAnimator7.start();
        }
        if (key == 8) {
            iconSlot8 = icons.get(8);
            iconAnimator8 = createIconAnimator(iconSlot8);
            iconAnimator8.start();
        }
        if (key == 9) {
            iconSlot9 = icons.get(9);
            iconAnimator9 = createIconAnimator(iconSlot9);
            iconAnimator9.start();
        }
        if (key == 10) {
            iconSlot10 = icons.get(10);
            iconAnimator10 = createIconAnimator(iconSlot10);
            iconAnimator10.start();
        }
        if (key == 11) {
            iconSlot11 = icons.get(11);
            iconAnimator11 = createIconAnimator(iconSlot11);
            iconAnimator11.start();
        }
        if (key == 12) {
            iconSlot12 = icons.get(12);
            iconAnimator12 = createIconAnimator(iconSlot12);
            iconAnimator12.start();
        }
        if (key == 13) {
            iconSlot13 = icons.get(13);
            iconAnimator13 = createIconAnimator(iconSlot13);
            iconAnimator13.start();
        }

    }

    private AnimatorSet createIconAnimator(final AppIcon icon) {
        // The start point is random within the area where the bitmap fits: width 1080 and a
        // 192-pixel bitmap give x in 0..887. A bitmap as wide as the view or wider uses the whole
        // width, and a width still 0 or less falls back to 100, so Random.nextInt always gets a
        // positive bound.
        int rangeX = (viewWidth - icon.bitmap.getWidth());
        if (rangeX < 1) {
            rangeX = viewWidth;
        }
        rangeX = rangeX > 0 ? rangeX : 100;
        icon.x = new Random().nextInt(rangeX);
        int rangeY = (viewHeight - icon.bitmap.getHeight());
        if (rangeY < 1) {
            rangeY = viewHeight;
        }
        rangeY = rangeY > 0 ? rangeY : 100;
        icon.y = new Random().nextInt(rangeY);
        // The icon starts as a 32 dp square at its random corner; the size animator takes over
        // from its first frame.
        icon.dstRect.set(icon.x, icon.y, icon.x + dpToPx(context, 32), icon.y + dpToPx(context, 32));
        // Ends at center minus 11 dp on each axis, which centers the 22 dp square that the size
        // animator ends on.
        ValueAnimator animX = ValueAnimator.ofInt(icon.x, ((viewWidth / 2) - (dpToPx(context, 11))));
        animX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                icon.dstRect.left = (int) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        animX.setDuration(1000);
        ValueAnimator animY = ValueAnimator.ofInt(icon.y, ((viewHeight / 2) - (dpToPx(context, 11))));
        animY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                icon.dstRect.top = (int) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        animY.setDuration(1000);
        // Rises from 0 to 100 on the 0..255 paint scale, fast at first and slowing near the end.
        final ValueAnimator animAlpha = ValueAnimator.ofInt(0, 100);
        animAlpha.setInterpolator(new DecelerateInterpolator());
        animAlpha.setDuration(1000);
        animAlpha.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                icon.alpha = (int) animAlpha.getAnimatedValue();
                postInvalidate();
            }
        });
        // Shrinks from 36 to 22 dp; right and bottom are rebuilt from the current left and top, so
        // the square follows its moving corner.
        ValueAnimator animSize = ValueAnimator.ofInt(dpToPx(context, 36), dpToPx(context, 22));
        animSize.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                iconWidth = (int) animation.getAnimatedValue();
                iconHeight = (int) animation.getAnimatedValue();
                icon.dstRect.right = icon.dstRect.left + iconWidth;
                icon.dstRect.bottom = icon.dstRect.top + iconHeight;
                postInvalidate();
            }
        });
        animSize.setDuration(1000);
        AnimatorSet iconAnimator = new AnimatorSet();
        // All four run together for 1000 ms; X, Y and size use the default accelerate-decelerate
        // interpolator.
        iconAnimator.play(animX).with(animY).with(animSize).with(animAlpha);
        iconAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Hides the icon once it reaches the center; its slot keeps being drawn, at alpha
                // 0, until it is reused.
                icon.alpha = 0;
            }
        });
        iconAnimator.start();
        return iconAnimator;
    }

    private void drawIcon(Canvas canvas, AppIcon icon) {
        // One paint serves all icons, so its alpha is set again before each bitmap is drawn.
        iconPaint.setAlpha(icon.alpha);
        canvas.drawBitmap(icon.bitmap, icon.srcRect, icon.dstRect, iconPaint);
    }

    private void drawRing(Canvas canvas, float radius, int offset) {
        // Square bounds centered on the canvas origin, which onDraw has moved to the view center.
        ringBounds.set(-radius, -radius, radius, radius);
        // Open arc without lines to the center, sweepAngle degrees long, starting at offset
        // degrees clockwise from the positive x axis.
        canvas.drawArc(ringBounds, offset, sweepAngle, false, ringPaint);

    }

    /**
     * A BitmapDrawable's own bitmap is returned as it is; any other drawable is drawn into a new
     * ARGB_8888 bitmap at its intrinsic size.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }
        Bitmap bitmap;
        // An intrinsic size of 0 or less, such as -1 when the drawable has none, would make
        // createBitmap throw, so a 1x1 bitmap is used and the drawable is squeezed into it.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888); // avoid exception here..
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        // This overwrites the drawable's own bounds.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Rounds to the nearest pixel: 22 dp at density 2.625 is 57.75, plus 0.5 gives 58.25,
     * truncated to 58.
     */
    private int dpToPx(final Context context, float value) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (value * scale + 0.5f);
    }

}
