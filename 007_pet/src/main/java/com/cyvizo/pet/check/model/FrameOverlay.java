/*
 * Draws a translucent dark layer over the whole view and cuts a clear rounded window where a
 * sibling ImageView with id previewFrame sits, so that area shows through without dimming. The
 * window is worked out again on every draw from the screen positions of both views, so it follows
 * the frame when the layout changes. initPaints runs in each constructor and must finish before
 * the first draw.
 */
package com.cyvizo.pet.check.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyvizo.pet.R;

public class FrameOverlay extends View {
    public final Paint dimPaint = new Paint();
    public final Paint clearPaint = new Paint();
    public float cornerRadius;

    /**
     * Konstruktori
     *
     * @param context Androidin konteksti
     */
    public FrameOverlay(Context context) { super(context); initPaints(context); }

    /**
     * Konstruktori, lisää kontekstin ja attribuutit
     *
     * @param context Androidin konteksti
     * @param attrs Attribuutit (esim. layoutista)
     */
    public FrameOverlay(Context context, AttributeSet attrs) { super(context, attrs); initPaints(context); }

    /**
     * Konstruktori lisää kontekstin, attribuutit ja oletustyylin.
     *
     * @param context Androidin konteksti
     * @param attrs Attribuutit (esim. layoutista)
     * @param defStyleAttr Oletustyylin attribuutti
     */
    public FrameOverlay(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); initPaints(context); }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The dim layer is drawn first on every pass. Without a parent or a previewFrame sibling,
        // the whole view stays dimmed and has no window.
        canvas.drawRect(0, 0, getWidth(), getHeight(), dimPaint);

        ViewGroup parent = (ViewGroup) getParent();
        if (parent == null) {
            return;
        }
        ImageView previewFrame = parent.findViewById(R.id.previewFrame);
        if (previewFrame == null) {
            return;
        }

        int[] frameLocation = new int[2];
        previewFrame.getLocationOnScreen(frameLocation);
        int left = frameLocation[0];
        int top = frameLocation[1];
        int right = left + previewFrame.getWidth();
        int bottom = top + previewFrame.getHeight();

        int[] dimLocation = new int[2];
        getLocationOnScreen(dimLocation);

        // Subtracting this view's own screen origin turns screen coordinates into local ones. For
        // example, a frame at (100, 400) sized 600x600 over an overlay at (0, 200) gives the rect
        // (100, 200, 700, 800).
        RectF frameRect = new RectF(
                left - dimLocation[0],
                top - dimLocation[1],
                right - dimLocation[0],
                bottom - dimLocation[1]
        );

        canvas.drawRoundRect(frameRect, cornerRadius, cornerRadius, clearPaint);
    }

    public final void initPaints(Context context) {
        // An alpha of 0x99 is 153 of 255, so this is black at about 60% opacity.
        dimPaint.setColor(0x99000000);
        dimPaint.setStyle(Paint.Style.FILL);

        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // The hardware layer gives the view its own buffer, so the CLEAR paint turns the dim
        // pixels in that buffer transparent.
        setLayerType(LAYER_TYPE_HARDWARE, null);
        cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources().getDisplayMetrics());
    }
}
