package com.cyvizo.pet.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.PointF;

/**
 * fade-out 단계가 끝났을 때 실행되는 콜백.
 * - 정상 종료: 점의 좌표를 새 랜덤 위치로 재할당하고, 알파 0으로 초기화한 뒤 다시 fade-in 시작
 * - 이렇게 하면 점들이 "다른 랜덤 위치에서 새로 피어나는" 연출이 된다.
 */
public final class FadeOutEndListener extends AnimatorListenerAdapter {
    public boolean cancelled = false;
    public final Dot dot;
    public final DotAnimationView view;

    public FadeOutEndListener(DotAnimationView v, Dot d) {
        this.view = v;
        this.dot = d;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        view.animators.remove(animation);
        // The new point uses the oval for the view's current size, so respawned dots follow any
        // resize. The alpha 0 set below lasts only until fade-in's first update sets 0.5.
        if (!cancelled) {
            // 타원 영역 안 랜덤 좌표
            // getOvalRect(): 현재 뷰 크기 기준으로 타원 박스를 다시 계산
            PointF p = view.randomPointOnOval(view.getOvalRect());

            // 기존 dot 객체는 그대로 재활용하면서 위치만 갱신
            dot.x = p.x;
            dot.y = p.y;

            // 재등장 직전에 alpha를 완전 투명으로 초기화
            dot.alpha = 0f;

            // 새 좌표에서 다시 fade-in → hold → fade-out 사이클 시작
            view.startFadeIn(dot);
        }
    }
}
