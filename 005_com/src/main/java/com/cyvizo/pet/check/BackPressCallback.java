/*
 * Handles back presses in priority order and closes the topmost visible layer first. An expanded
 * bottom sheet (BottomSheetBehavior state 3) is collapsed (state 4), and the activity finishes
 * only when nothing else is open.
 */
package com.cyvizo.pet.check;

import android.view.View;

import androidx.activity.OnBackPressedCallback;

public final class BackPressCallback extends OnBackPressedCallback {
  public final ToothCameraActivity activity;

  public BackPressCallback(ToothCameraActivity activity) {
    super(true);
    this.activity = activity;
  }

  @Override
  public void handleOnBackPressed() {
    // Handle the back button event
    if (activity.resultPanel.getVisibility() == View.VISIBLE) {
      activity.resultPanel.setVisibility(View.GONE);
    } else if (activity.previewPanel.getVisibility() == View.VISIBLE) {
      // Reuses the close button's own click handling instead of hiding the preview directly.
      activity.closeButton.performClick();
    } else if (activity.bottomSheetBehavior.getState() == 3) {
      // 펼쳐진 시트를 접기
      activity.bottomSheetBehavior.setState(4);
    } else {
      activity.finish();
    }
  }
}
