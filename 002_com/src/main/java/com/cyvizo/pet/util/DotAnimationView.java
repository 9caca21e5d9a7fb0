/*
 * Draws 20 white dots that blink independently inside an elliptical band at the view's center. The
 * first size change with nonzero width and height places the dots and starts a chain of three
 * ValueAnimators for each one: fade in, hold, fade out, after which the dot jumps to a new random
 * spot and the chain repeats. Every running animator is tracked so stopAnimations can cancel them
 * all, and onDraw paints each dot at its current alpha.
 */
package com.cyvizo.pet.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DotAnimationView extends View {

    private Paint paint;
    /**
     * Created once in setupDots and never cleared; startAnimations reuses these same entries.
     */
    private final List<DotInfo> dots = new ArrayList<>();
    private float dotSize;
    private Random random;

    private boolean dotsInitialized = false;

    /**
     * Running animators: each phase method adds its animator after start, and the animator's
     * onAnimationEnd removes it, so stopAnimations cancels exactly the live ones.
     */
    private final List<Animator> animators = new ArrayList<>();

    public DotAnimationView(Context context) {
        super(context);
        init(context);
    }

    public DotAnimationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DotAnimationView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.TRANSPARENT);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        // 圆点直径设置为 5dp
        // 不要在 onDraw 中做转换，因为太耗资源。
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Converts 5dp to pixels once: at density 3.0 the diameter is 15px and the drawn radius is
        // 7.5px.
        dotSize = 5 * dm.density;
        random = new Random();
    }

    /**
     * 初始化并创建若干小圆点，圆点分布在圆环区域内，每个圆点启动独立闪烁流程。
     */
    private void setupDots() {
        int dotCount = 20;
        for (int i = 0; i < dotCount; i++) {
            // Reads getWidth and getHeight, so this only gives a real area once the view has been
            // laid out, which onSizeChanged ensures.
            RectF ringOval = getOvalRect(); // 当前屏幕上的大椭圆区域
            // 生成圆点在大椭圆环中随机位置（起始位置alpha=0）
            PointF p = randomPointInThickRingOval(ringOval);
            DotInfo dot = new DotInfo(p.x, p.y);
            dots.add(dot);

            // 每个点启动独立闪烁流程
            startBlinkCycle(dot);
        }
    }

    /**
     * 动态获取当前屏幕中间的一个较小椭圆
     */
    private RectF getOvalRect() {
        // 这里将大椭圆做为中心区域放置小圆点 宽80%,高50%
        float ellipseW = getWidth() * 0.80f;
        // Example: a 1000x800 view gives an 800x400 ellipse with left 100, top 200, right 900,
        // bottom 600.
        float ellipseH = getHeight() * 0.50f;

        float left = (getWidth() - ellipseW) / 2f;
        float top = (getHeight() - ellipseH) / 2f;
        float right = left + ellipseW;
        float bottom = top + ellipseH;
        return new RectF(left, top, right, bottom);
    }

    /**
     * 在较大的轮廓椭圆的环形区域内随机生成一个点
     */
    private PointF randomPointInThickRingOval(RectF outerOval) {
        float cx = outerOval.centerX();
        float cy = outerOval.centerY();
        float a = outerOval.width() / 2f;
        float b = outerOval.height() / 2f;

        // Angle and radial scale are each drawn uniformly, so dots never fall inside the inner
        // half of the ellipse; with a = 400, b = 200, angle 0 and scale 0.75 the point is (cx +
        // 300, cy).
        float angle = randomRangeFloat(0, (float)(2 * Math.PI));
        // 让半径在 [50%,100%] 范围内随机
        float scale = randomRangeFloat(0.5f, 1.0f);

        float x = (float)(cx + scale * a * Math.cos(angle));
        float y = (float)(cy + scale * b * Math.sin(angle));
        return new PointF(x, y);
    }

    /**
     * 启动单个圆点的闪烁循环（阶段1：出现，然后阶段2：原地等待，然后阶段3：消失）
     * 最终回到初始状态，再进入下一轮。
     */
    private void startBlinkCycle(DotInfo dot) {
        // 阶段1：原地出现，持续 125~250 ms 内随机
        startFadeIn(dot);
    }

    /**
     * 将点的alpha从0.5渐变到1.0
     */
    private void startFadeIn(DotInfo dot) {
        long duration = randomRange(125, 250);
        ValueAnimator fadeInAnimator = ValueAnimator.ofFloat(0.5f, 1.0f);
        fadeInAnimator.setDuration(duration);
        fadeInAnimator.addUpdateListener(animation -> {
            dot.alpha = (float) animation.getAnimatedValue();
            invalidate();
        });
        fadeInAnimator.addListener(new AnimatorListenerAdapter() {
            // Per-animator flag: cancel fires onAnimationCancel before onAnimationEnd, so the flag
            // stops the chain from moving on to the next phase.
            boolean canceled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                // 对应的 Animator 在外部被 cancel 时，不再继续回调
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Removes itself from the tracked list whether it finished or was cancelled.
                animators.remove(animation);
                if (!canceled) {
                    startStay(dot);
                }
            }
        });
        fadeInAnimator.start();
        animators.add(fadeInAnimator);
    }

    /**
     * 阶段2：原地等待 225~375 ms
     */
    private void startStay(DotInfo dot) {
        // 这里直接用一个空动画或者不动画来表示停留，仅做延时即可。
        // 可以用 Handler 或 ValueAnimator 做空闲。这里演示用ValueAnimator（1.0 -> 1.0）

        long duration = randomRange(225, 375);
        // A constant 1.0 to 1.0 animator serves only as a timer for the hold phase, which keeps it
        // cancellable through the same list as the other phases.
        ValueAnimator stayAnimator = ValueAnimator.ofFloat(1.0f, 1.0f);
        stayAnimator.setDuration(duration);
        stayAnimator.addUpdateListener(animation -> {
            dot.alpha = 1.0f;
            invalidate();
        });
        stayAnimator.addListener(new AnimatorListenerAdapter() {
            boolean canceled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                // 对应的 Animator 在外部被 cancel 时，不再继续回调
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animators.remove(animation);
                if (!canceled) {
                    startFadeOut(dot);
                }
            }
        });
        stayAnimator.start();
        animators.add(stayAnimator);
    }

    /**
     * 阶段3：渐隐 225~250 ms
     * 渐隐结束后，再随机生成一个新位置，进入下一轮
     */
    private void startFadeOut(DotInfo dot) {
        long duration = randomRange(225, 250);
        // Fades to 0.1, not 0; the dot then moves and its alpha is set to 0 before the next
        // fade-in begins at 0.5.
        ValueAnimator fadeOutAnimator = ValueAnimator.ofFloat(1.0f, 0.1f);
        fadeOutAnimator.setDuration(duration);
        fadeOutAnimator.addUpdateListener(animation -> {
            dot.alpha = (float) animation.getAnimatedValue();
            invalidate();
        });

        fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
            boolean canceled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                // 对应的 Animator 在外部被 cancel 时，不再继续回调
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animators.remove(animation);
                if (!canceled) {
                    // 渐隐结束后，再随机生成一个新位置，进入下一轮
                    RectF ringOval = getOvalRect();
                    PointF p = randomPointInThickRingOval(ringOval);
                    dot.x = p.x;
                    dot.y = p.y;
                    dot.alpha = 0f;
                    startBlinkCycle(dot);
                }
            }
        });
        fadeOutAnimator.start();
        animators.add(fadeOutAnimator);
    }

    /**
     * 生成随机的整型 [min, max]
     */
    private long randomRange(int min, int max) {
        // Inclusive on both ends: for 125 and 250, nextInt(126) gives 0 to 125, so the result is
        // 125 to 250; a max below min makes nextInt throw.
        return (random.nextInt(max - min + 1) + min);
    }

    /**
     * 生成随机浮点型
     */
    private float randomRangeFloat(float min, float max) {
        // nextFloat is in [0, 1), so the result lies in [min, max).
        return min + (max - min) * random.nextFloat();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 只做一次生成
        if (!dotsInitialized && w > 0 && h > 0) {
            setupDots();
            dotsInitialized = true;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (DotInfo dot : dots) {
            // Alpha 0.1 becomes 25 after truncating 25.5; the one shared Paint has its alpha reset
            // before every dot.
            int alphaInt = (int)(dot.alpha * 255);
            paint.setAlpha(alphaInt);
            // 画圆点
            canvas.drawCircle(dot.x, dot.y, dotSize / 2f, paint);
        }
    }

    /**
     * 在页面不可见或应当暂停动画时调用
     */
    public void stopAnimations() {
        // 先取消掉所有正在运行的动画
        for (Animator anim : new ArrayList<>(animators)) {
            anim.cancel();
        }
        animators.clear();
    }

    // 在不需要动画（如fragment/activity销毁）时停止
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Nothing here restarts the dots when the view is attached again; only startAnimations
        // does.
        stopAnimations();
    }

    /**
     * 在页面可见或下次进入时调用
     * （按业务需求自行判断是否需要重新创建随机位置）
     */
    public void startAnimations() {
        // 先确保上次动画停掉
        stopAnimations();

        // 不要清空 dots，只需重新对每个 dot start 它的周期
        for (DotInfo dot : dots) {
            // Before the first size change, dots is empty, so this starts nothing; setupDots
            // starts the chains itself.
            startBlinkCycle(dot);
        }
    }

    /**
     * 内部存储小圆点的信息
     */
    public static class DotInfo {
        /**
         * Package-private and mutable: animator callbacks write x, y and alpha, and onDraw reads
         * them.
         */
        float x;
        float y;
        float alpha;

        public DotInfo(float x, float y) {
            this.x = x;
            this.y = y;
            this.alpha = 0f;
        }
    }
}
