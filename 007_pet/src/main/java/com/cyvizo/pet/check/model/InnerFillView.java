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

/**
 * Draws a pie wedge that starts at 12 o'clock and runs clockwise. Its sweep in degrees is held in
 * percentage.
 */
public class InnerFillView extends View {
    public Paint fillPaint;
    public Paint backgroundPaint;
    public RectF arcBounds;

    /**
     * Sweep angle in degrees, kept within 0..360 by setPercentage. For example, 180 fills half the
     * circle.
     */
    public float percentage = 0;

    /**
     * Konstruktori
     *
     * @param context Androidin konteksti
     */
    public InnerFillView(Context context) {
        super(context);
        initPaints();
    }

    /**
     * Konstruktori lisää kontekstin ja attribuutit
     *
     * @param context Androidin konteksti
     * @param attrs Attribuutit (esim. layoutista)
     */
    public InnerFillView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    /**
     * Konstruktori, lisää kontekstin, attribuutit ja oletustyylin.
     *
     * @param context Androidin konteksti
     * @param attrs Attribuutit (esim. layoutista)
     * @param defStyleAttr Oletustyylin attribuutti
     */
    public InnerFillView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The circle is a square with side min(w, h), anchored at the top-left. A 300x200 view
        // therefore draws a 200x200 circle at its left edge.
        int size = Math.min(w, h);
        arcBounds.set(0, 0, size, size);

        float cy = size / 2f;
        // Sama gradientti
        int color1 = Color.parseColor("#f8d43b");
        int color2 = Color.parseColor("#f76f4f");
        int color3 = Color.parseColor("#f87aa5");
        int[] colors = new int[]{color1, color2, color3};
        float[] positions = new float[]{0f, 0.5f, 1f};

        // The gradient runs horizontally from color1 at x = size to color3 at x = 0. CLAMP repeats
        // the end colors outside that range.
        fillPaint.setShader(new LinearGradient(size, cy, 0, cy, colors, positions, Shader.TileMode.CLAMP));
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Piirrä tausta(ympyrä)
        canvas.drawOval(arcBounds, backgroundPaint);

        // Piirrä täyttö
        if (percentage > 0) {
            // 270 degrees is 12 o'clock, because Android measures angles clockwise from 3 o'clock.
            // useCenter = true closes the arc into a wedge.
            canvas.drawArc(arcBounds, 270, percentage, true, fillPaint);
        }
    }

    /**
     * Asetetaan pyöreän (circular progress bar) palkin täyttökulma asteina.
     *
     * @param percent Täyttökulma välillä 0–360; rajataan tälle välille
     */
    public void setPercentage(float percent) {
        // Out-of-range input is clamped rather than rejected. For example, 400 becomes 360 and -5
        // becomes 0.
        if (percent < 0) percent = 0;
        if (percent > 360) percent = 360;
        this.percentage = percent;
        invalidate();
    }

    /**
     * Alustaa maalit
     */
    public final void initPaints() {
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.FILL);
        // Transparant background
        backgroundPaint.setColor(Color.TRANSPARENT);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        // arcBounds stays empty until onSizeChanged, so nothing is visible before the first
        // layout.
        arcBounds = new RectF();
    }
}
