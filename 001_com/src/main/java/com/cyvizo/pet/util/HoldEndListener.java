package com.cyvizo.pet.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * hold 단계가 정상적으로 끝났을 때 실행되는 콜백.
 * - 정상 종료: view.startFadeOut(dot) 호출 (alpha 1 → 0.1로 어두워지며 이동 준비)
 * - 중간 취소: 아무 것도 하지 않음
 */
public final class HoldEndListener extends AnimatorListenerAdapter {
    public boolean cancelled = false;
    public final Dot dot;
    public final DotAnimationView view;

    public HoldEndListener(DotAnimationView v, Dot d) {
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
        // onAnimationEnd also runs after cancel(). Without this check, a cancelled hold would
        // still start a fade-out and restart the dot's loop.
        if (!cancelled) {
            // hold가 끝났으면 페이드아웃(재등장-새 좌표 준비)
            view.startFadeOut(dot);
        }
    }
}
