/*
 * Fills the whole view with a translucent dark layer and, when holeRectF is non-empty, erases a
 * rounded rectangle from it so that content beneath the view shows through. Each constructor calls
 * init, which prepares both paints and the corner radius once. onDraw then paints the dim fill
 * first and the clear shape second. That order matters because the clear paint can only erase what
 * has already been drawn.
 */
package com.cyvizo.pet.check.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class DimHoleOverlay extends View {
    private final Paint dimPaint = new Paint();
    private final Paint clearPaint = new Paint();
    private RectF holeRectF = new RectF(); // 透明框
    private float cornerRadiusPx = 0f;
    private int dimColor = 0xAF000000; // 背景遮罩顏色

    public DimHoleOverlay(Context context) {
        super(context);
        init(context);
    }

    public DimHoleOverlay(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DimHoleOverlay(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        dimPaint.setColor(dimColor);
        dimPaint.setStyle(Paint.Style.FILL);

        // CLEAR wipes the covered pixels to fully transparent, whatever the paint's colour.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        float density = context.getResources().getDisplayMetrics().density;
        // This is 20dp converted to pixels, so a density-2 screen gets a 40px corner radius.
        cornerRadiusPx = 20f * density;

        setLayerType(LAYER_TYPE_HARDWARE, null); // 啟用硬體加速
    }
    @Override
    public void onDraw(Canvas canvas){
        super.onDraw(canvas);

        // 半透明遮罩
        canvas.drawRect(0,0,getWidth(),getHeight(),dimPaint);

        // 中間透明方框
        if (!holeRectF.isEmpty()) {
            canvas.drawRoundRect(holeRectF,cornerRadiusPx,cornerRadiusPx,clearPaint);
        }
    }

}
