/*
 * Gives typed access to the views of the activity_toothcamera layout, whose root is a
 * CoordinatorLayout. Either inflate overload loads the layout and passes its root to bind. bind
 * looks up 48 child views by id in a fixed order, and only if every one exists does it call the
 * private constructor, which stores them in the public final fields. If a lookup returns null,
 * bind stops there and throws a NullPointerException naming that id, so a returned binding never
 * has a null field. getRoot hands back the inflated root.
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
 * Field names follow the layout ids, with each underscore dropped and the next letter capitalized;
 * for example, pet_photo_cardview becomes petPhotoCardview.
 */
public final class ActivityToothcameraBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the layout's own root rather than one of the id-bearing children
   * that the public fields hold.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Starts with a capital because its layout id is ScreenShotLayout, and the field keeps the id as
   * written.
   */
  @NonNull
  public final FrameLayout ScreenShotLayout;

  @NonNull
  public final TextView allowCameraMent;

  /**
   * Declared as plain View, so only View methods are available without a cast. The same holds for
   * bg, bg2, circleIn, circleOut and notclickview.
   */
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
   * Typed as the project's PercentView. If the layout puts a different class under
   * lenz_progressBar_auto, bind fails with a ClassCastException rather than the missing-view
   * exception.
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
   * pausecardview, petPhotoCardview, pickcardview and sendBtn are all MaterialCardView, so the
   * layout must declare that class for each of them or bind fails on the cast.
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
  public final RelativeLayout searchParentview;

  @NonNull
  public final MaterialCardView sendBtn;

  /**
   * Exposes the CameraX PreviewView; this class only holds the reference and does no camera setup
   * of its own.
   */
  @NonNull
  public final PreviewView viewFinder;

  /**
   * Private, so instances come only from bind after every argument has been checked against null.
   * Arguments are matched by position, so swapping two same-typed views such as bg and bg2 would
   * still compile but bind the wrong views.
   */
  private ActivityToothcameraBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout ScreenShotLayout, @NonNull TextView allowCameraMent,
      @NonNull View alphaview, @NonNull TextView autoGuideview, @NonNull View bg,
      @NonNull View bg2, @NonNull ImageView bubbleEdit, @NonNull LinearLayout cameraAllowView,
      @NonNull TextView cameraComplete1, @NonNull TextView cameraComplete2,
      @NonNull LinearLayout cameraEnableBtn, @NonNull ImageView cameraLensBtn,
      @NonNull ImageView captureButton, @NonNull ImageView changeImage, @NonNull View circleIn,
      @NonNull View circleOut, @NonNull TextView close, @NonNull LinearLayout eyeLP,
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
      @NonNull LinearLayout refreshBtn, @NonNull RelativeLayout searchParentview,
      @NonNull MaterialCardView sendBtn, @NonNull PreviewView viewFinder) {
    // Plain assignments with no checks; non-null values are ensured by bind, the only caller.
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
    this.searchParentview = searchParentview;
    this.sendBtn = sendBtn;
    this.viewFinder = viewFinder;
  }

  /**
   * Returns the same root object that bind received, cast to CoordinatorLayout.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is attached
   * nowhere; the caller must add it itself.
   */
  @NonNull
  public static ActivityToothcameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityToothcameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can create layout params for it. Attaching is done
    // separately below, so the returned view stays the layout root that bind needs to search.
    View root = inflater.inflate(R.layout.activity_toothcamera, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing view throws after the root has already been added
    // to parent.
    return bind(root);
  }

  /**
   * Child lookups search rootView's subtree, but the final cast requires rootView itself to be a
   * CoordinatorLayout.
   */
  @NonNull
  public static ActivityToothcameraBinding bind(@NonNull View rootView) {
    // Every required view is looked up in turn; the first missing one ends the block.
    @SuppressWarnings("ConstantConditions")
    int id;
    // Each failed lookup jumps straight to the error code after the block. Control cannot fall out
    // of the block's end, because its last statement returns.
    missingId: {
      // id is set before each lookup so that, after a break, it still names the view that was
      // absent.
      id = R.id.ScreenShotLayout;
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

      // R.id.close is the same id the skinpinch binding uses for a RelativeLayout. The lookup is
      // confined to this root's subtree, so here it must be a TextView inside this layout.
      id = R.id.close;
      TextView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      // The field name comes from eye_l_p: each single letter after an underscore becomes a
      // capital, giving eyeLP.
      id = R.id.eye_l_p;
      LinearLayout eyeLP = ViewBindings.findChildViewById(rootView, id);
      if (eyeLP == null) {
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

      // Existing capitals stay as they are while underscores are dropped, so lenz_progressBar_auto
      // gives lenzProgressBarAuto.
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

      // pet_photo and pet_photo_cardview are separate ids with separate lookups; finding one says
      // nothing about the other.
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

      // Checked last, so its absence is reported only if all 47 earlier views exist.
      id = R.id.view_finder;
      PreviewView viewFinder = ViewBindings.findChildViewById(rootView, id);
      if (viewFinder == null) {
        break missingId;
      }

      // Reached only when all 48 lookups returned non-null views. The argument order must match
      // the constructor's parameter list.
      return new ActivityToothcameraBinding((CoordinatorLayout) rootView, ScreenShotLayout,
          allowCameraMent, alphaview, autoGuideview, bg, bg2, bubbleEdit, cameraAllowView,
          cameraComplete1, cameraComplete2, cameraEnableBtn, cameraLensBtn, captureButton,
          changeImage, circleIn, circleOut, close, eyeLP, eyemodeImageMenu, eyemodeVideo, flashBtn,
          flashImage, frontChangeBtn, guideBtn, introCircle, leftEye, lenzProgressBarAuto,
          mainContainer, noiseview, noiseviewParent, notclickview, pauseButton, pausecardview,
          pcCheckAgain, petName, petPhoto, petPhotoCardview, petinfowview, pickCompleteview,
          pickcardview, popJointComplete, popJointCompleteConfirm, ppp, pppChild, refreshBtn,
          searchParentview, sendBtn, viewFinder);
    }
    // getResourceName yields a full name of the form package:id/entry; for example, a missing
    // pet_name gives a message ending in id/pet_name.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means callers never hold a binding with absent views. When several ids are
    // missing, only the earliest in lookup order is reported, so ScreenShotLayout would be named
    // before view_finder.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
