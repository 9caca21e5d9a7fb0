/*
 * Draws a filled pie wedge that grows clockwise from the top of a square area, coloured by a
 * horizontal yellow-red-pink gradient. onSizeChanged fixes the square, taking the smaller of width
 * and height and anchoring it at the top-left, and builds the shader for that size. setPercentage
 * then changes only the sweep and requests a redraw.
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

public class InnerFillView extends View {

    private Paint arcPaint;     // 扇形（內圓顏色）
    private Paint bgPaint;      // 內部底色（透明）
    private RectF arcRect;      // 扇形繪製區域
    private float percentage = 0f;  // 0~360 度

    public InnerFillView(Context context) {
        super(context);
        init(context);
    }

    public InnerFillView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public InnerFillView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(Color.TRANSPARENT); // 讓底色透明

        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStyle(Paint.Style.FILL);

        arcRect = new RectF();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int size = Math.min(w, h);
        arcRect.set(0, 0, size, size);

        float radius = size / 2f;

        // ＝＝＝＝＝＝＝＝＝＝ 建立橫式漸層 ＝＝＝＝＝＝＝＝＝＝＝
        int yellow = Color.parseColor("#f8d43b");
        int red = Color.parseColor("#f76f4f");
        int pink = Color.parseColor("#f87aa5");

        // 顏色順序（橫式）：黃 → 紅/橘 → 粉紅
        int[] sweepColors = new int[]{yellow, red, pink};

        // 漸層位置
        float[] positions = new float[]{0f, 0.5f, 1f};

        // 由右至左的橫式漸層
        LinearGradient sweep = new LinearGradient(
                size, radius, 0, radius,
                sweepColors,
                positions,
                Shader.TileMode.CLAMP
        );

        arcPaint.setShader(sweep);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 背景透明底（不會畫任何顏色）
        canvas.drawOval(arcRect, bgPaint);

        // 進度扇形填色
        if (percentage > 0) {
            float sweep = percentage; // 0~360 度
            // Angle 270 is twelve o'clock on an Android canvas, and positive sweeps run clockwise.
            // With useCenter true the arc is closed to the centre to form a wedge, so a value of
            // 90 fills the top-right quarter.
            canvas.drawArc(arcRect, 270, sweep, true, arcPaint);
        }
    }

    /**
     * 設定進度（自動限制 0~360）
     */
    public void setPercentage(float percent) {
        // The value is in degrees, not percent: 400 becomes 360, a full disc, and -5 becomes 0,
        // which onDraw skips.
        if (percent < 0f) percent = 0f;
        if (percent > 360f) percent = 360f;
        percentage = percent;
        invalidate();
    }
}
