package com.cyvizo.pet.util;

/**
 * 점 정보 + 현재 알파값(투명도) 보관
 *
 * x, y  : 점이 현재 그려질 좌표(px 단위)
 * alpha : 현재 프레임에 쓸 알파 0~1 범위. 0=완전 투명, 1=완전 불투명
 */
public final class Dot {
    public float x;
    public float y;
    public float alpha;

    public Dot(float x, float y) {
        this.x = x;
        this.y = y;
        // An alpha of 0 draws nothing until the first fade-in update raises it.
        this.alpha = 0f; // 시작은 투명
    }
}
