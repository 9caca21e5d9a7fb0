/*
 * Captures search_parentview's width and height on its next layout and sets CircleWidth to that
 * width on the owner. It then unregisters itself and registers ViewportRelayListener on
 * circle_out, which turns the sizes into a scale for ppp_child.
 */
package com.cyvizo.pet.activity.check;

import android.view.ViewTreeObserver;

public final class ViewportSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final EyeCameraActivity owner;

    public ViewportSizeListener(EyeCameraActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onGlobalLayout() {
        owner.runOnUiThread(() -> {
            owner.ViewWidth = owner.search_parentview.getWidth();
            owner.ViewHeight = owner.search_parentview.getHeight();
            int halfWidth = owner.ViewWidth / 2;
            int halfHeight = owner.ViewHeight / 2;
            owner.CircleWidth = owner.ViewWidth;
            int height = owner.ViewHeight;
        });
        // Removing itself makes this fire once. The relay reads CircleWidth, so it relies on the
        // posted update above having run before circle_out's layout callback.
        owner.search_parentview.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        owner.circle_out.getViewTreeObserver().addOnGlobalLayoutListener(new ViewportRelayListener(this));
    }
}
