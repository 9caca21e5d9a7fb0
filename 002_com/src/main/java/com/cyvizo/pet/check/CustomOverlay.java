/*
 * Draws a green, anti-aliased, 6-pixel outline of a bounding box on top of whatever lies under the
 * view. Each constructor creates the paint before calling init, so the style is set however the
 * view is made.
 */
package com.cyvizo.pet.check;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class CustomOverlay extends View {

    private final Paint boundingBoxPaint;
    /**
     * Created as all zeros, so isEmpty is true and onDraw skips drawing until the rectangle gets a
     * positive width and height.
     */
    private final RectF boundingBoxRect = new RectF();

    public CustomOverlay(Context context) {
        super(context);
        // Paint 객체를 초기화합니다.
        boundingBoxPaint = new Paint();
        init(); // 초기 설정
    }

    public CustomOverlay(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Paint 객체를 초기화합니다.
        boundingBoxPaint = new Paint();
        init(); // 초기 설정
    }

    public CustomOverlay(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Paint 객체를 초기화합니다.
        boundingBoxPaint = new Paint();
        init(); // 초기 설정
    }

    private void init() {
        boundingBoxPaint.setColor(Color.GREEN);
        // The stroke style outlines the box and leaves the area inside visible.
        boundingBoxPaint.setStyle(Paint.Style.STROKE);
        boundingBoxPaint.setStrokeWidth(6.0f);
        boundingBoxPaint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        if (!boundingBoxRect.isEmpty()) {
            canvas.drawRect(boundingBoxRect, boundingBoxPaint);
        }
    }
}
