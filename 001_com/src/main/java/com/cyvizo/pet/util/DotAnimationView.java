package com.cyvizo.pet.util;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Random;

/**
 * DotAnimationView
 *
 * 타원 영역 안에 흩뿌려진 "점"들이,
 * 서로 독립적으로(비동기로) 나타났다가 → 흰색이 유지되었다가 → 사라지고 →
 * 다시 타원의 다른 위치에서 나타나는 “소멸-재출현” 인터랙션을 만드는 커스텀 뷰.
 *
 * <p><b>점 애니메이션 주기</b></p>
 *    - 나타나기(alpha 0.5 → 1.0): 125ms ~ 250ms<br>
 *    - 흰색 유지(alpha 1.0 유지): 225ms ~ 375ms<br>
 *    - 사라지기(alpha 1.0 → 0.1): 225ms ~ 250ms<br>
 *    전체 애니메이션을 다시 시작하려면 <code>restartAnimations()</code>를 호출한다.
 *
 * <p><b>타원 영역 안의 점</b></p>
 * - 점은 onSizeChanged()에서 사이즈가 0이 아닐 때 1회만 생성되고 좌표를 할당한다.<br>
 * - "좌표"는 타원의 중심 기준 랜덤 각도와, 0.5~1.0 사이 랜덤 스케일 배율을 이용해 생성한다.<br>
 * - 서로 다른 시작 좌표/타이밍이므로, 모든 점이 한 프레임에 같이 깜빡이지 않고 "비동기"처럼 보인다.
 *
 * <p><b>점 애니메이션 상태별 동작</b></p>
 * 1. onSizeChanged에서 점 좌표 확정 후 즉시 페이드인<br>
 * 2. 페이드인이 끝나면 곧바로 "알파 1.0에서 홀드" 애니메이션 시작(같은 값이므로 실제로는 시간 지연만 생김)<br>
 * 3. "홀드" 애니메이션이 끝나면 페이드아웃(alpha 1 → 0.1)<br>
 * 4. 페이드아웃이 끝나면 점의 좌표를 새롭게 랜덤으로 다시 만들고 alpha=0으로 초기화한 다음, 다시 페이드인.<br>
 *
 * <p><b>정지 상태는 없다</b></p>
 * 각 점의 생명주기는 "페이드인 → 홀드(alpha 1) → 페이드아웃 → 새 좌표에서 페이드인 ..." 패턴으로 무한 반복한다.
 * 뷰가 윈도우에서 떨어지면 모든 애니메이션이 취소된다.
 */
public class DotAnimationView extends View {

    /** 점 지름(px). 그릴 때는 절반을 반지름으로 쓴다 */
    public float dotRadius;

    /**
     * 사이즈 기반 초기화(점 생성 + 첫 페이드인)를 이미 했는지 여부.
     *
     * <p>초기값: false</p>
     * <p>
     * onSizeChanged() 가 처음 호출되고 w,h가 0보다 클 때 true로 바꾸고
     * 각 Dot의 초기 좌표/페이드인 시작한다.<br>
     * 이미 true 상태라면 onSizeChanged가 다시 들어와도 무시.
     * </p>
     */
    public boolean started = false;

    /** 현재 화면에 실제로 존재하는 Dot들 목록 */
    public final ArrayList dots = new ArrayList<>();

    /** 실제 Android Animator 객체들을 보관(나중에 cancel() 등 제어용) */
    public final ArrayList animators = new ArrayList<>();

    /** 실제 점(원) 그릴 때 사용하는 Paint (색/알파 변경용) */
    public Paint dotPaint;

    /** 좌표/duration 만들 때 랜덤 뽑기용 */
    public Random random;


    /**
     * 코드로 직접 생성할 때 호출되는 생성자.
     */
    public DotAnimationView(Context context) {
        super(context);
        // This must run in every constructor, because onSizeChanged and onDraw dereference random
        // and dotPaint, which stay null until init() runs.
        init();
    }

    /**
     * XML에서 뷰로 붙일 때(layout inflate) 호출되는 생성자.
     */
    public DotAnimationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * XML + style 지정 시 호출되는 생성자.
     */
    public DotAnimationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 점들이 놓일 타원의 바운드.
     * 뷰 전체 중 80%폭 x 50%높이만 쓰고, 가운데 정렬한다.
     * 코드 단순성을 위해 매번 새 RectF를 생성해서 return한다.
     */
    final RectF getOvalRect() {
        // 실제 뷰 크기의 80%폭, 50%높이만 사용하도록 계산
        float ovalW = getWidth() * 0.8f;
        float ovalH = getHeight() * 0.5f;

        // 좌우(left)는 중앙정렬이 되도록 오프셋 계산
        float left = (getWidth() - ovalW) / 2f;

        // 세로(top)도 중앙정렬 오프셋
        float top  = (getHeight() - ovalH) / 2f;

        // 최종 타원 바운드(사각형 범위)
        float right  = left + ovalW;
        float bottom = top  + ovalH;

        return new RectF(left, top, right, bottom);
    }

    /**
     * onSizeChanged()
     * 뷰 크기가 새롭게 측정되거나 다시 측정될 때 호출된다.<br><br>
     *
     * 1) 뷰가 실제로 w,h를 가지게 된 순간(= 한 번만 실행)<br>
     *    초기 Dot들 좌표를 세팅하고 첫 fade-in 애니메이션 시작<br>
     * 2) 이후 사이즈가 바뀌어도 Dot를 다시 생성하지는 않는다.<br>
     */
    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // A zero width or height gives a zero-size oval, which would stack every dot on one point.
        // Dots are built only once. After a later resize, existing dots stay put until their next
        // respawn picks a point in the new oval.
        if (!started && w > 0 && h > 0) {
            // Each dot runs its own independent animator chain, so up to 20 animators run at once.
            int dotCount = 20;

            for (int i = 0; i < dotCount; i++) {
                // 타원 “영역 안” 어느 곳에서든 가능하도록 좌표 생성
                PointF point = randomPointOnOval(getOvalRect());

                Dot d = new Dot(point.x, point.y);
                dots.add(d);

                // 처음 등장(fade-in) → hold(white 1.0 유지) → fade-out → 새 좌표에서 재시작
                startFadeIn(d);
            }

            // Mark as started so we don’t recreate dots on subsequent layout passes
            started = true;
        }
    }

    /**
     * 모든 Dot를 그려낸다<br>
     *<br>
     * 한 Paint를 재사용하면서 alpha만 Dot마다 setAlpha(…)로 바꿔<br>
     * drawCircle을 호출한다.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        // dotPaint is shared and keeps its alpha between dots, so it is set for every dot. For
        // example, alpha 0.1 gives (int) 25.5 = 25, and 1.0 gives 255.
        super.onDraw(canvas);

        // 현재 가지고 있는 모든 Dot를 순회하면서
        for (Dot d : (ArrayList<Dot>) dots) {
            // dot.alpha 0.0~1.0 → Paint용 0~255로 변환
            int a = (int) (d.alpha * 255);

            // dotPaint의 전체 알파값을 이 Dot에 맞게 바꾸고
            dotPaint.setAlpha(a);

            // 원을 그린다.
            // 반지름은 dotRadius/2
            canvas.drawCircle(d.x, d.y, dotRadius / 2f, dotPaint);
        }
    }

    /**
     * 현재 진행 중인 모든 Animator를 강제 종료한다.<br>
     * cancel() 중 리스트 수정에 대비해 new ArrayList로 복사해서 순회한다.
     */
    public final void cancelAnimations() {
        // cancel() calls each listener's onAnimationCancel and then onAnimationEnd. The listeners
        // set their cancelled flag first, so no next phase starts. Iterating over a copy keeps the
        // loop valid if a callback touches animators.
        ArrayList<Animator> copy = new ArrayList<>(animators);

        for (Animator a : copy) {
            a.cancel();
        }

        animators.clear();
    }

    /**
     * 모든 점의 애니메이션을 즉시 정지 후<br>
     * 각 점의 현재 위치에서 다시 fade-in → hold → fade-out 반복을 시작한다.
     */
    public final void restartAnimations() {
        // 현재 animation들을 모두 취소하고 list에서 드롭. 남아있으면 겹쳐서 돈다
        cancelAnimations();

        // 기존의 모든 Dot 객체에 대해 fade-in부터 다시 시작
        for (Dot d : (ArrayList<Dot>) dots) {
            // Dots keep their current position, and the new fade-in jumps alpha to 0.5 on its
            // first frame, even for a dot caught mid fade-out.
            startFadeIn(d);
        }
    }

    /**
     * 이 뷰가 윈도우에서 떨어져 나갈 때 자동으로 호출된다.<br>
     * 애니메이션이 계속 돌지 않게 중지
     */
    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Nothing restarts on its own after this. Reattaching does not recreate or restart dots
        // because started stays true, so call restartAnimations() to resume.
        cancelAnimations();
    }

    /**
     * Dot 관련 초기 Paint 설정용 헬퍼 초기화.
     * - 색, 사이즈(dotRadius) 설정
     * - 배경 투명 처리(뷰 자체엔 아무것도 칠하지 않음)
     */
    public final void init() {
        // 뷰 전체 배경은 투명
        setBackgroundColor(Color.TRANSPARENT);

        // dotPaint를 형성
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // 내부는 채움(원을 꽉 채우는 스타일)
        dotPaint.setStyle(Paint.Style.FILL);

        // 기본색은 순백색 (alpha 변경해서 fade-in/out)
        dotPaint.setColor(Color.WHITE);

        // dotRadius는 5dp (dp→px 변환)
        dotRadius = 5f * getResources().getDisplayMetrics().density;

        // 점 위치 랜덤 뽑기용 Random 객체
        random = new Random();
    }

    /**
     * 주어진 타원(oval) "내부"에서 랜덤 좌표를 1개 뽑아낸다.
     * <p>
     * 구현 아이디어:
     *  1) 타원 중심(cx, cy)을 구한다.
     *  2) 가로/세로 반지름(rx, ry)을 구한다.
     *  3) 각도(0~2π)를 랜덤으로 하나 뽑는다.
     *  4) 스케일 배율(0.5~1.0 사이 랜덤)을 하나 뽑아서 가로/세로 모두에 적용한다.
     *     - 1.0  = 테두리쯤
     *     - 0.5  = 타원 중심 쪽으로 더 가까움
     *  5) x = cx + cos(angle) * (rx * scale)
     *     y = cy + sin(angle) * (ry * scale)
     *
     * @param oval 좌표를 "내부"에서 뽑아야 하는 타원 rect
     * @return 타원 안의 임의 좌표(PointF). x,y는 View 좌표계(px) 기준.
     */
    public final PointF randomPointOnOval(RectF oval) {
        // 타원 중심 좌표
        float cx = oval.centerX();
        float cy = oval.centerY();

        // width()의 절반이 가로 반지름(rx)
        float rx = oval.width() / 2f;

        // height()의 절반이 세로 반지름(ry)
        float ry = oval.height() / 2f;

        // random.nextFloat()는 0.0 ~ 1.0 사이 난수. 0 ~ 2π 라디안 범위의 각도로 확대.
        float angle = random.nextFloat() * 6.2831855f + 0f; // 0 ~ 2π (약 6.283)

        // 0.5 ~ 1.0 범위의 스케일 값. 가로/세로에 같은 값을 쓴다.
        float scale = 0.5f + random.nextFloat() * 0.5f;

        // x,y 좌표 계산.
        // Math.cos(angle)는 -1 ~ 1 범위를 만듬.
        // 그 결과를 중심 좌표(cx, cy)에 더해서 화면 좌표로 만든다.
        float x = (float) (Math.cos(angle) * (scale * rx) + cx);
        // scale is in [0.5, 1.0), so points land in the ring between the half-size ellipse and the
        // outline, never in the inner half. For a 1000x800 view the oval is 100,200 to 900,600,
        // with rx 400 and ry 200. Angle 0 and scale 0.5 give (700, 400).
        float y = (float) (Math.sin(angle) * (scale * ry) + cy);

        return new PointF(x, y);
    }

    /**
     * 어떤 Dot를 alpha 0.5 → 1.0으로 밝아지게 한다.<br><br>
     *
     * duration = 125 ms ~ 250 ms 랜덤<br>
     * 끝나면 hold 단계로 넘어간다.
     *
     * @param dot 특정 Dot (새 좌표로 막 다시 만들어졌을 수 있음)
     */
    public final void startFadeIn(Dot dot) {

        // 이 점이 이번 등장에서 어떤 속도로 fade-in 될지 결정한다.
        // 125ms ~ 250ms 범위 내에서 랜덤 선택한다.
        long duration = 125 + random.nextInt(126);

        // 0.5f → 반투명, 1.0f → 불투명
        ValueAnimator anim = ValueAnimator.ofFloat(
                0.5f, 1.0f);
        anim.setDuration(duration);

        // 애니메이션 값이 변할 때마다 dot.alpha를 갱신하고 화면을 다시 그린다.
        anim.addUpdateListener(a -> {
            dot.alpha = (float)a.getAnimatedValue();
            invalidate();
        });

        // fade-in이 끝나면 alpha 1.0을 유지하는 "hold" 단계로 넘어간다.
        // FadeInEndListener가 onAnimationEnd에서 startHold(dot)를 호출한다.
        anim.addListener(new FadeInEndListener(this, dot));
        anim.start();
        // The animator is registered so cancelAnimations can stop it. Its end listener is the only
        // link to the next phase, so cancelling it ends this dot's loop.
        animators.add(anim);
    }

    /**
     * 알파가 1.0으로 완전히 불투명인 상태를<br>
     * 잠시 유지하는 단계.<br><br>
     *
     * 값이 1 → 1이라 alpha는 바뀌지 않고<br>
     * 사실상 duration만큼 딜레이만 준다.<br><br>
     *
     * hold 단계는 225ms ~ 375ms 랜덤 duration<br>
     *
     * @param dot 알파 1.0으로 유지할 점
     */
    public final void startHold(Dot dot) {
        // hold 동안 그대로 유지해야 하는 시간(ms).
        // 225 + random.nextInt(151) → 225ms 이상 376ms 미만 범위의 랜덤 값이 된다.
        long duration = 225 + random.nextInt(151);

        // The animator only acts as a timer. The update listener forces alpha to 1 every frame, so
        // the dot stays fully white for the whole hold.
        ValueAnimator anim = ValueAnimator.ofFloat(1f, 1f);
        anim.setDuration(duration);
        anim.addUpdateListener(a -> {
            dot.alpha = 1f;
            invalidate();
        });
        anim.addListener(new HoldEndListener(this, dot));
        anim.start();
        animators.add(anim);
    }

    /**
     * alpha 1.0 → alpha 0.1로 페이드아웃한다.
     * <p>
     * 소요 시간은 225ms ~ 250ms 랜덤.
     * 끝나면 FadeOutEndListener가 새 좌표를 뽑고 다시 fade-in으로 넘어간다.
     *
     * @param dot 사라지기 애니메이션을 적용할 대상 점.
     */
    public final void startFadeOut(Dot dot) {

        // 225 + random.nextInt(26) → 225ms ~ 250ms
        long duration = 225 + random.nextInt(26);

        // The fade-out ends at 0.1 rather than 0, so the dot stays faintly visible (alpha 25 of
        // 255) until the end listener moves it.
        ValueAnimator anim = ValueAnimator.ofFloat(1f, 0.1f);
        anim.setDuration(duration);
        anim.addUpdateListener(a -> {
            dot.alpha = (float) a.getAnimatedValue();
            invalidate();
        });
        anim.addListener(new FadeOutEndListener(this, dot));
        anim.start();
        animators.add(anim);
    }
}
