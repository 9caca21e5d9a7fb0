/*
 * Second step of the measuring chain. It reads previewContainer's width, derives the preview scale
 * from the stored scaleBase, and applies it to scaleTarget. It then removes itself, so it runs
 * only once.
 */
package com.cyvizo.pet.activity.check;

import com.cyvizo.pet.check.ToothCameraActivity;
import android.view.ViewTreeObserver;

import camera.CameraBaseActivity;

public final class ToothPreviewWidthListener implements ViewTreeObserver.OnGlobalLayoutListener {

  public final ToothPreviewSizeListener owner;

  public ToothPreviewWidthListener(ToothPreviewSizeListener owner) {
    this.owner = owner;
  }

  @Override
  public final void onGlobalLayout() {
    ToothCameraActivity activity = owner.task.activity;
    activity.runOnUiThread(
        () -> {
          activity.previewWidth = activity.previewContainer.getWidth();
          // For example, a preview 1080 wide in a container 1512 wide gives 1080 × 0.7 / 1512 =
          // 0.5. This is float division, so a container width of 0 gives an infinite value.
          float scaling = activity.scaleBase * 0.7f / activity.previewWidth;
          CameraBaseActivity.setPreviewScale(activity.scaleTarget, scaling);
        });
    activity.previewContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
  }
}
