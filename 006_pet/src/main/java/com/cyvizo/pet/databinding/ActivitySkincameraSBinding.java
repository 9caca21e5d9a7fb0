/*
 * Binds named, typed references to the views of the activity_skincamera_s layout so that callers
 * need no per-view id lookups. Callers either inflate the layout through one of the inflate
 * overloads, which both end in bind, or pass an already inflated tree straight to bind. bind looks
 * up every required id in a fixed order and builds the object through the private constructor only
 * when all of them are found. If any lookup fails, it throws instead of returning a partly filled
 * binding. After construction, every field is final and refers to a view in that one tree.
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
import com.google.android.material.card.MaterialCardView;

/**
 * Because the constructor is private, instances come only from bind. A binding therefore always
 * refers to a complete tree and never to a mix of views from two inflations.
 */
public final class ActivitySkincameraSBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. The cast in bind means the layout's root element
   * must be a CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Each field name mirrors the id it is looked up by in bind. Snake_case ids become camelCase, as
   * allow_camera_ment becomes allowCameraMent, while this id is already capitalised and keeps its
   * capital S.
   */
  @NonNull
  public final FrameLayout ScreenShotLayout;

  @NonNull
  public final TextView allowCameraMent;

  /**
   * Typed as plain View, like notclickview, so only View methods are available here without a
   * cast.
   */
  @NonNull
  public final View bg;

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
  public final TextView close;

  @NonNull
  public final LinearLayout eyemodeImageMenu;

  @NonNull
  public final RelativeLayout flashBtn;

  @NonNull
  public final ImageView flashImage;

  @NonNull
  public final TextView focusMent;

  @NonNull
  public final ImageView focusview;

  @NonNull
  public final RelativeLayout framePositionView;

  @NonNull
  public final RelativeLayout frontChangeBtn;

  @NonNull
  public final LinearLayout guideBtn;

  @NonNull
  public final RelativeLayout mainContainer;

  @NonNull
  public final ImageView noiseview;

  @NonNull
  public final RelativeLayout noiseviewParent;

  @NonNull
  public final View notclickview;

  @NonNull
  public final TextView petName;

  @NonNull
  public final ImageView petPhoto;

  /**
   * One of three MaterialCardView references, along with pickcardview and sendBtn. Their card
   * styling comes from the Material Components library rather than from a platform widget.
   */
  @NonNull
  public final MaterialCardView petPhotoCardview;

  @NonNull
  public final RelativeLayout pickCompleteview;

  @NonNull
  public final MaterialCardView pickcardview;

  @NonNull
  public final LinearLayout refreshBtn;

  @NonNull
  public final MaterialCardView sendBtn;

  /**
   * skinMenu1 to skinMenu4 each come as a triple: a plain ImageView, a matching "Now" ImageView
   * and a LinearLayout "Parent". Code that changes one slot usually needs to touch all three
   * references of that number.
   */
  @NonNull
  public final ImageView skinMenu1;

  @NonNull
  public final ImageView skinMenu1Now;

  @NonNull
  public final LinearLayout skinMenu1Parent;

  @NonNull
  public final ImageView skinMenu2;

  @NonNull
  public final ImageView skinMenu2Now;

  @NonNull
  public final LinearLayout skinMenu2Parent;

  @NonNull
  public final ImageView skinMenu3;

  @NonNull
  public final ImageView skinMenu3Now;

  @NonNull
  public final LinearLayout skinMenu3Parent;

  @NonNull
  public final ImageView skinMenu4;

  @NonNull
  public final ImageView skinMenu4Now;

  @NonNull
  public final LinearLayout skinMenu4Parent;

  /**
   * Has no plain skinMenu5 or skinMenu5Parent counterpart, unlike slots 1 to 4. Loops over the
   * numbered slots cannot treat slot 5 the same way.
   */
  @NonNull
  public final ImageView skinMenu5Now;

  @NonNull
  public final ImageView skinMenuRefresh;

  /**
   * A CameraX PreviewView. Nothing in this class connects it to a camera, so a caller has to
   * attach a preview use case before frames appear.
   */
  @NonNull
  public final PreviewView viewFinder;

  /**
   * Called only from bind, after every lookup has returned non-null, which is what makes the
   * NonNull annotations hold. Many parameters share a type, such as the ImageViews and
   * LinearLayouts. Swapping two of them in the call would still compile but would silently bind
   * the wrong view, so the argument order in bind must track this list exactly.
   */
  private ActivitySkincameraSBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout ScreenShotLayout, @NonNull TextView allowCameraMent, @NonNull View bg,
      @NonNull LinearLayout cameraAllowView, @NonNull TextView cameraComplete1,
      @NonNull TextView cameraComplete2, @NonNull LinearLayout cameraEnableBtn,
      @NonNull ImageView cameraLensBtn, @NonNull ImageView captureButton,
      @NonNull ImageView changeImage, @NonNull TextView close,
      @NonNull LinearLayout eyemodeImageMenu, @NonNull RelativeLayout flashBtn,
      @NonNull ImageView flashImage, @NonNull TextView focusMent, @NonNull ImageView focusview,
      @NonNull RelativeLayout framePositionView, @NonNull RelativeLayout frontChangeBtn,
      @NonNull LinearLayout guideBtn, @NonNull RelativeLayout mainContainer,
      @NonNull ImageView noiseview, @NonNull RelativeLayout noiseviewParent,
      @NonNull View notclickview, @NonNull TextView petName, @NonNull ImageView petPhoto,
      @NonNull MaterialCardView petPhotoCardview, @NonNull RelativeLayout pickCompleteview,
      @NonNull MaterialCardView pickcardview, @NonNull LinearLayout refreshBtn,
      @NonNull MaterialCardView sendBtn, @NonNull ImageView skinMenu1,
      @NonNull ImageView skinMenu1Now, @NonNull LinearLayout skinMenu1Parent,
      @NonNull ImageView skinMenu2, @NonNull ImageView skinMenu2Now,
      @NonNull LinearLayout skinMenu2Parent, @NonNull ImageView skinMenu3,
      @NonNull ImageView skinMenu3Now, @NonNull LinearLayout skinMenu3Parent,
      @NonNull ImageView skinMenu4, @NonNull ImageView skinMenu4Now,
      @NonNull LinearLayout skinMenu4Parent, @NonNull ImageView skinMenu5Now,
      @NonNull ImageView skinMenuRefresh, @NonNull PreviewView viewFinder) {
    this.rootView = rootView;
    this.ScreenShotLayout = ScreenShotLayout;
    this.allowCameraMent = allowCameraMent;
    this.bg = bg;
    this.cameraAllowView = cameraAllowView;
    this.cameraComplete1 = cameraComplete1;
    this.cameraComplete2 = cameraComplete2;
    this.cameraEnableBtn = cameraEnableBtn;
    this.cameraLensBtn = cameraLensBtn;
    this.captureButton = captureButton;
    this.changeImage = changeImage;
    this.close = close;
    this.eyemodeImageMenu = eyemodeImageMenu;
    this.flashBtn = flashBtn;
    this.flashImage = flashImage;
    this.focusMent = focusMent;
    this.focusview = focusview;
    this.framePositionView = framePositionView;
    this.frontChangeBtn = frontChangeBtn;
    this.guideBtn = guideBtn;
    this.mainContainer = mainContainer;
    this.noiseview = noiseview;
    this.noiseviewParent = noiseviewParent;
    this.notclickview = notclickview;
    this.petName = petName;
    this.petPhoto = petPhoto;
    this.petPhotoCardview = petPhotoCardview;
    this.pickCompleteview = pickCompleteview;
    this.pickcardview = pickcardview;
    this.refreshBtn = refreshBtn;
    this.sendBtn = sendBtn;
    this.skinMenu1 = skinMenu1;
    this.skinMenu1Now = skinMenu1Now;
    this.skinMenu1Parent = skinMenu1Parent;
    this.skinMenu2 = skinMenu2;
    this.skinMenu2Now = skinMenu2Now;
    this.skinMenu2Parent = skinMenu2Parent;
    this.skinMenu3 = skinMenu3;
    this.skinMenu3Now = skinMenu3Now;
    this.skinMenu3Parent = skinMenu3Parent;
    this.skinMenu4 = skinMenu4;
    this.skinMenu4Now = skinMenu4Now;
    this.skinMenu4Parent = skinMenu4Parent;
    this.skinMenu5Now = skinMenu5Now;
    this.skinMenuRefresh = skinMenuRefresh;
    this.viewFinder = viewFinder;
  }

  /**
   * Returns the same object bind received, narrowed from View to CoordinatorLayout, so callers can
   * use CoordinatorLayout methods without casting.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySkincameraSBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes get no parent-specific
    // LayoutParams. The caller is expected to add the root to a window or container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySkincameraSBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false makes LayoutInflater return the layout's own root
    // instead of the parent. bind needs that root to find the children and to cast to
    // CoordinatorLayout. A non-null parent still supplies LayoutParams here even though the root
    // is not attached.
    View root = inflater.inflate(R.layout.activity_skincamera_s, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly. The root is added only after inflation completes, which matches what inflating
    // with attach set to true would have done.
    if (attachToParent) {
      parent.addView(root);
    }
    // Lookups happen only after any attach, so a failure in bind throws with the root already
    // added to the parent.
    return bind(root);
  }

  /**
   * Works on any tree already inflated from this layout, not only one inflated here, as long as
   * its root is a CoordinatorLayout and every listed id is present. The method returns a new
   * binding on each call and keeps no cache.
   */
  @NonNull
  public static ActivitySkincameraSBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    // The labelled block lets every failed check jump past the return statement to the shared
    // error path with a single break, instead of one throw per view.
    missingId: {
      id = R.id.ScreenShotLayout;
      // The generic result type is inferred from the local variable. If the id belongs to a view
      // of a different class, the assignment fails with ClassCastException here rather than
      // yielding null.
      FrameLayout ScreenShotLayout = ViewBindings.findChildViewById(rootView, id);
      if (ScreenShotLayout == null) {
        break missingId;
      }

      // Checks run in declaration order, so when several ids are missing only the earliest is
      // reported. For example, if both allow_camera_ment and focus_ment are absent, the exception
      // names allow_camera_ment, and a second run after fixing it would then report focus_ment.
      id = R.id.allow_camera_ment;
      TextView allowCameraMent = ViewBindings.findChildViewById(rootView, id);
      if (allowCameraMent == null) {
        break missingId;
      }

      id = R.id.bg;
      View bg = ViewBindings.findChildViewById(rootView, id);
      if (bg == null) {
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

      id = R.id.close;
      TextView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.eyemode_image_menu;
      LinearLayout eyemodeImageMenu = ViewBindings.findChildViewById(rootView, id);
      if (eyemodeImageMenu == null) {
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

      id = R.id.focus_ment;
      TextView focusMent = ViewBindings.findChildViewById(rootView, id);
      if (focusMent == null) {
        break missingId;
      }

      id = R.id.focusview;
      ImageView focusview = ViewBindings.findChildViewById(rootView, id);
      if (focusview == null) {
        break missingId;
      }

      id = R.id.frame_position_view;
      RelativeLayout framePositionView = ViewBindings.findChildViewById(rootView, id);
      if (framePositionView == null) {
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
      // Plain View again, so any widget type placed under this id passes the lookup. A null result
      // comes only from an absent id.
      View notclickview = ViewBindings.findChildViewById(rootView, id);
      if (notclickview == null) {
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

      id = R.id.refresh_btn;
      LinearLayout refreshBtn = ViewBindings.findChildViewById(rootView, id);
      if (refreshBtn == null) {
        break missingId;
      }

      id = R.id.send_btn;
      MaterialCardView sendBtn = ViewBindings.findChildViewById(rootView, id);
      if (sendBtn == null) {
        break missingId;
      }

      id = R.id.skin_menu1;
      ImageView skinMenu1 = ViewBindings.findChildViewById(rootView, id);
      if (skinMenu1 == null) {
        break missingId;
      }

      id = R.id.skin_menu1_now;
      ImageView skinMenu1Now = ViewBindings.findChildViewById(rootView, id);
      if (skinMenu1Now == null) {
        break missingId;
      }

      id = R.id.skin_menu1_parent;
      LinearLayout skinMenu1Parent = ViewBindings.findChildViewById(rootView, id);
      if (skinMenu1Parent == null) {
        break missingId;
      }

      id = R.id.skin_menu2;
      ImageView skinMenu2 = ViewBindings.findChildViewById(rootView, id);
      if (skinMenu2 == null) {
        break missingId;
      }

      id = R.id.skin_menu2_now;
      ImageView skinMenu2Now = ViewBindings.findChildViewById(rootView, id);
      if (skinMenu2Now == null) {
        break missingId;
      }

      id = R.id.skin_menu2_parent;
      LinearLayout skinMenu2Parent = ViewBindings.findChildViewById(rootView, id);
      if (skinMenu2Parent == null) {
        break missingId;
      }

      id = R.id.skin_menu3;
      ImageView skinMenu3 = ViewBindings.findChildViewById(rootView, id);
      if (skinMenu3 == null) {
        break missingId;
      }

      id = R.id.skin_menu3_now;
      ImageView skinMenu3Now = ViewBindings.findChildViewById(rootView, id);
      if (skinMenu3Now == null) {
        break missingId;
      }

      id = R.id.skin_menu3_parent;
      LinearLayout skinMenu3Parent = ViewBindings.findChildViewById(rootView, id);
      if (skinMenu3Parent == null) {
        break missingId;
      }

      id = R.id.skin_menu4;
      ImageView skinMenu4 = ViewBindings.findChildViewById(rootView, id);
      if (skinMenu4 == null) {
        break missingId;
      }

      id = R.id.skin_menu4_now;
      ImageView skinMenu4Now = ViewBindings.findChildViewById(rootView, id);
      if (skinMenu4Now == null) {
        break missingId;
      }

      id = R.id.skin_menu4_parent;
      LinearLayout skinMenu4Parent = ViewBindings.findChildViewById(rootView, id);
      if (skinMenu4Parent == null) {
        break missingId;
      }

      id = R.id.skin_menu5_now;
      ImageView skinMenu5Now = ViewBindings.findChildViewById(rootView, id);
      if (skinMenu5Now == null) {
        break missingId;
      }

      id = R.id.skin_menu_refresh;
      ImageView skinMenuRefresh = ViewBindings.findChildViewById(rootView, id);
      if (skinMenuRefresh == null) {
        break missingId;
      }

      // Final lookup. If only view_finder is missing, every earlier check passes, id still holds
      // R.id.view_finder at the break, and that is the name in the exception.
      id = R.id.view_finder;
      PreviewView viewFinder = ViewBindings.findChildViewById(rootView, id);
      if (viewFinder == null) {
        break missingId;
      }

      // The cast assumes the root is a CoordinatorLayout and throws ClassCastException otherwise,
      // after all child lookups have succeeded. The arguments follow the constructor's parameter
      // order one for one.
      return new ActivitySkincameraSBinding((CoordinatorLayout) rootView, ScreenShotLayout,
          allowCameraMent, bg, cameraAllowView, cameraComplete1, cameraComplete2, cameraEnableBtn,
          cameraLensBtn, captureButton, changeImage, close, eyemodeImageMenu, flashBtn, flashImage,
          focusMent, focusview, framePositionView, frontChangeBtn, guideBtn, mainContainer, noiseview,
          noiseviewParent, notclickview, petName, petPhoto, petPhotoCardview, pickCompleteview,
          pickcardview, refreshBtn, sendBtn, skinMenu1, skinMenu1Now, skinMenu1Parent, skinMenu2,
          skinMenu2Now, skinMenu2Parent, skinMenu3, skinMenu3Now, skinMenu3Parent, skinMenu4,
          skinMenu4Now, skinMenu4Parent, skinMenu5Now, skinMenuRefresh, viewFinder);
    }
    // Reached only after a break. getResourceName yields the full name, for example
    // "com.cyvizo.pet:id/view_finder", which is easier to trace than the raw integer id.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws NullPointerException rather than returning null, so a caller never receives a binding
    // with a missing field. The message joins a fixed prefix with the resolved resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
