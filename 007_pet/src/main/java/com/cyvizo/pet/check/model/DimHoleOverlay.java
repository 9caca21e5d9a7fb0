package com.cyvizo.pet.check.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Maalaa puoliläpinäkyvän tumman kerroksen, jossa on pyöreäkulmainen
 * kirkas aukko (hole).
 */
public class DimHoleOverlay extends View {
    /**
     * dimPaint fills the whole view and holePaint then erases the rounded hole out of that fill.
     */
    public final Paint dimPaint = new Paint();
    public final Paint holePaint = new Paint();
    public final RectF holeRect = new RectF();
    public float cornerRadius = 0f;
    /**
     * Alpha 0xAF is 175 of 255, so the dim layer is about 69% opaque.
     */
    public final int dimColor = 0xAF000000; // semi transparant area

    /**
     * Konstruktori, kutsutaan View-laajennosten oletuskonstruktoriksi.
     *
     * @param context Androidin konteksti
     */
    public DimHoleOverlay(Context context) { super(context); initPaints(context); }

    /**
     * Konstruktori, kutsutaan kun näkymä luodaan layout-XML:stä.
     *
     * @param context Androidin konteksti
     * @param attrs Attribuutit layout-XML:stä
     */
    public DimHoleOverlay(Context context, @Nullable AttributeSet attrs) { super(context, attrs); initPaints(context); }

    /**
     * Konstruktori, kutsutaan kun näkymä luodaan layout-XML:stä
     * ja halutaan käyttää määriteltyä oletustyylin attribuuttia.
     *
     * @param context Androidin konteksti
     * @param attrs Attribuutit layout-XML:stä
     * @param defStyleAttr Oletustyylin viittaus
     */
    public DimHoleOverlay(Context context, @Nullable AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); initPaints(context); }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The dim must be drawn first. Drawing the hole first would leave nothing for CLEAR to
        // erase, and the dim would then cover the hole.
        canvas.drawRect(0, 0, getWidth(), getHeight(), dimPaint);
        RectF target = holeRect;
        // holeRect starts empty, so until it is set the whole view stays dimmed with no hole.
        if (target.isEmpty()) {
            return;
        }
        canvas.drawRoundRect(target, cornerRadius, cornerRadius, holePaint);
    }

    /**
     * Alustaa maalit overlayn piirtämiseen.
     *
     * @param context Androidin konteksti
     */
    public final void initPaints(Context context) {
        dimPaint.setColor(dimColor);
        dimPaint.setStyle(Paint.Style.FILL);

        // CLEAR Modella hole on transparent
        holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // 20 dp in pixels: for example, density 3 gives a 60 px corner radius.
        cornerRadius = 20f * dm.density;

        // The offscreen layer makes CLEAR erase only this view's own pixels. The hole then shows
        // the views below instead of punching into the shared window surface.
        setLayerType(LAYER_TYPE_HARDWARE, null);
    }
}
