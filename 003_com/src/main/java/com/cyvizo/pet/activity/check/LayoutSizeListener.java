/*
 * Does the same size capture as the other chains, but directly inside the layout callback. It
 * stores search_parentview's size and CircleWidth on the owner, unregisters itself, then registers
 * LayoutSizeRelayListener on circle_out.
 */
package com.cyvizo.pet.activity.check;

import android.view.ViewTreeObserver;

public final class LayoutSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final EyeCameraActivity owner;

    public LayoutSizeListener(EyeCameraActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onGlobalLayout() {
        owner.ViewWidth = owner.search_parentview.getWidth();
        owner.ViewHeight = owner.search_parentview.getHeight();
        int halfWidth = owner.ViewWidth / 2;
        int halfHeight = owner.ViewHeight / 2;
        owner.CircleWidth = owner.ViewWidth;
        int height = owner.ViewHeight;
        // Unregistering keeps this to one run per registration; the relay runs after CircleWidth
        // is already set.
        owner.search_parentview.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        owner.circle_out.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutSizeRelayListener(this));
    }
}
