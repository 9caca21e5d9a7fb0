/*
 * Binds the views of the activity_eyecamera layout to typed fields, so callers reach each child
 * view without their own findViewById calls. Callers either inflate the layout through one of the
 * two inflate methods, which both end in bind, or pass an already inflated root straight to bind.
 * bind looks up every child ID in a fixed order, stops at the first one that is absent and throws
 * with that ID's resource name. Only when all are found does it call the private constructor,
 * which stores each view in a final field. The resulting object holds no other state, and getRoot
 * hands back the CoordinatorLayout the lookups started from.
 */
package com.cyvizo.pet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvizo.pet.R;
import com.cyvizo.pet.activity.PercentView;
import com.google.android.material.card.MaterialCardView;

public final class ActivityEyecameraBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; it is the same view that was passed to bind,
   * cast to CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Field names follow the layout IDs with underscores dropped and the next letter upper-cased, so
   * R.id.allow_camera_ment becomes allowCameraMent; this ID already begins with a capital, which
   * is why the field does too.
   */
  @NonNull
  public final FrameLayout ScreenShotLayout;

  @NonNull
  public final TextView allowCameraMent;

  @NonNull
  public final View alphaview;

  @NonNull
  public final TextView autoGuideview;

  @NonNull
  public final View bg;

  @NonNull
  public final ImageView bubbleEdit;

  @NonNull
  public final LinearLayout cameraAllowView;

  @NonNull
  public final TextView cameraComplete1;

  @NonNull
  public final TextView cameraComplete2;

  @NonNull
  public final LinearLayout cameraEnableBtn;

  @NonNull
  public final ImageView cameraLensBtn;

  @NonNull
  public final ImageView captureButton;

  @NonNull
  public final ImageView changeImage;

  @NonNull
  public final View circleIn;

  @NonNull
  public final View circleOut;

  @NonNull
  public final TextView close;

  @NonNull
  public final ImageView eyeLNow;

  @NonNull
  public final LinearLayout eyeLP;

  @NonNull
  public final ImageView eyeRNow;

  @NonNull
  public final LinearLayout eyeRP;

  @NonNull
  public final LinearLayout eyemodeImageMenu;

  @NonNull
  public final LinearLayout eyemodeVideo;

  @NonNull
  public final RelativeLayout flashBtn;

  @NonNull
  public final ImageView flashImage;

  @NonNull
  public final RelativeLayout frontChangeBtn;

  @NonNull
  public final LinearLayout guideBtn;

  @NonNull
  public final ImageView introCircle;

  @NonNull
  public final ImageView leftEye;

  /**
   * Typed as the app's own PercentView, so the layout must declare that class or a subclass under
   * R.id.lenz_progressBar_auto, or the assignment in bind fails with a ClassCastException instead
   * of reaching the null check.
   */
  @NonNull
  public final PercentView lenzProgressBarAuto;

  @NonNull
  public final RelativeLayout mainContainer;

  @NonNull
  public final ImageView noiseview;

  @NonNull
  public final RelativeLayout noiseviewParent;

  @NonNull
  public final View notclickview;

  @NonNull
  public final ImageView pauseButton;

  /**
   * One of four MaterialCardView fields, together with petPhotoCardview, pickcardview and sendBtn;
   * each of their IDs must hold that class or a subclass for bind to succeed.
   */
  @NonNull
  public final MaterialCardView pausecardview;

  @NonNull
  public final ImageView pcCheckAgain;

  @NonNull
  public final TextView petName;

  @NonNull
  public final ImageView petPhoto;

  @NonNull
  public final MaterialCardView petPhotoCardview;

  @NonNull
  public final LinearLayout petinfowview;

  @NonNull
  public final RelativeLayout pickCompleteview;

  @NonNull
  public final MaterialCardView pickcardview;

  @NonNull
  public final RelativeLayout popJointComplete;

  @NonNull
  public final TextView popJointCompleteConfirm;

  @NonNull
  public final RelativeLayout ppp;

  @NonNull
  public final RelativeLayout pppChild;

  @NonNull
  public final LinearLayout refreshBtn;

  @NonNull
  public final ImageView rightEye;

  @NonNull
  public final RelativeLayout searchParentview;

  @NonNull
  public final MaterialCardView sendBtn;

  /**
   * A CameraX PreviewView and the last view bind looks up, so a layout that lacks only this view
   * still runs every earlier lookup before failing.
   */
  @NonNull
  public final PreviewView viewFinder;

  /**
   * Only copies references and performs no checks, relying on bind having found every view first.
   * The argument order must match the call in bind exactly, since many parameters share a type and
   * a swap would still compile but wire the wrong view to a field.
   */
  private ActivityEyecameraBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout ScreenShotLayout, @NonNull TextView allowCameraMent,
      @NonNull View alphaview, @NonNull TextView autoGuideview, @NonNull View bg,
      @NonNull ImageView bubbleEdit, @NonNull LinearLayout cameraAllowView,
      @NonNull TextView cameraComplete1, @NonNull TextView cameraComplete2,
      @NonNull LinearLayout cameraEnableBtn, @NonNull ImageView cameraLensBtn,
      @NonNull ImageView captureButton, @NonNull ImageView changeImage, @NonNull View circleIn,
      @NonNull View circleOut, @NonNull TextView close, @NonNull ImageView eyeLNow,
      @NonNull LinearLayout eyeLP, @NonNull ImageView eyeRNow, @NonNull LinearLayout eyeRP,
      @NonNull LinearLayout eyemodeImageMenu, @NonNull LinearLayout eyemodeVideo,
      @NonNull RelativeLayout flashBtn, @NonNull ImageView flashImage,
      @NonNull RelativeLayout frontChangeBtn, @NonNull LinearLayout guideBtn,
      @NonNull ImageView introCircle, @NonNull ImageView leftEye,
      @NonNull PercentView lenzProgressBarAuto, @NonNull RelativeLayout mainContainer,
      @NonNull ImageView noiseview, @NonNull RelativeLayout noiseviewParent,
      @NonNull View notclickview, @NonNull ImageView pauseButton,
      @NonNull MaterialCardView pausecardview, @NonNull ImageView pcCheckAgain,
      @NonNull TextView petName, @NonNull ImageView petPhoto,
      @NonNull MaterialCardView petPhotoCardview, @NonNull LinearLayout petinfowview,
      @NonNull RelativeLayout pickCompleteview, @NonNull MaterialCardView pickcardview,
      @NonNull RelativeLayout popJointComplete, @NonNull TextView popJointCompleteConfirm,
      @NonNull RelativeLayout ppp, @NonNull RelativeLayout pppChild,
      @NonNull LinearLayout refreshBtn, @NonNull ImageView rightEye,
      @NonNull RelativeLayout searchParentview, @NonNull MaterialCardView sendBtn,
      @NonNull PreviewView viewFinder) {
    // Every target is a final field, so each must be assigned exactly once here; the compiler
    // rejects a constructor that leaves any one of them unset.
    this.rootView = rootView;
    this.ScreenShotLayout = ScreenShotLayout;
    this.allowCameraMent = allowCameraMent;
    this.alphaview = alphaview;
    this.autoGuideview = autoGuideview;
    this.bg = bg;
    this.bubbleEdit = bubbleEdit;
    this.cameraAllowView = cameraAllowView;
    this.cameraComplete1 = cameraComplete1;
    this.cameraComplete2 = cameraComplete2;
    this.cameraEnableBtn = cameraEnableBtn;
    this.cameraLensBtn = cameraLensBtn;
    this.captureButton = captureButton;
    this.changeImage = changeImage;
    this.circleIn = circleIn;
    this.circleOut = circleOut;
    this.close = close;
    this.eyeLNow = eyeLNow;
    this.eyeLP = eyeLP;
    this.eyeRNow = eyeRNow;
    this.eyeRP = eyeRP;
    this.eyemodeImageMenu = eyemodeImageMenu;
    this.eyemodeVideo = eyemodeVideo;
    this.flashBtn = flashBtn;
    this.flashImage = flashImage;
    this.frontChangeBtn = frontChangeBtn;
    this.guideBtn = guideBtn;
    this.introCircle = introCircle;
    this.leftEye = leftEye;
    this.lenzProgressBarAuto = lenzProgressBarAuto;
    this.mainContainer = mainContainer;
    this.noiseview = noiseview;
    this.noiseviewParent = noiseviewParent;
    this.notclickview = notclickview;
    this.pauseButton = pauseButton;
    this.pausecardview = pausecardview;
    this.pcCheckAgain = pcCheckAgain;
    this.petName = petName;
    this.petPhoto = petPhoto;
    this.petPhotoCardview = petPhotoCardview;
    this.petinfowview = petinfowview;
    this.pickCompleteview = pickCompleteview;
    this.pickcardview = pickcardview;
    this.popJointComplete = popJointComplete;
    this.popJointCompleteConfirm = popJointCompleteConfirm;
    this.ppp = ppp;
    this.pppChild = pppChild;
    this.refreshBtn = refreshBtn;
    this.rightEye = rightEye;
    this.searchParentview = searchParentview;
    this.sendBtn = sendBtn;
    this.viewFinder = viewFinder;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // Returns the stored root rather than looking anything up again, so repeated calls yield the
    // same CoordinatorLayout instance.
    return rootView;
  }

  /**
   * Delegates with a null parent and attachToParent false, so the root gets no LayoutParams from
   * any container and is returned unattached.
   */
  @NonNull
  public static ActivityEyecameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEyecameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is handed to the inflater with attachToRoot false so it can build LayoutParams
    // suited to that parent while the add itself is left to the branch below; either way the call
    // returns the layout's own root, which is what bind needs, rather than the parent.
    View root = inflater.inflate(R.layout.activity_eyecamera, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // If the layout lacks any required ID, bind throws here, and when attachToParent was true the
    // root has already been added to parent by then.
    return bind(root);
  }

  /**
   * Works on any view whose descendants carry the expected IDs, not only one inflated by this
   * class, but the root itself must be a CoordinatorLayout for the cast in the final constructor
   * call.
   */
  @NonNull
  public static ActivityEyecameraBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the ID whose
    // lookup just returned null and the code after the block can name it.
    int id;
    // Each step sets id before its lookup and breaks out on null, so the block either returns a
    // complete binding or exits with id naming the first absent view in this order; views after
    // the missing one are never looked up. For example, if both pet_name and view_finder are
    // absent, the error reports pet_name.
    missingId: {
      id = R.id.ScreenShotLayout;
      // findChildViewById is generic, so the declared type of the local variable chooses the
      // expected class; a view with this ID but an unrelated class fails with a ClassCastException
      // on this line rather than at the null check below.
      FrameLayout ScreenShotLayout = ViewBindings.findChildViewById(rootView, id);
      if (ScreenShotLayout == null) {
        break missingId;
      }

      id = R.id.allow_camera_ment;
      TextView allowCameraMent = ViewBindings.findChildViewById(rootView, id);
      if (allowCameraMent == null) {
        break missingId;
      }

      // For locals typed as plain View, such as this one, any view class found under the ID is
      // accepted, so only its presence is checked.
      id = R.id.alphaview;
      View alphaview = ViewBindings.findChildViewById(rootView, id);
      if (alphaview == null) {
        break missingId;
      }

      id = R.id.auto_guideview;
      TextView autoGuideview = ViewBindings.findChildViewById(rootView, id);
      if (autoGuideview == null) {
        break missingId;
      }

      id = R.id.bg;
      View bg = ViewBindings.findChildViewById(rootView, id);
      if (bg == null) {
        break missingId;
      }

      id = R.id.bubble_edit;
      ImageView bubbleEdit = ViewBindings.findChildViewById(rootView, id);
      if (bubbleEdit == null) {
        break missingId;
      }

      id = R.id.camera_allow_view;
      LinearLayout cameraAllowView = ViewBindings.findChildViewById(rootView, id);
      if (cameraAllowView == null) {
        break missingId;
      }

      id = R.id.camera_complete1;
      TextView cameraComplete1 = ViewBindings.findChildViewById(rootView, id);
      if (cameraComplete1 == null) {
        break missingId;
      }

      id = R.id.camera_complete2;
      TextView cameraComplete2 = ViewBindings.findChildViewById(rootView, id);
      if (cameraComplete2 == null) {
        break missingId;
      }

      id = R.id.camera_enable_btn;
      LinearLayout cameraEnableBtn = ViewBindings.findChildViewById(rootView, id);
      if (cameraEnableBtn == null) {
        break missingId;
      }

      id = R.id.camera_lens_btn;
      ImageView cameraLensBtn = ViewBindings.findChildViewById(rootView, id);
      if (cameraLensBtn == null) {
        break missingId;
      }

      id = R.id.capture_button;
      ImageView captureButton = ViewBindings.findChildViewById(rootView, id);
      if (captureButton == null) {
        break missingId;
      }

      id = R.id.change_image;
      ImageView changeImage = ViewBindings.findChildViewById(rootView, id);
      if (changeImage == null) {
        break missingId;
      }

      id = R.id.circle_in;
      View circleIn = ViewBindings.findChildViewById(rootView, id);
      if (circleIn == null) {
        break missingId;
      }

      id = R.id.circle_out;
      View circleOut = ViewBindings.findChildViewById(rootView, id);
      if (circleOut == null) {
        break missingId;
      }

      id = R.id.close;
      TextView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.eye_l_now;
      ImageView eyeLNow = ViewBindings.findChildViewById(rootView, id);
      if (eyeLNow == null) {
        break missingId;
      }

      id = R.id.eye_l_p;
      LinearLayout eyeLP = ViewBindings.findChildViewById(rootView, id);
      if (eyeLP == null) {
        break missingId;
      }

      id = R.id.eye_r_now;
      ImageView eyeRNow = ViewBindings.findChildViewById(rootView, id);
      if (eyeRNow == null) {
        break missingId;
      }

      id = R.id.eye_r_p;
      LinearLayout eyeRP = ViewBindings.findChildViewById(rootView, id);
      if (eyeRP == null) {
        break missingId;
      }

      id = R.id.eyemode_image_menu;
      LinearLayout eyemodeImageMenu = ViewBindings.findChildViewById(rootView, id);
      if (eyemodeImageMenu == null) {
        break missingId;
      }

      id = R.id.eyemode_video;
      LinearLayout eyemodeVideo = ViewBindings.findChildViewById(rootView, id);
      if (eyemodeVideo == null) {
        break missingId;
      }

      id = R.id.flash_btn;
      RelativeLayout flashBtn = ViewBindings.findChildViewById(rootView, id);
      if (flashBtn == null) {
        break missingId;
      }

      id = R.id.flash_image;
      ImageView flashImage = ViewBindings.findChildViewById(rootView, id);
      if (flashImage == null) {
        break missingId;
      }

      id = R.id.front_change_btn;
      RelativeLayout frontChangeBtn = ViewBindings.findChildViewById(rootView, id);
      if (frontChangeBtn == null) {
        break missingId;
      }

      id = R.id.guide_btn;
      LinearLayout guideBtn = ViewBindings.findChildViewById(rootView, id);
      if (guideBtn == null) {
        break missingId;
      }

      id = R.id.intro_circle;
      ImageView introCircle = ViewBindings.findChildViewById(rootView, id);
      if (introCircle == null) {
        break missingId;
      }

      id = R.id.left_eye;
      ImageView leftEye = ViewBindings.findChildViewById(rootView, id);
      if (leftEye == null) {
        break missingId;
      }

      id = R.id.lenz_progressBar_auto;
      PercentView lenzProgressBarAuto = ViewBindings.findChildViewById(rootView, id);
      if (lenzProgressBarAuto == null) {
        break missingId;
      }

      id = R.id.main_container;
      RelativeLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.noiseview;
      ImageView noiseview = ViewBindings.findChildViewById(rootView, id);
      if (noiseview == null) {
        break missingId;
      }

      id = R.id.noiseview_parent;
      RelativeLayout noiseviewParent = ViewBindings.findChildViewById(rootView, id);
      if (noiseviewParent == null) {
        break missingId;
      }

      id = R.id.notclickview;
      View notclickview = ViewBindings.findChildViewById(rootView, id);
      if (notclickview == null) {
        break missingId;
      }

      id = R.id.pause_button;
      ImageView pauseButton = ViewBindings.findChildViewById(rootView, id);
      if (pauseButton == null) {
        break missingId;
      }

      id = R.id.pausecardview;
      MaterialCardView pausecardview = ViewBindings.findChildViewById(rootView, id);
      if (pausecardview == null) {
        break missingId;
      }

      id = R.id.pc_check_again;
      ImageView pcCheckAgain = ViewBindings.findChildViewById(rootView, id);
      if (pcCheckAgain == null) {
        break missingId;
      }

      id = R.id.pet_name;
      TextView petName = ViewBindings.findChildViewById(rootView, id);
      if (petName == null) {
        break missingId;
      }

      id = R.id.pet_photo;
      ImageView petPhoto = ViewBindings.findChildViewById(rootView, id);
      if (petPhoto == null) {
        break missingId;
      }

      id = R.id.pet_photo_cardview;
      MaterialCardView petPhotoCardview = ViewBindings.findChildViewById(rootView, id);
      if (petPhotoCardview == null) {
        break missingId;
      }

      id = R.id.petinfowview;
      LinearLayout petinfowview = ViewBindings.findChildViewById(rootView, id);
      if (petinfowview == null) {
        break missingId;
      }

      id = R.id.pick_completeview;
      RelativeLayout pickCompleteview = ViewBindings.findChildViewById(rootView, id);
      if (pickCompleteview == null) {
        break missingId;
      }

      id = R.id.pickcardview;
      MaterialCardView pickcardview = ViewBindings.findChildViewById(rootView, id);
      if (pickcardview == null) {
        break missingId;
      }

      id = R.id.pop_joint_complete;
      RelativeLayout popJointComplete = ViewBindings.findChildViewById(rootView, id);
      if (popJointComplete == null) {
        break missingId;
      }

      id = R.id.pop_joint_complete_confirm;
      TextView popJointCompleteConfirm = ViewBindings.findChildViewById(rootView, id);
      if (popJointCompleteConfirm == null) {
        break missingId;
      }

      id = R.id.ppp;
      RelativeLayout ppp = ViewBindings.findChildViewById(rootView, id);
      if (ppp == null) {
        break missingId;
      }

      id = R.id.ppp_child;
      RelativeLayout pppChild = ViewBindings.findChildViewById(rootView, id);
      if (pppChild == null) {
        break missingId;
      }

      id = R.id.refresh_btn;
      LinearLayout refreshBtn = ViewBindings.findChildViewById(rootView, id);
      if (refreshBtn == null) {
        break missingId;
      }

      id = R.id.right_eye;
      ImageView rightEye = ViewBindings.findChildViewById(rootView, id);
      if (rightEye == null) {
        break missingId;
      }

      id = R.id.search_parentview;
      RelativeLayout searchParentview = ViewBindings.findChildViewById(rootView, id);
      if (searchParentview == null) {
        break missingId;
      }

      id = R.id.send_btn;
      MaterialCardView sendBtn = ViewBindings.findChildViewById(rootView, id);
      if (sendBtn == null) {
        break missingId;
      }

      id = R.id.view_finder;
      PreviewView viewFinder = ViewBindings.findChildViewById(rootView, id);
      if (viewFinder == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view. The cast of rootView throws a
      // ClassCastException if the root is some other view type, even when all the children were
      // found.
      return new ActivityEyecameraBinding((CoordinatorLayout) rootView, ScreenShotLayout,
          allowCameraMent, alphaview, autoGuideview, bg, bubbleEdit, cameraAllowView,
          cameraComplete1, cameraComplete2, cameraEnableBtn, cameraLensBtn, captureButton,
          changeImage, circleIn, circleOut, close, eyeLNow, eyeLP, eyeRNow, eyeRP,
          eyemodeImageMenu, eyemodeVideo, flashBtn, flashImage, frontChangeBtn, guideBtn,
          introCircle, leftEye, lenzProgressBarAuto, mainContainer, noiseview, noiseviewParent,
          notclickview, pauseButton, pausecardview, pcCheckAgain, petName, petPhoto,
          petPhotoCardview, petinfowview, pickCompleteview, pickcardview, popJointComplete,
          popJointCompleteConfirm, ppp, pppChild, refreshBtn, rightEye, searchParentview, sendBtn,
          viewFinder);
    }
    // This turns the numeric ID back into its full resource name, for example
    // "com.cyvizo.pet:id/view_finder" when the preview view is absent. Only IDs taken from R
    // reach this line, so the name lookup has an entry to find.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null means callers never receive a partly filled binding;
    // the message joins the fixed prefix with the resource name looked up above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
