/*
 * Dims the whole view and cuts a rounded window exactly over a sibling ImageView with id
 * previewFrame, which is looked up through the parent on every draw. The frame's position is read
 * in screen coordinates each time, so the window follows the frame without any setter. The overlay
 * must share a parent with that frame; otherwise only the dim layer is drawn.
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
    private final Paint dimPaint = new Paint();
    private final Paint clearPaint = new Paint();
    private float frameCornerRadiusPx; // 圓角大小（像素）

    public FrameOverlay(Context context) { super(context); init(context); }
    public FrameOverlay(Context context, AttributeSet attrs) { super(context, attrs); init(context); }
    public FrameOverlay(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); init(context); }

    private void init(Context context) {
        dimPaint.setColor(0x99000000); // 半透明黑色（略淺）
        dimPaint.setStyle(Paint.Style.FILL);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // The CLEAR paint needs an offscreen layer for this view so that it erases only this
        // view's own pixels, and the hardware layer provides that layer.
        setLayerType(LAYER_TYPE_HARDWARE, null);
        // 預設圓角：30dp
        frameCornerRadiusPx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 30f, context.getResources().getDisplayMetrics());

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 整體半透明遮罩
        canvas.drawRect(0, 0, getWidth(), getHeight(), dimPaint);

        // 定位 previewFrame（相對座標）
        ViewGroup parent = (ViewGroup) getParent();
        if (parent == null) return;
        final ImageView frame = parent.findViewById(R.id.previewFrame);
        if (frame == null) return;

        int[] loc = new int[2];
        frame.getLocationOnScreen(loc);
        int l = loc[0], t = loc[1];
        int r = l + frame.getWidth(), b = t + frame.getHeight();

        int[] overlayLoc = new int[2];
        getLocationOnScreen(overlayLoc);
        int ol = overlayLoc[0], ot = overlayLoc[1];

        // Screen positions are converted into this view's coordinates. A 200x200 frame at screen
        // (100, 300) over an overlay at (0, 80) gives the hole (100, 220, 300, 420).
        RectF holeRect = new RectF(l - ol, t - ot, r - ol, b - ot);

        // 挖圓角框
        canvas.drawRoundRect(holeRect, frameCornerRadiusPx, frameCornerRadiusPx, clearPaint);
    }
}
