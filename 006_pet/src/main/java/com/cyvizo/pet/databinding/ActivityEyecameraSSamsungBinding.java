/*
 * Wraps one inflated screen layout in an object whose final fields point at the layout's named
 * views, so activity code reaches them without repeated lookups. Either inflate method turns the
 * layout resource into a view tree and hands its root to bind, and bind looks up every required
 * view under that root in a fixed order. Only if every lookup succeeds does bind call the private
 * constructor, which copies the references into the public fields. Otherwise bind throws, so a
 * caller either gets an instance with every field set or no instance at all. The instance holds no
 * other state and does nothing after construction.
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
 * Implements ViewBinding so generic code can ask any binding for its root view. Instances come
 * only from the static inflate and bind methods, because the constructor is private. Every field
 * is final, so an instance always points at the one view tree it was bound to; inflating again
 * gives a new instance over new views.
 */
public final class ActivityEyecameraSSamsungBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. It is typed as CoordinatorLayout because bind
   * casts the root it receives to that class before constructing.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * The capital first letter follows the view id ScreenShotLayout exactly. The other fields turn
   * snake-case ids into camelCase instead, for example allow_camera_ment becomes allowCameraMent.
   */
  @NonNull
  public final FrameLayout ScreenShotLayout;

  @NonNull
  public final TextView allowCameraMent;

  /**
   * Declared as plain View, so only methods of View can be called on it without a cast. The same
   * holds for bg, circleIn, circleOut and notclickview.
   */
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
   * PercentView is a class from this app's activity package rather than a platform widget, so its
   * behaviour is defined there. The field name comes from the id lenz_progressBar_auto, whose
   * capital B carries straight into the camelCase form.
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
   * MaterialCardView comes from the Material Components library. The fields pickcardview,
   * petPhotoCardview and sendBtn share this type.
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
   * PreviewView is the CameraX view that shows a live camera preview; code that starts the camera
   * would hand it a preview surface from this field.
   */
  @NonNull
  public final PreviewView viewFinder;

  /**
   * Takes the views in the same order as the fields are declared and stores them without checks.
   * It relies on bind having already proven that each argument is non-null, which is why no caller
   * outside this class may construct an instance.
   */
  private ActivityEyecameraSSamsungBinding(@NonNull CoordinatorLayout rootView,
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
    // Every assignment is independent of the others, so their order has no effect. Each parameter
    // just has to reach the field of the same name.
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
    // Returns the root passed to bind, the CoordinatorLayout the caller attaches to a window or
    // parent, for example as an activity's content view.
    return rootView;
  }

  /**
   * Delegates with no parent and attachToParent false, so the new tree is left detached and the
   * caller decides where to put getRoot().
   */
  @NonNull
  public static ActivityEyecameraSSamsungBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEyecameraSSamsungBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater, even when the caller asked for attachment. The parent,
    // when given, still supplies layout parameters for the root, and attaching happens separately
    // below.
    View root = inflater.inflate(R.layout.activity_eyecamera_s_samsung, parent, false);
    // Attaching uses parent directly, so a caller that passes true must also pass a non-null
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment, so a missing view throws only after the root has already
    // been added to the parent.
    return bind(root);
  }

  /**
   * Works on any view tree that contains the expected ids, not only one produced by inflate here.
   * It checks the ids one at a time and stops at the first that is absent, and it casts the root
   * to CoordinatorLayout when constructing.
   */
  @NonNull
  public static ActivityEyecameraSSamsungBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id kept for the error below.
    int id;
    // A labeled block stands in for a chain of nested ifs. Any break jumps straight past the
    // return to the throw at the end, and the only other way out of the block is that return.
    missingId: {
      // Lookups run in field order, so when several views are absent the error names the earliest
      // one. For example, if both bg and close are missing, bg is reported, because its check
      // comes first and ends the block.
      id = R.id.ScreenShotLayout;
      // findChildViewById returns null when no view with the id exists under rootView. If the view
      // exists but is not a FrameLayout, the assignment to this typed local fails with
      // ClassCastException instead, and the same holds for every lookup below.
      FrameLayout ScreenShotLayout = ViewBindings.findChildViewById(rootView, id);
      if (ScreenShotLayout == null) {
        break missingId;
      }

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

      // A view of another class under this id makes the typed assignment throw here, before any
      // later id is checked.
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

      // This is the final lookup. Passing its check means every required view was found, so no
      // constructor argument can be null.
      id = R.id.view_finder;
      PreviewView viewFinder = ViewBindings.findChildViewById(rootView, id);
      if (viewFinder == null) {
        break missingId;
      }

      // Casting the root means bind throws ClassCastException when the root is not a
      // CoordinatorLayout, even if every child view was found. The arguments follow the
      // constructor's parameter order, and two neighbours of the same type could be swapped
      // without any compile error.
      return new ActivityEyecameraSSamsungBinding((CoordinatorLayout) rootView, ScreenShotLayout,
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
    // Only reached through a break, so id holds the first lookup that failed. getResourceName
    // gives the full name, so the message reads like "Missing required view with ID:
    // com.cyvizo.pet:id/bg", not a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null means a caller never receives an instance with missing
    // views. The exception reaches whoever called bind or inflate.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
