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
 * Layout Android resource ID: R.layout.activity_knee_s_samsung (@layout/activity_knee_s_samsung)
 */
public final class ActivityKneeSSamsungBinding implements ViewBinding {
  /**
   * The layout's top-level view, returned by getRoot. bind casts it from View, so a binding exists
   * only when the root really is a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Android resource ID of this field: R.id.change_image (@+id/change_image)
   */
  @NonNull
  public final ImageView changeImage;

  /**
   * Android resource ID of this field: R.id.close (@+id/close)
   */
  @NonNull
  public final TextView close;

  /**
   * Android resource ID of this field: R.id.flash_btn (@+id/flash_btn)
   */
  @NonNull
  public final RelativeLayout flashBtn;

  /**
   * Android resource ID of this field: R.id.flash_image (@+id/flash_image)
   */
  @NonNull
  public final ImageView flashImage;

  /**
   * Android resource ID of this field: R.id.front_change_btn (@+id/front_change_btn)
   */
  @NonNull
  public final RelativeLayout frontChangeBtn;

  /**
   * Android resource ID of this field: R.id.front_frame_view (@+id/front_frame_view)
   */
  @NonNull
  public final View frontFrameView;

  /**
   * Android resource ID of this field: R.id.guide_btn (@+id/guide_btn)
   */
  @NonNull
  public final LinearLayout guideBtn;

  /**
   * Android resource ID of this field: R.id.indicat_txt (@+id/indicat_txt)
   */
  @NonNull
  public final TextView indicatTxt;

  /**
   * Android resource ID of this field: R.id.inidicate_view (@+id/inidicate_view)
   */
  @Nullable
  public final RelativeLayout inidicateView;

  /**
   * Android resource ID of this field: R.id.inidicate_view_1 (@+id/inidicate_view_1)
   */
  @Nullable
  public final LinearLayout inidicateView1;

  /**
   * Android resource ID of this field: R.id.inidicate_view_3 (@+id/inidicate_view_3)
   */
  @Nullable
  public final LinearLayout inidicateView3;

  /**
   * Android resource ID of this field: R.id.inidicate_view_3_txt (@+id/inidicate_view_3_txt)
   */
  @Nullable
  public final TextView inidicateView3Txt;

  /**
   * Android resource ID of this field: R.id.inidicate_view_lottie (@+id/inidicate_view_lottie)
   */
  @Nullable
  public final LottieAnimationView inidicateViewLottie;

  /**
   * Android resource ID of this field: R.id.input_confirm (@+id/input_confirm)
   */
  @Nullable
  public final Button inputConfirm;

  /**
   * Android resource ID of this field: R.id.input_parent (@+id/input_parent)
   */
  @Nullable
  public final RelativeLayout inputParent;

  /**
   * Android resource ID of this field: R.id.inputview (@+id/inputview)
   */
  @Nullable
  public final EditText inputview;

  /**
   * Android resource ID of this field: R.id.joint_icon1 (@+id/joint_icon1)
   */
  @Nullable
  public final ImageView jointIcon1;

  /**
   * Android resource ID of this field: R.id.jotin_guide_text (@+id/jotin_guide_text)
   */
  @NonNull
  public final TextView jotinGuideText;

  /**
   * Android resource ID of this field: R.id.lenz_progressBar_auto (@+id/lenz_progressBar_auto)
   */
  @NonNull
  public final PercentView lenzProgressBarAuto;

  /**
   * Android resource ID of this field: R.id.pause_button (@+id/pause_button)
   */
  @NonNull
  public final ImageView pauseButton;

  /**
   * Android resource ID of this field: R.id.pausecardview (@+id/pausecardview)
   */
  @NonNull
  public final MaterialCardView pausecardview;

  /**
   * Android resource ID of this field: R.id.pickcardview (@+id/pickcardview)
   */
  @NonNull
  public final MaterialCardView pickcardview;

  /**
   * Android resource ID of this field: R.id.pop_joint_complete (@+id/pop_joint_complete)
   */
  @Nullable
  public final RelativeLayout popJointComplete;

  /**
   * Android resource ID of this field: R.id.pop_joint_complete_confirm
   * (@+id/pop_joint_complete_confirm)
   */
  @Nullable
  public final TextView popJointCompleteConfirm;

  /**
   * Android resource ID of this field: R.id.pop_joint_guide (@+id/pop_joint_guide)
   */
  @Nullable
  public final RelativeLayout popJointGuide;

  /**
   * Android resource ID of this field: R.id.pop_joint_guide_view (@+id/pop_joint_guide_view)
   */
  @Nullable
  public final LinearLayout popJointGuideView;

  /**
   * Android resource ID of this field: R.id.pop_joint_recheck (@+id/pop_joint_recheck)
   */
  @Nullable
  public final TextView popJointRecheck;

  /**
   * Android resource ID of this field: R.id.sensor_value (@+id/sensor_value)
   */
  @NonNull
  public final TextView sensorValue;

  /**
   * Android resource ID of this field: R.id.subcontentview (@+id/subcontentview)
   */
  @Nullable
  public final LinearLayout subcontentview;

  /**
   * Android resource ID of this field: R.id.tutorialview (@+id/tutorialview)
   */
  @Nullable
  public final LinearLayout tutorialview;

  /**
   * Android resource ID of this field: R.id.video_capture_button (@+id/video_capture_button)
   */
  @NonNull
  public final ImageView videoCaptureButton;

  /**
   * Android resource ID of this field: R.id.viewFinder (@+id/viewFinder)
   */
  @NonNull
  public final PreviewView viewFinder;

  private ActivityKneeSSamsungBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView changeImage, @NonNull TextView close, @NonNull RelativeLayout flashBtn,
      @NonNull ImageView flashImage, @NonNull RelativeLayout frontChangeBtn,
      @NonNull View frontFrameView, @NonNull LinearLayout guideBtn, @NonNull TextView indicatTxt,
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
    // Returns the same root instance on every call; the binding holds only view references fixed
    // at construction.
    return rootView;
  }

  @NonNull
  public static ActivityKneeSSamsungBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, LayoutInflater cannot build layout params for the root, so layout_*
    // attributes on the root element are ignored until the view is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityKneeSSamsungBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached and added by hand below, so the value returned is
    // the layout's own root rather than the parent. Passing the parent still lets the root's
    // layout_* attributes be resolved against it.
    View root = inflater.inflate(R.layout.activity_knee_s_samsung, parent, false);
    // When attachToParent is true, parent must be non-null, or addView is called on null.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional addView, so if a required view is missing, the root is already
    // attached to parent when the exception is thrown.
    return bind(root);
  }

  /**
   * Looks up every view by ID under rootView. A required view that is absent makes the call throw
   * NullPointerException naming the first missing one in lookup order; later ones are not checked.
   * Optional views are stored as null. rootView must be a ConstraintLayout, or the cast at the end
   * throws ClassCastException.
   */
  @NonNull
  public static ActivityKneeSSamsungBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its ID left in 'id' for the error message.
    int id;
    // The label shares its name with the String declared after the block. Labels and variables
    // live in separate namespaces, so they don't clash.
    missingId: {
      // 'id' is overwritten before every lookup, optional ones included, but only required lookups
      // break out. On exit it therefore always holds a required view's ID.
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

      // From here through jointIcon1 the views are optional: a null result is kept and passed on,
      // never reported.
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

      // Optional again through popJointRecheck, and likewise subcontentview and tutorialview
      // below.
      id = R.id.pop_joint_complete;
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
      TextView sensorValue = ViewBindings.findChildViewById(rootView, id);
      if (sensorValue == null) {
        break missingId;
      }

      id = R.id.subcontentview;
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

      // Reached only when every required view was found, so the @NonNull fields are never null.
      return new ActivityKneeSSamsungBinding((ConstraintLayout) rootView, changeImage, close,
          flashBtn, flashImage, frontChangeBtn, frontFrameView, guideBtn, indicatTxt,
          inidicateView, inidicateView1, inidicateView3, inidicateView3Txt, inidicateViewLottie,
          inputConfirm, inputParent, inputview, jointIcon1, jotinGuideText, lenzProgressBarAuto,
          pauseButton, pausecardview, pickcardview, popJointComplete, popJointCompleteConfirm,
          popJointGuide, popJointGuideView, popJointRecheck, sensorValue, subcontentview,
          tutorialview, videoCaptureButton, viewFinder);
    }
    // Turns the numeric ID into its "package:type/name" resource name, so the message points to
    // the id in the layout XML.
    String missingId = rootView.getResources().getResourceName(id);
    // Fails here instead of returning a partially filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
