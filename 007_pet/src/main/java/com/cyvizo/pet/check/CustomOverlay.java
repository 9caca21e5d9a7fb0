package com.cyvizo.pet.check;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Draws a green stroked rectangle over the views beneath it. Callers move the box by changing
 * bounds, and nothing is drawn while bounds is empty.
 */
public class CustomOverlay extends View {
    public final Paint paint;
    /**
     * This rect is mutable and shared with callers. Zero width or height counts as empty, which
     * hides the box.
     */
    public final RectF bounds = new RectF();

    public CustomOverlay(Context context) {
        super(context);
        // 초록색, 사각형 형태의 선 설정
        paint = new Paint();
        paint.setColor(Color.GREEN); // 초록색
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6f); // 선 두께
        paint.setAntiAlias(true); // 부드러운 선을 위해 안티앨리어싱 적용
    }

    public CustomOverlay(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // 초록색, 사각형 형태의 선 설정
        paint = new Paint();
        paint.setColor(Color.GREEN); // 초록색
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6f); // 선 두께
        paint.setAntiAlias(true); // 부드러운 선을 위해 안티앨리어싱 적용
    }

    public CustomOverlay(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 초록색, 사각형 형태의 선 설정
        paint = new Paint();
        paint.setColor(Color.GREEN); // 초록색
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6f); // 선 두께
        paint.setAntiAlias(true); // 부드러운 선을 위해 안티앨리어싱 적용
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 경계 설정이 있는 경우에만 사각형을 그립니다.
        if (!bounds.isEmpty()) {
            // The 6px stroke is centred on the rect's edges, so half of it falls outside bounds.
            canvas.drawRect(bounds, paint);
        }
    }
}
