/*
 * First step of a two-listener chain started by DelayedLayoutTask. On search_parentview's next
 * global layout it stores the parent's width and height and sets CircleWidth to that width on the
 * owner. It then unregisters itself and hands over to DelayedLayoutRelayListener on circle_out.
 */
package com.cyvizo.pet.activity.check;

import android.view.ViewTreeObserver;

public final class DelayedLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final DelayedLayoutTask task;

    public DelayedLayoutListener(DelayedLayoutTask task) {
        this.task = task;
    }

    @Override
    public void onGlobalLayout() {
        task.owner.runOnUiThread(() -> {
            task.owner.ViewWidth = task.owner.search_parentview.getWidth();
            task.owner.ViewHeight = task.owner.search_parentview.getHeight();
            int halfWidth = task.owner.ViewWidth / 2;
            int halfHeight = task.owner.ViewHeight / 2;
            task.owner.CircleWidth = task.owner.ViewWidth;
            int height = task.owner.ViewHeight;
        });
        // Removing itself limits this to one run. The relay reads CircleWidth, so it depends on
        // the posted update above having run before it fires.
        task.owner.search_parentview.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        task.owner.circle_out.getViewTreeObserver().addOnGlobalLayoutListener(new DelayedLayoutRelayListener(this));
    }
}
