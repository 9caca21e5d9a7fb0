package com.cyvizo.pet.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * fade-in 단계가 성공적으로 끝났을 때 실행되는 콜백.
 * - 정상 종료: view.startHold(dot) 호출
 * - 중간 취소: 아무 것도 하지 않음
 */
public final class FadeInEndListener extends AnimatorListenerAdapter {
    public boolean cancelled = false;
    public final Dot dot;
    public final DotAnimationView view;

    public FadeInEndListener(DotAnimationView v, Dot d) {
        this.view = v;
        this.dot = d;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        // Animator.cancel() delivers this before onAnimationEnd. The flag then stops the end
        // callback from starting the hold. Each animator gets a fresh listener, so the flag never
        // resets.
        cancelled = true;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        view.animators.remove(animation);
        if (!cancelled) {
            // fade-in이 끝났으면 홀드 시작
            view.startHold(dot);
        }
    }
}
