/*
 * Click handler for KneeActivity's guide button. It opens the web guide when the activity has a
 * guide URL and the built-in guide otherwise, always with load type "JOINT", through the
 * activity's guideLauncher.
 */
package com.cyvizo.pet.activity.check;

import android.content.Intent;
import android.view.View;

import com.cyvizo.pet.check.KneeActivity;

public final class JointGuideClickListener implements View.OnClickListener {
  public final KneeActivity activity;

  public JointGuideClickListener(KneeActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    // Clicks are ignored while the activity's root view is invisible.
    if (activity.rootView.getVisibility() == View.INVISIBLE) return;
    activity.launchingGuide = true;
    Intent guideIntent = null;
    // without a guide URL the built-in guide screen is shown
    if (activity.guideUrl == null) {
      guideIntent = new Intent(activity, GuideActivity.class);
      guideIntent.putExtra("petType", activity.petType);
      guideIntent.putExtra("loadType", "JOINT");
    } else {
      // The web variant receives the URL in place of the pet type.
      guideIntent = new Intent(activity, GuideWebActivity.class);
      guideIntent.putExtra("guideUrl", activity.guideUrl);
      guideIntent.putExtra("loadType", "JOINT");
    }
    activity.guideLauncher.launch(guideIntent);
  }
}
