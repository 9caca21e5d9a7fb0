/*
 * A Runnable that, when run, starts the layout chain by registering a DelayedLayoutListener, so
 * sizes are read only after the next layout pass.
 */
package com.cyvizo.pet.activity.check;

public final class DelayedLayoutTask implements Runnable {
    public final EyeCameraActivity owner;

    public DelayedLayoutTask(EyeCameraActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.search_parentview.getViewTreeObserver().addOnGlobalLayoutListener(new DelayedLayoutListener(this));
    }
}
