/*
 * Draws a gradient ring with a fixed stroke width around a square whose side is min(width,
 * height), placed at the view's top-left corner, with a transparent filled circle inside.
 * initPaints sets the stroke width from the screen density. onSizeChanged then builds the gradient
 * and the ring bounds from that width, and onDraw only renders. Because of this order, the ring
 * appears only after the view has been given a size.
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
import android.util.DisplayMetrics;
import android.view.View;

public class OuterCircleView extends View {
    public Paint circlePaint;
    public Paint ringPaint;
    public RectF ringBounds;

    public float strokeWidth;

    /**
     * Konstruktori
     *
     * @param context Androidin konteksti
     */
    public OuterCircleView(Context context) {
        super(context);
        initPaints(context);
    }

    /**
     * Konstruktori, lisää kontekstin ja attribuutit.
     *
     * @param context Androidin konteksti
     * @param attrs Attribuutit (esim. layoutista)
     */
    public OuterCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    /**
     * Konstruktori, lisää kontekstin, attribuutit ja oletustyylin.
     *
     * @param context Androidin konteksti
     * @param attrs Attribuutit (esim. layoutista)
     * @param defStyleAttr Oletustyylin attribuutti
     */
    public OuterCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The shorter side sets the ring's size, so in a non-square view the ring sits against the
        // left and top edges rather than in the centre.
        int size = Math.min(w, h);
        float cy = size / 2f;

        // Represent values with HEX
        int color1 = Color.parseColor("#f8d43b");
        int color2 = Color.parseColor("#f76f4f");
        int color3 = Color.parseColor("#f87aa5");

        int[] colors = new int[]{color1, color2, color3};
        // The gradient runs right to left, from the first colour at x = size to the last colour at
        // x = 0. CLAMP keeps the end colours beyond that span.
        float[] positions = new float[]{0f, 0.5f, 1f};

        // Gradienttiväri kehää piirrettäessä
        ringPaint.setShader(new LinearGradient(size, cy, 0, cy, colors, positions, Shader.TileMode.CLAMP));

        // Insetting by half the stroke keeps the whole stroke inside the view. At density 3 the
        // stroke is 12 px, so for size 200 the bounds are 6..194 and the stroke covers 0..200.
        float offset = strokeWidth / 2f;
        ringBounds.set(offset, offset, size - offset, size - offset);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int size = Math.min(getWidth(), getHeight());
        float cx = size / 2f;
        float cy = size / 2f;
        float radius = (size / 2f) - (strokeWidth / 2f);

        canvas.drawCircle(cx, cy, radius, circlePaint);
        // A start angle of 270 is the top of the circle, and a 360-degree sweep closes the ring.
        canvas.drawArc(ringBounds, 270, 360, false, ringPaint);
    }

    public final void initPaints(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        strokeWidth = 4f * dm.density;

        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Paint.Style.FILL);
        // A transparent fill leaves the pixels as they were, so the inner circle draws nothing
        // visible.
        circlePaint.setColor(Color.TRANSPARENT);

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);

        ringBounds = new RectF();
    }
}
