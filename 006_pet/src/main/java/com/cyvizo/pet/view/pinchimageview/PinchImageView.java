package com.cyvizo.pet.view.pinchimageview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Zoomable image view of the viewers: the picture first fits the view (centre inside); two fingers
 * pinch it between 1x and MAX_SCALE around their midpoint, a double tap zooms to DOUBLE_TAP_SCALE at
 * the tapped point (or back to 1x), and one finger drags a zoomed picture. The picture never leaves
 * a gap at an edge it covers, and is centred along an axis it does not fill. A parent pager turns the
 * page only once the picture cannot be dragged further that way.
 */
public class PinchImageView extends AppCompatImageView {

    public static final float MAX_SCALE = 4f;
    public static final float DOUBLE_TAP_SCALE = 2.5f;

    /** Fit of the drawable into the view; user zoom and drag are applied on top of it. */
    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF rect = new RectF();
    private final float[] values = new float[9];

    private final int touchSlop;
    private final int doubleTapSlop;
    private float lastX, lastY, lastSpan;
    private boolean dragging;
    private int pointers;
    private long lastUpTime;
    private float lastUpX, lastUpY;
    private boolean multiTouchInGesture;

    public PinchImageView(Context context) {
        this(context, null);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PinchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        doubleTapSlop = vc.getScaledDoubleTapSlop();
        super.setScaleType(ScaleType.MATRIX);
    }

    /** Zoom relative to the fitted picture: 1 when not zoomed. */
    public float getScale() {
        zoomMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Where the picture is drawn, in view coordinates; empty without a drawable. */
    public RectF getDisplayRect() {
        Drawable d = getDrawable();
        if (d == null) return new RectF();
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        drawMatrix.mapRect(r);
        return r;
    }

    /** Back to the fitted picture, unzoomed. */
    public void reset() {
        zoomMatrix.reset();
        apply();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // The view draws through its own matrix.
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    private float viewWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private float viewHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    /** Computes the centre-inside fit of the drawable and drops any zoom. */
    private void fit() {
        // The image view's constructor sets a drawable before this class's fields exist.
        if (baseMatrix == null) return;
        baseMatrix.reset();
        zoomMatrix.reset();
        Drawable d = getDrawable();
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && viewWidth() > 0 && viewHeight() > 0) {
            baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, viewWidth(), viewHeight()), Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    private void apply() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        setImageMatrix(drawMatrix);
    }

    /** Scales by factor around (fx, fy), keeping the total zoom within 1..MAX_SCALE. */
    private void zoomBy(float factor, float fx, float fy) {
        float scale = getScale();
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        zoomMatrix.postScale(target / scale, target / scale, fx, fy);
        keepInBounds();
    }

    /** Moves the picture so that no edge it covers shows a gap, centring an axis it does not fill. */
    private void keepInBounds() {
        apply();
        Drawable d = getDrawable();
        if (d == null) return;
        rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        drawMatrix.mapRect(rect);
        float w = viewWidth(), h = viewHeight();
        float dx = 0, dy = 0;
        if (rect.width() <= w) dx = (w - rect.width()) / 2 - rect.left;
        else if (rect.left > 0) dx = -rect.left;
        else if (rect.right < w) dx = w - rect.right;
        if (rect.height() <= h) dy = (h - rect.height()) / 2 - rect.top;
        else if (rect.top > 0) dy = -rect.top;
        else if (rect.bottom < h) dy = h - rect.bottom;
        zoomMatrix.postTranslate(dx, dy);
        apply();
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        RectF r = getDisplayRect();
        if (r.isEmpty()) return false;
        if (direction > 0) return r.right > viewWidth() + 0.5f;
        return r.left < -0.5f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) return super.onTouchEvent(event);
        int action = event.getActionMasked();
        float x = focusX(event), y = focusY(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                multiTouchInGesture = false;
                dragging = false;
                if (event.getEventTime() - lastUpTime <= ViewConfiguration.getDoubleTapTimeout()
                        && Math.hypot(event.getX() - lastUpX, event.getY() - lastUpY) <= doubleTapSlop) {
                    // Double tap: zoom in at the point, or back out when already zoomed.
                    if (getScale() > 1.01f) zoomBy(1f / getScale(), x, y);
                    else zoomBy(DOUBLE_TAP_SCALE, x, y);
                    lastUpTime = 0;
                    multiTouchInGesture = true;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                multiTouchInGesture = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == pointers) {
                    if (pointers > 1) {
                        float span = span(event);
                        if (lastSpan > 0 && span > 0) zoomBy(span / lastSpan, x, y);
                    }
                    float dx = x - lastX, dy = y - lastY;
                    if (!dragging && Math.hypot(dx, dy) > touchSlop) dragging = true;
                    if (dragging || pointers > 1) {
                        zoomMatrix.postTranslate(dx, dy);
                        keepInBounds();
                    } else {
                        // Below the slop the starting point is kept, so small jitters add up.
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!multiTouchInGesture && !dragging) {
                    lastUpTime = event.getEventTime();
                    lastUpX = event.getX();
                    lastUpY = event.getY();
                }
                break;
        }
        if (getParent() != null && event.getPointerCount() > 1) {
            // A pinch is the picture's; a one-finger drag goes to a pager only once the picture
            // cannot move further that way (canScrollHorizontally).
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        pointers = action == MotionEvent.ACTION_POINTER_UP ? event.getPointerCount() - 1 : event.getPointerCount();
        if (action == MotionEvent.ACTION_POINTER_UP) {
            x = focusXExcept(event, event.getActionIndex());
            y = focusYExcept(event, event.getActionIndex());
        }
        lastX = x;
        lastY = y;
        lastSpan = pointers > 1 ? spanExcept(event, action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1) : 0;
        return true;
    }

    private static float focusX(MotionEvent e) {
        return focusXExcept(e, -1);
    }

    private static float focusY(MotionEvent e) {
        return focusYExcept(e, -1);
    }

    private static float focusXExcept(MotionEvent e, int skip) {
        float sum = 0;
        int n = 0;
        for (int i = 0; i < e.getPointerCount(); i++) {
            if (i == skip) continue;
            sum += e.getX(i);
            n++;
        }
        return n == 0 ? e.getX() : sum / n;
    }

    private static float focusYExcept(MotionEvent e, int skip) {
        float sum = 0;
        int n = 0;
        for (int i = 0; i < e.getPointerCount(); i++) {
            if (i == skip) continue;
            sum += e.getY(i);
            n++;
        }
        return n == 0 ? e.getY() : sum / n;
    }

    private static float span(MotionEvent e) {
        return spanExcept(e, -1);
    }

    /** Mean distance of the fingers from their midpoint, doubled. */
    private static float spanExcept(MotionEvent e, int skip) {
        float fx = focusXExcept(e, skip), fy = focusYExcept(e, skip);
        float sum = 0;
        int n = 0;
        for (int i = 0; i < e.getPointerCount(); i++) {
            if (i == skip) continue;
            sum += (float) Math.hypot(e.getX(i) - fx, e.getY(i) - fy);
            n++;
        }
        return n == 0 ? 0 : 2 * sum / n;
    }
}
