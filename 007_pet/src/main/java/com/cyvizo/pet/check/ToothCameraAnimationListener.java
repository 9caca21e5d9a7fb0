/*
 * Runs when the tooth-camera animation ends. It starts a background thread that builds the
 * classification, detection and blur models. It then starts the camera if permitted, hides the
 * download popup, sets downloadPopupHidden and moves on to the next download. Each model goes into
 * its own activity field only when its name lookup is non-empty.
 */
package com.cyvizo.pet.check;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.cyvizo.pet.check.diag.SegmentDumper;
import com.cyvizo.pet.check.model.TfliteModel;

public final class ToothCameraAnimationListener extends AnimatorListenerAdapter {
   public final ToothCameraActivity activity;

   public ToothCameraAnimationListener(ToothCameraActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onAnimationEnd(Animator animator) {
      (new Thread(this::loadToothModels)).start();
      this.activity.startCameraIfPermitted();
      if (this.activity.downloadPopup != null) {
         this.activity.downloadPopup.setVisibility(View.GONE);
      }

      this.activity.downloadPopupHidden = true;
      this.activity.downloadNextResource();
   }

   public final void loadToothModels() {
      if (!this.activity.get_ModelName("TOOTHCLASSIFICATION").isEmpty()) {
         this.activity.classifierSession = new TfliteModel(this.activity, this.activity.get_ModelName("TOOTHCLASSIFICATION"));
      }

      if (!this.activity.get_ModelName("TOOTHDETECT").isEmpty()) {
         this.activity.detectorSession = new TfliteModel(this.activity, this.activity.get_ModelName("TOOTHDETECT"));
      }

      // The blur key embeds petType as TOOTH + petType + BLUR, so a petType of X looks up
      // TOOTHXBLUR.
      if (!this.activity.get_ModelName("TOOTH" + this.activity.petType + "BLUR").isEmpty()) {
         this.activity.blurSession = new TfliteModel(this.activity, this.activity.get_ModelName("TOOTH" + this.activity.petType + "BLUR"));
      }
      // Runs after all three lookups, whether or not any model was built, and uses a fixed key.
      SegmentDumper.preloadOnnxSession(this.activity, "zzzz1");
   }
}
