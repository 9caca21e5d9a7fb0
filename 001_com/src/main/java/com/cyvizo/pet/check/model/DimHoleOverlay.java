package com.cyvizo.pet.check.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * 아래 레이어 위에 "검정 dim + 구멍(hole)"을 그리는 오버레이 뷰.
 * 전체를 어둡게 덮되, holeRect 영역만 비워서 아래 레이어가 보이게 한다.
 *
 * <p><b>동작 개요</b></p>
 * <ul>
 *   <li>onDraw()에서 전체 뷰 크기만큼 반투명 검정으로 꽉 채움(dimPaint)</li>
 *   <li>holeRect이 비어있지 않으면 그 영역만 PorterDuff.Mode.CLEAR로 "지움" → 아래 레이어가 비쳐보임</li>
 * </ul>
 *
 * <p><b>Tip</b></p>
 * <ul>
 *   <li>holeRect에 좌표를 넣어 hole 위치/크기를 정한다.</li>
 *   <li>holeRect이 비어있으면 hole이 안 생기고 전체가 dim 처리된다.</li>
 * </ul>
 */
public class DimHoleOverlay extends View {

    // "어둡게 깔리는 배경 색"을 칠할 때 사용하는 페인트.
    // - 전체 뷰를 반투명 검정으로 채워서 dim(어둡게) 처리한다.
    public final Paint dimPaint = new Paint();

    // hole(구멍)을 만들기 위한 페인트.
    // - PorterDuff.Mode.CLEAR를 사용해서 해당 영역을 "완전히 투명 처리"한다.
    // - 결과적으로 아래 레이어가 그대로 비쳐보이게 됨.
    public final Paint holePaint = new Paint();

    // 뚫어낼 사각형 영역(hole 영역)을 들고있는 RectF.
    // - 기본은 empty 상태. 즉, 아직 hole이 없다.
    // - 이 rect이 비어있으면 dim 전부, hole 없음
    public final RectF holeRect = new RectF();

    // hole을 둥근 사각형 형태로 그리기 위한 라운드 반경(px 단위).
    // - 값이 0이면 모서리가 직각 사각형으로 뚫린다.
    // - 양수이면 모서리를 둥글게 파내듯 CLEAR 처리한다.
    public float holeRadius = 0f;

    // dim의 색상(ARGB).
    // 0xAF000000 => 약 69% 불투명 검정.
    public final int dimColor = 0xAF000000; // ARGB

    /** Programmatic constructor */
    public DimHoleOverlay(Context context) {
        super(context);
        // Every constructor must call this. Without it holePaint has no CLEAR mode and would paint
        // the hole as an opaque black rounded rect, since Paint defaults to black.
        initPaints(context);
    }

    /** XML constructor */
    public DimHoleOverlay(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    /** XML constructor with style */
    public DimHoleOverlay(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    /**
     * 초기 Paint 설정.
     * - dimPaint: 반투명 검정(FILL) → 배경 덮기
     * - holePaint: CLEAR 모드 → hole 영역 지우기(투명)
     * - holeRadius: 기본 20dp
     * - CLEAR가 이 뷰의 레이어 안에서만 적용되도록 하드웨어 레이어 사용
     */
    public final void initPaints(Context context) {
        // dimPaint: 어둡게 덮을 페인트
        dimPaint.setColor(dimColor);
        // 채우기 모드: stroke가 아니라 내부를 꽉 채움
        dimPaint.setStyle(Paint.Style.FILL);

        // holePaint: hole 영역을 "지우는" 용도
        holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // dp → px 변환. 20dp 라운드 기본값
        float d = context.getResources().getDisplayMetrics().density;
        // This replaces the field default of 0 at construction, so at density 3.0 the corners are
        // 60px. holeRadius and holeRect are read only in onDraw, so call invalidate() after
        // changing either. A radius of 0 gives square corners.
        holeRadius = 20f * d;

        // 별도 레이어에 그려야 CLEAR가 아래 레이어까지 지우지 않고 이 뷰의 dim만 지운다
        setLayerType(LAYER_TYPE_HARDWARE, null);
    }

    /**
     * 그리기 루틴.
     * 순서:
     * 1) 전체 뷰를 dim색으로 덮어서 검정 반투명 배경 만든다.
     * 2) holeRect이 비어있지 않으면 그 영역만 holePaint(CLEAR)로 지워낸다.
     *    → 결과적으로 그 부분만 아래 레이어가 보임.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        // The dim fill must come before the CLEAR draw, or there is nothing to erase and the fill
        // covers the hole. RectF.isEmpty() is also true for an inverted rect (left >= right or top
        // >= bottom), which likewise gives no hole.
        super.onDraw(canvas);

        // 1) 화면 전체를 dim 색으로 채운다.
        canvas.drawRect(0, 0, getWidth(), getHeight(), dimPaint);

        // 2) hole 그린다.
        //    - RectF.isEmpty() == true 면 아직 위치 세팅 안 된 상태(hole 없음)
        if (!holeRect.isEmpty()) {
            // CLEAR 모드라 "검정 덮어 씌우기" 대신 "그 영역을 투명하게 만들기"가 된다.
            canvas.drawRoundRect(holeRect, holeRadius, holeRadius, holePaint);
        }
    }
}
