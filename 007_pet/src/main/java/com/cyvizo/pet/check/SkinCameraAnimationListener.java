/*
 * Runs when the skin-camera animation finishes. It starts a background thread that builds the skin
 * models, then starts the camera, hides the download popup if it exists, marks the popup as shown
 * and begins downloading question files. Model loading writes straight into the activity's
 * blurModel and classifierModel fields.
 */
package com.cyvizo.pet.check;

import com.cyvizo.pet.activity.check.SkinCameraActivity;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.cyvizo.pet.check.diag.SegmentDumper;
import com.cyvizo.pet.check.model.TfliteModel;

public final class SkinCameraAnimationListener extends AnimatorListenerAdapter {
   public final SkinCameraActivity activity;

   public SkinCameraAnimationListener(SkinCameraActivity activity) {
      this.activity = activity;
   }

   /**
    * The model thread starts first, but the camera and downloads start right away and do not wait
    * for loading to end.
    */
   @Override
   public final void onAnimationEnd(Animator animator) {
      (new Thread(this::loadSkinModels)).start();
      this.activity.startCamera();
      if (this.activity.popDownloadView != null) {
         this.activity.popDownloadView.setVisibility(View.GONE);
      }

      this.activity.popupShown = true;
      this.activity.downloadQuestionFiles();
   }

   public final void loadSkinModels() {
      // A model is built only when its name lookup is non-empty. The blur key embeds petType, so a
      // petType of X looks up SKINXBLUR.
      if (!this.activity.get_ModelName("SKIN" + this.activity.petType + "BLUR").isEmpty()) {
         this.activity.blurModel = new TfliteModel(this.activity, this.activity.get_ModelName("SKIN" + this.activity.petType + "BLUR"));
      }

      if (!this.activity.get_ModelName("SKINCLASSIFICATION").isEmpty()) {
         this.activity.classifierModel = new TfliteModel(this.activity,this.activity.get_ModelName("SKINCLASSIFICATION"));
      }
      // Called after both lookups, so it runs even when neither model was built. It uses a fixed
      // key.
      SegmentDumper.preloadOnnxSession(this.activity, "yyyy1");
   }
}
