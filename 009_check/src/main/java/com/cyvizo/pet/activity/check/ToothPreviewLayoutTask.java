/*
 * Registers ToothPreviewSizeListener on previewView's layout observer. This starts a two-step
 * measuring chain, first the preview size and then the container width, that ends in setting the
 * preview scale.
 */
package com.cyvizo.pet.activity.check;

import com.cyvizo.pet.check.ToothCameraActivity;

public final class ToothPreviewLayoutTask implements Runnable {

  public final ToothCameraActivity activity;

  public ToothPreviewLayoutTask(ToothCameraActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.previewView.getViewTreeObserver().addOnGlobalLayoutListener(new ToothPreviewSizeListener(this));
  }
}
