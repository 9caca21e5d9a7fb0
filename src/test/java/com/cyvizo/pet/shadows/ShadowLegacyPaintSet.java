package com.cyvizo.pet.shadows;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Paint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.GraphicsShadowPicker;
import org.robolectric.shadows.ShadowNativePaint;
import org.robolectric.shadows.ShadowPaint;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric's LEGACY Paint keeps colour, size, typeface and style in its shadow, but
 * Paint.set(src) copies only the Java fields, so a copied paint (the work paint with which every
 * android.text.Layout draws) has no colour and size 0. This shadow copies them too, so that text
 * drawn through a Layout on {@link PdfPageCanvas} keeps its look. NATIVE graphics mode keeps
 * Robolectric's own native Paint.
 */
@Implements(value = Paint.class, shadowPicker = ShadowLegacyPaintSet.Picker.class, isInAndroidSdk = false)
public class ShadowLegacyPaintSet extends ShadowPaint {
    @RealObject
    private Paint realPaint;

    @Implementation
    protected void set(Paint src) {
        reflector(PaintSetReflector.class, realPaint).set(src);
        if (src == realPaint) {
            return;
        }
        realPaint.setFlags(src.getFlags());
        realPaint.setColor(src.getColor());
        realPaint.setStyle(src.getStyle());
        realPaint.setStrokeWidth(src.getStrokeWidth());
        realPaint.setStrokeCap(src.getStrokeCap());
        realPaint.setStrokeJoin(src.getStrokeJoin());
        realPaint.setTypeface(src.getTypeface());
        realPaint.setTextSize(src.getTextSize());
        realPaint.setTextAlign(src.getTextAlign());
        realPaint.setTextScaleX(src.getTextScaleX());
        realPaint.setTextSkewX(src.getTextSkewX());
        realPaint.setLetterSpacing(src.getLetterSpacing());
        realPaint.setColorFilter(src.getColorFilter());
        realPaint.setShader(src.getShader());
        realPaint.setPathEffect(src.getPathEffect());
    }

    @ForType(Paint.class)
    interface PaintSetReflector {
        @Direct
        void set(Paint src);
    }

    /** LEGACY graphics mode takes this shadow, NATIVE keeps Robolectric's native Paint. */
    public static final class Picker extends GraphicsShadowPicker<Object> {
        public Picker() {
            super(ShadowLegacyPaintSet.class, ShadowNativePaint.class);
        }
    }
}
