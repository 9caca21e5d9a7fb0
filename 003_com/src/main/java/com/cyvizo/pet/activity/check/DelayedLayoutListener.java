package com.cyvizo.pet.activity.check;

import android.view.ViewTreeObserver;

/**
 * First stage started by DelayedLayoutTask. It records previewLayout's size and then arms the
 * frameView relay.
 */
public final class DelayedLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final DelayedLayoutTask task;

    public DelayedLayoutListener(DelayedLayoutTask task) {
        this.task = task;
    }

    @Override
    public void onGlobalLayout() {
        // This runs immediately because the callback is already on the UI thread. The relay
        // therefore sees the new stepIndex.
        task.owner.runOnUiThread(() -> {
            task.owner.pendingCount = task.owner.previewLayout.getWidth();
            task.owner.retryCount = task.owner.previewLayout.getHeight();
            int halfWidth = task.owner.pendingCount / 2;
            int halfHeight = task.owner.retryCount / 2;
            task.owner.stepIndex = task.owner.pendingCount;
            int height = task.owner.retryCount;
        });
        // This stage is removed before the next is added, keeping each stage to a single run.
        task.owner.previewLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        task.owner.frameView.getViewTreeObserver().addOnGlobalLayoutListener(new DelayedLayoutRelayListener(this));
    }
}
