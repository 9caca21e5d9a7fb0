/*
 * Binds the views of the activity_knee_s layout to typed fields, so callers reach them without
 * their own lookups. Either inflate overload builds the layout from a LayoutInflater and hands the
 * root to bind. bind searches the root's descendants by resource ID, throws at the first required
 * view it cannot find, and passes every result to the private constructor. Fields marked NonNull
 * are backed by those checks; fields marked Nullable are looked up without a check and may hold
 * null. The finished object never changes and keeps the root for getRoot.
 */
package com.cyvizo.pet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvizo.pet.R;
import com.cyvizo.pet.activity.PercentView;
import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.card.MaterialCardView;

/**
 * Final, with a private constructor, so bind is the only way to obtain an instance, and every
 * field is assigned exactly once there.
 */
public final class ActivityKneeSBinding implements ViewBinding {
  /**
   * Root of the inflated layout, kept private and exposed only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView changeImage;

  @NonNull
  public final TextView close;

  @NonNull
  public final RelativeLayout flashBtn;

  @NonNull
  public final ImageView flashImage;

  @NonNull
  public final RelativeLayout frontChangeBtn;

  /**
   * Declared as plain View, so only View methods are available without a cast; bind requires this
   * view to be present but does not check its concrete class.
   */
  @NonNull
  public final View frontFrameView;

  @NonNull
  public final LinearLayout guideBtn;

  @NonNull
  public final TextView indicatTxt;

  /**
   * This and the other Nullable fields are fetched in bind without a null check, so each is null
   * whenever the inflated layout has no view with the matching ID; check before use.
   */
  @Nullable
  public final RelativeLayout inidicateView;

  @Nullable
  public final LinearLayout inidicateView1;

  @Nullable
  public final LinearLayout inidicateView3;

  @Nullable
  public final TextView inidicateView3Txt;

  @Nullable
  public final LottieAnimationView inidicateViewLottie;

  @Nullable
  public final Button inputConfirm;

  @Nullable
  public final RelativeLayout inputParent;

  @Nullable
  public final EditText inputview;

  @Nullable
  public final ImageView jointIcon1;

  @NonNull
  public final TextView jotinGuideText;

  /**
   * Custom view from the app's activity package; bind requires it, so it is never null on a
   * constructed binding.
   */
  @NonNull
  public final PercentView lenzProgressBarAuto;

  @NonNull
  public final ImageView pauseButton;

  @NonNull
  public final MaterialCardView pausecardview;

  @NonNull
  public final MaterialCardView pickcardview;

  @Nullable
  public final RelativeLayout popJointComplete;

  @Nullable
  public final TextView popJointCompleteConfirm;

  @Nullable
  public final RelativeLayout popJointGuide;

  @Nullable
  public final LinearLayout popJointGuideView;

  @Nullable
  public final TextView popJointRecheck;

  @NonNull
  public final TextView sensorValue;

  @Nullable
  public final LinearLayout subcontentview;

  @Nullable
  public final LinearLayout tutorialview;

  @NonNull
  public final ImageView videoCaptureButton;

  /**
   * CameraX preview surface; it is the last view bind checks, so it is reached only after every
   * earlier required view was found.
   */
  @NonNull
  public final PreviewView viewFinder;

  /**
   * Stores each argument unchanged and performs no checks of its own; it relies on bind having
   * already rejected missing required views.
   */
  private ActivityKneeSBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView changeImage,
      @NonNull TextView close, @NonNull RelativeLayout flashBtn, @NonNull ImageView flashImage,
      @NonNull RelativeLayout frontChangeBtn, @NonNull View frontFrameView,
      @NonNull LinearLayout guideBtn, @NonNull TextView indicatTxt,
      @Nullable RelativeLayout inidicateView, @Nullable LinearLayout inidicateView1,
      @Nullable LinearLayout inidicateView3, @Nullable TextView inidicateView3Txt,
      @Nullable LottieAnimationView inidicateViewLottie, @Nullable Button inputConfirm,
      @Nullable RelativeLayout inputParent, @Nullable EditText inputview,
      @Nullable ImageView jointIcon1, @NonNull TextView jotinGuideText,
      @NonNull PercentView lenzProgressBarAuto, @NonNull ImageView pauseButton,
      @NonNull MaterialCardView pausecardview, @NonNull MaterialCardView pickcardview,
      @Nullable RelativeLayout popJointComplete, @Nullable TextView popJointCompleteConfirm,
      @Nullable RelativeLayout popJointGuide, @Nullable LinearLayout popJointGuideView,
      @Nullable TextView popJointRecheck, @NonNull TextView sensorValue,
      @Nullable LinearLayout subcontentview, @Nullable LinearLayout tutorialview,
      @NonNull ImageView videoCaptureButton, @NonNull PreviewView viewFinder) {
    this.rootView = rootView;
    this.changeImage = changeImage;
    this.close = close;
    this.flashBtn = flashBtn;
    this.flashImage = flashImage;
    this.frontChangeBtn = frontChangeBtn;
    this.frontFrameView = frontFrameView;
    this.guideBtn = guideBtn;
    this.indicatTxt = indicatTxt;
    this.inidicateView = inidicateView;
    this.inidicateView1 = inidicateView1;
    this.inidicateView3 = inidicateView3;
    this.inidicateView3Txt = inidicateView3Txt;
    this.inidicateViewLottie = inidicateViewLottie;
    this.inputConfirm = inputConfirm;
    this.inputParent = inputParent;
    this.inputview = inputview;
    this.jointIcon1 = jointIcon1;
    this.jotinGuideText = jotinGuideText;
    this.lenzProgressBarAuto = lenzProgressBarAuto;
    this.pauseButton = pauseButton;
    this.pausecardview = pausecardview;
    this.pickcardview = pickcardview;
    this.popJointComplete = popJointComplete;
    this.popJointCompleteConfirm = popJointCompleteConfirm;
    this.popJointGuide = popJointGuide;
    this.popJointGuideView = popJointGuideView;
    this.popJointRecheck = popJointRecheck;
    this.sensorValue = sensorValue;
    this.subcontentview = subcontentview;
    this.tutorialview = tutorialview;
    this.videoCaptureButton = videoCaptureButton;
    this.viewFinder = viewFinder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same root instance that bind received, whether it came from inflate or from a
    // caller-supplied view.
    return rootView;
  }

  /**
   * Shorthand for the three-argument overload with no parent and no attaching, so the root is
   * inflated standalone and the caller places it, for example with
   * setContentView(binding.getRoot()).
   */
  @NonNull
  public static ActivityKneeSBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityKneeSBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching is requested, so a non-null parent
    // still supplies layout parameters, but the root itself, not the parent, is returned and
    // handed to bind; attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_knee_s, parent, false);
    // When attachToParent is true the parent must be non-null, because addView is called on it
    // directly; a null parent here throws NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view tree that contains the expected IDs, including one inflated elsewhere;
   * lookups run over rootView's children and their descendants.
   */
  @NonNull
  public static ActivityKneeSBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block to the error below.
    int id;
    // id is reassigned before every lookup, so when a break occurs it still holds the ID of the
    // view that was missing; the message built after the block depends on this ordering.
    missingId: {
      // Required views are checked in this fixed order, and the first missing one ends the block:
      // if both close and sensor_value were absent, the exception names close only.
      id = R.id.change_image;
      ImageView changeImage = ViewBindings.findChildViewById(rootView, id);
      if (changeImage == null) {
        break missingId;
      }

      id = R.id.close;
      TextView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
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

      id = R.id.front_frame_view;
      View frontFrameView = ViewBindings.findChildViewById(rootView, id);
      if (frontFrameView == null) {
        break missingId;
      }

      id = R.id.guide_btn;
      LinearLayout guideBtn = ViewBindings.findChildViewById(rootView, id);
      if (guideBtn == null) {
        break missingId;
      }

      id = R.id.indicat_txt;
      TextView indicatTxt = ViewBindings.findChildViewById(rootView, id);
      if (indicatTxt == null) {
        break missingId;
      }

      // From here through joint_icon1 the results are kept as they are, null included; these
      // lookups never break, and id is overwritten again before the next required check.
      id = R.id.inidicate_view;
      RelativeLayout inidicateView = ViewBindings.findChildViewById(rootView, id);

      id = R.id.inidicate_view_1;
      LinearLayout inidicateView1 = ViewBindings.findChildViewById(rootView, id);

      id = R.id.inidicate_view_3;
      LinearLayout inidicateView3 = ViewBindings.findChildViewById(rootView, id);

      id = R.id.inidicate_view_3_txt;
      TextView inidicateView3Txt = ViewBindings.findChildViewById(rootView, id);

      id = R.id.inidicate_view_lottie;
      LottieAnimationView inidicateViewLottie = ViewBindings.findChildViewById(rootView, id);

      id = R.id.input_confirm;
      Button inputConfirm = ViewBindings.findChildViewById(rootView, id);

      id = R.id.input_parent;
      RelativeLayout inputParent = ViewBindings.findChildViewById(rootView, id);

      id = R.id.inputview;
      EditText inputview = ViewBindings.findChildViewById(rootView, id);

      id = R.id.joint_icon1;
      ImageView jointIcon1 = ViewBindings.findChildViewById(rootView, id);

      id = R.id.jotin_guide_text;
      // Checks resume here for the next group of required views.
      TextView jotinGuideText = ViewBindings.findChildViewById(rootView, id);
      if (jotinGuideText == null) {
        break missingId;
      }

      id = R.id.lenz_progressBar_auto;
      PercentView lenzProgressBarAuto = ViewBindings.findChildViewById(rootView, id);
      if (lenzProgressBarAuto == null) {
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

      id = R.id.pickcardview;
      MaterialCardView pickcardview = ViewBindings.findChildViewById(rootView, id);
      if (pickcardview == null) {
        break missingId;
      }

      id = R.id.pop_joint_complete;
      // Popup views, stored even when null, like the earlier optional group.
      RelativeLayout popJointComplete = ViewBindings.findChildViewById(rootView, id);

      id = R.id.pop_joint_complete_confirm;
      TextView popJointCompleteConfirm = ViewBindings.findChildViewById(rootView, id);

      id = R.id.pop_joint_guide;
      RelativeLayout popJointGuide = ViewBindings.findChildViewById(rootView, id);

      id = R.id.pop_joint_guide_view;
      LinearLayout popJointGuideView = ViewBindings.findChildViewById(rootView, id);

      id = R.id.pop_joint_recheck;
      TextView popJointRecheck = ViewBindings.findChildViewById(rootView, id);

      id = R.id.sensor_value;
      // Required, unlike the optional views around it, so a layout without sensor_value fails the
      // whole bind.
      TextView sensorValue = ViewBindings.findChildViewById(rootView, id);
      if (sensorValue == null) {
        break missingId;
      }

      id = R.id.subcontentview;
      // Optional container views, stored even when null.
      LinearLayout subcontentview = ViewBindings.findChildViewById(rootView, id);

      id = R.id.tutorialview;
      LinearLayout tutorialview = ViewBindings.findChildViewById(rootView, id);

      id = R.id.video_capture_button;
      ImageView videoCaptureButton = ViewBindings.findChildViewById(rootView, id);
      if (videoCaptureButton == null) {
        break missingId;
      }

      id = R.id.viewFinder;
      PreviewView viewFinder = ViewBindings.findChildViewById(rootView, id);
      if (viewFinder == null) {
        break missingId;
      }

      // Reached only when every required view was found; the cast assumes the layout root is a
      // ConstraintLayout and throws ClassCastException otherwise.
      return new ActivityKneeSBinding((ConstraintLayout) rootView, changeImage, close, flashBtn,
          flashImage, frontChangeBtn, frontFrameView, guideBtn, indicatTxt, inidicateView,
          inidicateView1, inidicateView3, inidicateView3Txt, inidicateViewLottie, inputConfirm,
          inputParent, inputview, jointIcon1, jotinGuideText, lenzProgressBarAuto, pauseButton,
          pausecardview, pickcardview, popJointComplete, popJointCompleteConfirm, popJointGuide,
          popJointGuideView, popJointRecheck, sensorValue, subcontentview, tutorialview,
          videoCaptureButton, viewFinder);
    }
    // Converts the numeric ID of the first missing required view into its full resource name in
    // package:type/entry form, so the message identifies the view by name rather than by an
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so a layout lacking a required view fails at bind time
    // rather than at the first use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
