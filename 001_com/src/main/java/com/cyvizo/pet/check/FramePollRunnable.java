/*
 * Every 100 ms, while recording, takes at most one frame from frameQueue and passes it to
 * addThumbnail on recordExecutor.
 */
package com.cyvizo.pet.check;

public final class FramePollRunnable implements Runnable {
    public final KneeActivity activity;

    public FramePollRunnable(KneeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.isRecording) {
            FrameData frameData = activity.frameQueue.poll();
            if (frameData != null) {
                activity.recordExecutor.execute(() -> {
                    activity.addThumbnail(frameData.data, frameData.width, frameData.height);
                });
            }
        }
        // It reposts itself whether or not recording is on, so polling resumes by itself once
        // isRecording turns true again.
        activity.handler.postDelayed(this, 100);
    }
}
