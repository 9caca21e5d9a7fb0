/*
 * First step of the measuring chain. On previewView's next global layout it stores the preview's
 * width and height in the activity and uses the width as scaleBase. It then removes itself and
 * registers ToothPreviewWidthListener on previewContainer.
 */
package com.cyvizo.pet.activity.check;

import com.cyvizo.pet.check.ToothCameraActivity;
import android.view.ViewTreeObserver;

public final class ToothPreviewSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {

  public final ToothPreviewLayoutTask task;

  public ToothPreviewSizeListener(ToothPreviewLayoutTask task) {
    this.task = task;
  }

  @Override
  public final void onGlobalLayout() {
    ToothCameraActivity activity = task.activity;
    // Layout callbacks run on the UI thread, so runOnUiThread executes at once, and scaleBase is
    // set before the next listener is added.
    activity.runOnUiThread(
        () -> {
          activity.viewWidth = activity.previewView.getWidth();
          activity.viewHeight = activity.previewView.getHeight();
          activity.scaleBase = activity.viewWidth;
        });
    // Removing itself stops every later layout pass from adding another width listener.
    activity.previewView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    // once the preview is measured, wait for the container to compute the scale
    activity
        .previewContainer
        .getViewTreeObserver()
        .addOnGlobalLayoutListener(new ToothPreviewWidthListener(this));
  }
}
