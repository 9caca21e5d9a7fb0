/*
 * Draws a full ring outline whose stroke is coloured by the same right-to-left yellow-red-pink
 * gradient that InnerFillView uses. The stroke width is fixed at 4dp in init. onSizeChanged builds
 * the gradient and the inset drawing square from the smaller side of the view, and onDraw depends
 * on the rect and shader set there. The arc starts at twelve o'clock and sweeps a full 360
 * degrees, so the ring is closed.
 */
package com.cyvizo.pet.check.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class OuterCircleView extends View {

    private Paint fillPaint;       // 填滿內部
    private Paint strokePaint;     // 漸層框線
    private RectF arcRect;         // 繪製範圍
    private float strokeWidthPx;   // 自訂寬度（像素）

    public OuterCircleView(Context context){
        super(context);
        init(context);
    }
    public OuterCircleView(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context);
    }
    public OuterCircleView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context){
        // ====== 自訂框線寬度 ======
        float density = context.getResources().getDisplayMetrics().density;
        strokeWidthPx = 4 * density; // 4dp

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.TRANSPARENT);  // 透明內部

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidthPx);  // 用自訂寬度

        arcRect = new RectF();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        float size = Math.min(w, h);
        float radius = size / 2f;

        int yellow = Color.parseColor("#f8d43b");
        int red = Color.parseColor("#f76f4f");
        int pink = Color.parseColor("#f87aa5");

        int[] ringColors = new int[]{ yellow, red, pink };
        float[] positions = new float[]{ 0f, 0.5f, 1f };
        LinearGradient grad = new LinearGradient(
                size,radius,0,radius, ringColors, positions, Shader.TileMode.CLAMP
        );

        // The gradient spans the square's width, so the ring's right side is yellow and its left
        // side is pink.
        strokePaint.setShader(grad);

        // 計算框線後繪製範圍（避免框線被裁掉）
        arcRect.set(
                strokeWidthPx / 2,
                strokeWidthPx / 2,
                size - strokeWidthPx / 2,
                size - strokeWidthPx / 2
        );
    }

    @Override
    public void onDraw(Canvas canvas){
        super.onDraw(canvas);

        // These match arcRect's centre and inset radius: for that 200x300 view, center is 100 and
        // radius is 96.
        float center = Math.min(getWidth(), getHeight()) / 2f;
        float radius = center - (strokeWidthPx / 2f);

        // 內部透明 fill（不會畫東西）
        canvas.drawCircle(center, center, radius, fillPaint);

        // 外框線（使用自訂寬度）
        canvas.drawArc(arcRect, 270, 360, false, strokePaint);
    }
}
