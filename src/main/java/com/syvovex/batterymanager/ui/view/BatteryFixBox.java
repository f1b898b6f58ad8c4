/*
 * Draws a 20dp rounded square filled with one of three vertical two-color gradients, chosen by
 * setShader. onSizeChanged builds the gradients and sets the box size, and onDraw puts the
 * selected gradient on the paint before drawing.
 */
package com.syvovex.batterymanager.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.syvovex.batterymanager.util.DensityUtil;

public class BatteryFixBox extends View {
    private Shader defaultShader;
    private Shader warningShader;
    private Shader criticalShader;
    private Paint fillPaint;
    /**
     * 0, 1 or 2 selects the default, warning or critical gradient; any other value keeps whatever
     * shader the paint last had.
     */
    private int shaderIndex = 0;
    private int boxSize;

    public BatteryFixBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public BatteryFixBox(Context context) {
        super(context);
        initPaint();
    }

    private void initPaint() {
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        if(shaderIndex==0){
            fillPaint.setShader(defaultShader);
        }else if(shaderIndex==1){
            fillPaint.setShader(warningShader);
        }else if(shaderIndex==2){
            fillPaint.setShader(criticalShader);
        }
        // The float drawRoundRect overload needs API 21, so older devices get square corners. The
        // radius is boxSize/10 in int arithmetic: 60px gives 6.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            canvas.drawRoundRect(0,0,boxSize,boxSize,boxSize/10,boxSize/10,fillPaint);
        }else{
            canvas.drawRect(0,0,boxSize,boxSize,fillPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Gradients run from the top of the view to getHeight(), not to boxSize, so in a view
        // taller than 20dp the box shows only the upper part of each gradient.
        defaultShader = new LinearGradient(0, 0, 0, getHeight(),
                new int[]{Color.parseColor("#FFFFFF"),Color.parseColor("#E3E3E3")}, null, Shader.TileMode.CLAMP);
        warningShader =  new LinearGradient(0, 0, 0, getHeight(),
                new int[]{Color.parseColor("#FFA655"),Color.parseColor("#FF6855")}, null, Shader.TileMode.CLAMP);
        criticalShader =  new LinearGradient(0, 0, 0, getHeight(),
                new int[]{Color.parseColor("#88E847"),Color.parseColor("#1BC63A")}, null, Shader.TileMode.CLAMP);
        boxSize = DensityUtil.dp2px(getContext(), 20);
    }

    /**
     * Only stores the index; the shader is swapped at the next onDraw.
     */
    public void setShader(int level){
        shaderIndex = level;
        postInvalidate();
    }

}
