/*
 * Holds typed references to the views of the activity_toothcamera_samsung layout, so screen code
 * can reach them without doing its own lookups. A caller either inflates the layout through one of
 * the inflate methods or passes an already inflated root to bind. Both paths end in bind, which
 * finds each view by id and hands them all to the private constructor. The object is built only
 * once every view has been found, so no public field is ever null; if a view is missing, bind
 * throws a NullPointerException naming the missing id. The fields are final and no other state is
 * kept, so one binding stays tied to one inflated view tree.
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

/**
 * Implements ViewBinding so generic code can reach the root through getRoot. The public fields are
 * direct references into the same view tree, set once in the constructor and never reassigned.
 */
public final class ActivityToothcameraSamsungBinding implements ViewBinding {
  /**
   * The layout's root, kept private and exposed only through getRoot. It is the same object that
   * was passed to bind, cast to CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Named exactly as its id, which starts with a capital letter, unlike the other fields.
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
  public final View bg2;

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
  public final LinearLayout eyeLP;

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

  /**
   * Typed as the app's PercentView, so callers can use that class's own methods on this field
   * without a cast.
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
  public final RelativeLayout searchParentview;

  @NonNull
  public final MaterialCardView sendBtn;

  /**
   * A CameraX PreviewView; a Preview use case shows camera output here once it is given this
   * view's surface provider.
   */
  @NonNull
  public final PreviewView viewFinder;

  private ActivityToothcameraSamsungBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout ScreenShotLayout, @NonNull TextView allowCameraMent,
      @NonNull View alphaview, @NonNull TextView autoGuideview, @NonNull View bg,
      @NonNull View bg2, @NonNull ImageView bubbleEdit, @NonNull LinearLayout cameraAllowView,
      @NonNull TextView cameraComplete1, @NonNull TextView cameraComplete2,
      @NonNull LinearLayout cameraEnableBtn, @NonNull ImageView cameraLensBtn,
      @NonNull ImageView captureButton, @NonNull ImageView changeImage, @NonNull View circleIn,
      @NonNull View circleOut, @NonNull TextView close, @NonNull LinearLayout eyeLP,
      @NonNull RelativeLayout flashBtn, @NonNull ImageView flashImage,
      @NonNull RelativeLayout frontChangeBtn, @NonNull LinearLayout guideBtn,
      @NonNull ImageView introCircle, @NonNull PercentView lenzProgressBarAuto,
      @NonNull RelativeLayout mainContainer, @NonNull ImageView noiseview,
      @NonNull RelativeLayout noiseviewParent, @NonNull View notclickview,
      @NonNull ImageView pauseButton, @NonNull MaterialCardView pausecardview,
      @NonNull ImageView pcCheckAgain, @NonNull TextView petName, @NonNull ImageView petPhoto,
      @NonNull MaterialCardView petPhotoCardview, @NonNull LinearLayout petinfowview,
      @NonNull RelativeLayout pickCompleteview, @NonNull MaterialCardView pickcardview,
      @NonNull RelativeLayout popJointComplete, @NonNull TextView popJointCompleteConfirm,
      @NonNull RelativeLayout ppp, @NonNull RelativeLayout pppChild,
      @NonNull LinearLayout refreshBtn, @NonNull RelativeLayout searchParentview,
      @NonNull MaterialCardView sendBtn, @NonNull PreviewView viewFinder) {
    // Each argument is stored as given; no view is wrapped or checked again here.
    this.rootView = rootView;
    this.ScreenShotLayout = ScreenShotLayout;
    this.allowCameraMent = allowCameraMent;
    this.alphaview = alphaview;
    this.autoGuideview = autoGuideview;
    this.bg = bg;
    this.bg2 = bg2;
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
    this.eyeLP = eyeLP;
    this.flashBtn = flashBtn;
    this.flashImage = flashImage;
    this.frontChangeBtn = frontChangeBtn;
    this.guideBtn = guideBtn;
    this.introCircle = introCircle;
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
    this.searchParentview = searchParentview;
    this.sendBtn = sendBtn;
    this.viewFinder = viewFinder;
  }

  /**
   * Narrows the ViewBinding return type to CoordinatorLayout, so callers can use CoordinatorLayout
   * methods on the result without casting.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has no LayoutParams to apply, so the root's layout_ attributes
   * that depend on a parent are not applied.
   */
  @NonNull
  public static ActivityToothcameraSamsungBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityToothcameraSamsungBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater. With true, the inflater would return the parent rather
    // than the layout root, and bind needs the layout root. A given parent still supplies
    // LayoutParams for the root.
    View root = inflater.inflate(R.layout.activity_toothcamera_samsung, parent, false);
    if (attachToParent) {
      // Attaching is done here instead. Calling with attachToParent true and a null parent fails
      // with a NullPointerException at this call.
      parent.addView(root);
    }
    // Both inflate paths finish in bind, so missing views are reported the same way whether the
    // layout was inflated here or elsewhere.
    return bind(root);
  }

  /**
   * Accepts a root inflated from activity_toothcamera_samsung by any means. The root must be a
   * CoordinatorLayout, or the cast at construction throws ClassCastException.
   */
  @NonNull
  public static ActivityToothcameraSamsungBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // Labeled block: each failed lookup breaks out with id still set to that view's id, so the
    // code after the block knows which view was missing without tracking it separately.
    missingId: {
      // Lookups run in a fixed order and stop at the first miss, so if several views are absent
      // only the earliest in this sequence is named in the error.
      id = R.id.ScreenShotLayout;
      // findChildViewById searches the root's children and their descendants, not the root itself.
      // Its generic result is cast on assignment, so a view of another type under this id throws
      // ClassCastException instead of breaking out.
      FrameLayout ScreenShotLayout = ViewBindings.findChildViewById(rootView, id);
      if (ScreenShotLayout == null) {
        break missingId;
      }

      // If an id occurs more than once, the first match found among the root's children, taken in
      // order, is the one bound.
      id = R.id.allow_camera_ment;
      TextView allowCameraMent = ViewBindings.findChildViewById(rootView, id);
      if (allowCameraMent == null) {
        break missingId;
      }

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

      id = R.id.bg2;
      View bg2 = ViewBindings.findChildViewById(rootView, id);
      if (bg2 == null) {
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

      id = R.id.eye_l_p;
      LinearLayout eyeLP = ViewBindings.findChildViewById(rootView, id);
      if (eyeLP == null) {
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

      // The id lenz_progressBar_auto mixes case; the field keeps the inner capital, giving
      // lenzProgressBarAuto.
      id = R.id.lenz_progressBar_auto;
      // A view under this id that is not a PercentView throws ClassCastException on this
      // assignment rather than being reported as missing.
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

      // This is the last lookup; reaching the return below means every view in the sequence was
      // found.
      id = R.id.view_finder;
      PreviewView viewFinder = ViewBindings.findChildViewById(rootView, id);
      if (viewFinder == null) {
        break missingId;
      }

      // The root is cast only now, after all lookups have succeeded, so a missing child is
      // reported even when the root has the wrong type.
      return new ActivityToothcameraSamsungBinding((CoordinatorLayout) rootView, ScreenShotLayout,
          allowCameraMent, alphaview, autoGuideview, bg, bg2, bubbleEdit, cameraAllowView,
          cameraComplete1, cameraComplete2, cameraEnableBtn, cameraLensBtn, captureButton,
          changeImage, circleIn, circleOut, close, eyeLP, flashBtn, flashImage, frontChangeBtn,
          guideBtn, introCircle, lenzProgressBarAuto, mainContainer, noiseview, noiseviewParent,
          notclickview, pauseButton, pausecardview, pcCheckAgain, petName, petPhoto,
          petPhotoCardview, petinfowview, pickCompleteview, pickcardview, popJointComplete,
          popJointCompleteConfirm, ppp, pppChild, refreshBtn, searchParentview, sendBtn,
          viewFinder);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full name, of
    // the form package:id/entry; for example, a missing alphaview gives the entry alphaview.
    String missingId = rootView.getResources().getResourceName(id);
    // bind never returns null: a missing view always ends here, with the message built from this
    // prefix and the resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
