/*
 * Polls the frame queue every 100 ms on the activity's handler and passes at most one frame per
 * tick to the record executor for addThumbnail. It reposts itself whether or not recording is on,
 * so the loop keeps running while the flag is off.
 */
package com.cyvizo.pet.check;

public final class KneeFrameDispatcher implements Runnable {
    public final KneeActivity activity;
    public KneeFrameDispatcher(KneeActivity activity) { this.activity = activity; }
    @Override
    public void run() {
        if (activity.isRecording) {
            FrameData data = activity.frameQueue.poll();
            if (data != null) activity.recordExecutor.execute(() -> activity.addThumbnail(data.data, data.width, data.height));
        }
        activity.handler.postDelayed(this, 100L);
    }
}
