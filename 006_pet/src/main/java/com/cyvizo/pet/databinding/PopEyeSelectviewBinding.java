/*
 * Binds the pop_eye_selectview layout to thirteen public view fields so callers can reach its
 * views without repeated lookups. An inflate overload builds the tree from that layout and calls
 * bind. bind finds twelve required children by id and casts the root for the thirteenth, then
 * passes all of them, with the root, to the private constructor. The root RelativeLayout is
 * therefore stored twice, as rootView and popEyeSelectview, and the binding never changes
 * afterward.
 */
package com.cyvizo.pet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvizo.pet.R;

public final class PopEyeSelectviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A RelativeLayout, while popEyeSelectYes is a TextView. The layout must keep those classes for
   * pop_eye_select_no and pop_eye_select_yes, or bind throws ClassCastException.
   */
  @NonNull
  public final RelativeLayout popEyeSelectNo;

  @NonNull
  public final TextView popEyeSelectYes;

  /**
   * Same object as getRoot(); bind obtains it by casting the root, not by an id lookup.
   */
  @NonNull
  public final RelativeLayout popEyeSelectview;

  @NonNull
  public final ImageView popFlashSelect;

  @NonNull
  public final TextView popFlashTxt;

  @NonNull
  public final RelativeLayout selectEye1;

  @NonNull
  public final ImageView selectEye1Check;

  @NonNull
  public final RelativeLayout selectEye2;

  @NonNull
  public final ImageView selectEye2Check;

  @NonNull
  public final ImageView selectEyeLImg;

  @NonNull
  public final TextView selectEyeLTxt;

  @NonNull
  public final ImageView selectEyeRImg;

  @NonNull
  public final TextView selectEyeRTxt;

  private PopEyeSelectviewBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout popEyeSelectNo, @NonNull TextView popEyeSelectYes,
      @NonNull RelativeLayout popEyeSelectview, @NonNull ImageView popFlashSelect,
      @NonNull TextView popFlashTxt, @NonNull RelativeLayout selectEye1,
      @NonNull ImageView selectEye1Check, @NonNull RelativeLayout selectEye2,
      @NonNull ImageView selectEye2Check, @NonNull ImageView selectEyeLImg,
      @NonNull TextView selectEyeLTxt, @NonNull ImageView selectEyeRImg,
      @NonNull TextView selectEyeRTxt) {
    this.rootView = rootView;
    this.popEyeSelectNo = popEyeSelectNo;
    this.popEyeSelectYes = popEyeSelectYes;
    this.popEyeSelectview = popEyeSelectview;
    this.popFlashSelect = popFlashSelect;
    this.popFlashTxt = popFlashTxt;
    this.selectEye1 = selectEye1;
    this.selectEye1Check = selectEye1Check;
    this.selectEye2 = selectEye2;
    this.selectEye2Check = selectEye2Check;
    this.selectEyeLImg = selectEyeLImg;
    this.selectEyeLTxt = selectEyeLTxt;
    this.selectEyeRImg = selectEyeRImg;
    this.selectEyeRTxt = selectEyeRTxt;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root has no container layout params and is left detached.
   */
  @NonNull
  public static PopEyeSelectviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopEyeSelectviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies only layout params. The addView below does any attaching, and it throws
    // NullPointerException if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.pop_eye_selectview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopEyeSelectviewBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so the first missing view can be reported by name.
    int id;
    // A null lookup breaks to the throw with id holding the missing view. Lookups run in a fixed
    // order, so only the first gap is reported: with select_eye2 absent, the message names it and
    // the five lookups after it never run.
    missingId: {
      id = R.id.pop_eye_select_no;
      // Searches the root's descendants but not the root itself. A null result means absent, while
      // a view of another class under the id throws ClassCastException on assignment.
      RelativeLayout popEyeSelectNo = ViewBindings.findChildViewById(rootView, id);
      if (popEyeSelectNo == null) {
        break missingId;
      }

      id = R.id.pop_eye_select_yes;
      TextView popEyeSelectYes = ViewBindings.findChildViewById(rootView, id);
      if (popEyeSelectYes == null) {
        break missingId;
      }

      // This cast sits between the lookups. Once the first two are found, a root that is not a
      // RelativeLayout throws ClassCastException here, before the remaining ten ids are checked.
      RelativeLayout popEyeSelectview = (RelativeLayout) rootView;

      id = R.id.pop_flash_select;
      ImageView popFlashSelect = ViewBindings.findChildViewById(rootView, id);
      if (popFlashSelect == null) {
        break missingId;
      }

      id = R.id.pop_flash_txt;
      TextView popFlashTxt = ViewBindings.findChildViewById(rootView, id);
      if (popFlashTxt == null) {
        break missingId;
      }

      id = R.id.select_eye1;
      RelativeLayout selectEye1 = ViewBindings.findChildViewById(rootView, id);
      if (selectEye1 == null) {
        break missingId;
      }

      id = R.id.select_eye1_check;
      ImageView selectEye1Check = ViewBindings.findChildViewById(rootView, id);
      if (selectEye1Check == null) {
        break missingId;
      }

      id = R.id.select_eye2;
      RelativeLayout selectEye2 = ViewBindings.findChildViewById(rootView, id);
      if (selectEye2 == null) {
        break missingId;
      }

      id = R.id.select_eye2_check;
      ImageView selectEye2Check = ViewBindings.findChildViewById(rootView, id);
      if (selectEye2Check == null) {
        break missingId;
      }

      id = R.id.select_eye_l_img;
      ImageView selectEyeLImg = ViewBindings.findChildViewById(rootView, id);
      if (selectEyeLImg == null) {
        break missingId;
      }

      id = R.id.select_eye_l_txt;
      TextView selectEyeLTxt = ViewBindings.findChildViewById(rootView, id);
      if (selectEyeLTxt == null) {
        break missingId;
      }

      id = R.id.select_eye_r_img;
      ImageView selectEyeRImg = ViewBindings.findChildViewById(rootView, id);
      if (selectEyeRImg == null) {
        break missingId;
      }

      id = R.id.select_eye_r_txt;
      TextView selectEyeRTxt = ViewBindings.findChildViewById(rootView, id);
      if (selectEyeRTxt == null) {
        break missingId;
      }

      return new PopEyeSelectviewBinding((RelativeLayout) rootView, popEyeSelectNo, popEyeSelectYes,
          popEyeSelectview, popFlashSelect, popFlashTxt, selectEye1, selectEye1Check, selectEye2,
          selectEye2Check, selectEyeLImg, selectEyeLTxt, selectEyeRImg, selectEyeRTxt);
    }
    // Turns the numeric id into its resource name so the message says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
