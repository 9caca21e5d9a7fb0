/*
 * Inflates or wraps the pop_tooth_selectview_samsung layout and keeps typed references to its
 * RelativeLayout root and fifteen descendant views, so callers can reach them without repeated
 * lookups. Both inflate overloads end in bind, which is the one place the views are found and
 * checked. The private constructor only stores what bind found. An instance holds no other state,
 * and its fields never change after construction. If any expected view is absent, bind throws
 * instead of returning a partly filled object.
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

public final class PopToothSelectviewSamsungBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind sets it to the same object as popToothSelectview, so both fields
   * refer to one RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView popFlashSelect;

  @NonNull
  public final TextView popFlashTxt;

  @NonNull
  public final RelativeLayout popToothSelectNo;

  @NonNull
  public final TextView popToothSelectYes;

  /**
   * Not looked up by ID: bind fills it by casting rootView itself, so it is the same view that
   * getRoot returns.
   */
  @NonNull
  public final RelativeLayout popToothSelectview;

  @NonNull
  public final ImageView selectImgTooth1;

  @NonNull
  public final ImageView selectImgTooth2;

  @NonNull
  public final ImageView selectImgTooth3;

  @NonNull
  public final RelativeLayout selectTooth1;

  @NonNull
  public final ImageView selectTooth1Check;

  @NonNull
  public final RelativeLayout selectTooth2;

  @NonNull
  public final ImageView selectTooth2Check;

  @NonNull
  public final TextView selectTooth2Subtxt;

  @NonNull
  public final RelativeLayout selectTooth3;

  @NonNull
  public final ImageView selectTooth3Check;

  @NonNull
  public final TextView selectTooth3Subtxt;

  /**
   * Private, so instances come only from bind, which has already null-checked every argument.
   * Nothing is checked again here.
   */
  private PopToothSelectviewSamsungBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView popFlashSelect, @NonNull TextView popFlashTxt,
      @NonNull RelativeLayout popToothSelectNo, @NonNull TextView popToothSelectYes,
      @NonNull RelativeLayout popToothSelectview, @NonNull ImageView selectImgTooth1,
      @NonNull ImageView selectImgTooth2, @NonNull ImageView selectImgTooth3,
      @NonNull RelativeLayout selectTooth1, @NonNull ImageView selectTooth1Check,
      @NonNull RelativeLayout selectTooth2, @NonNull ImageView selectTooth2Check,
      @NonNull TextView selectTooth2Subtxt, @NonNull RelativeLayout selectTooth3,
      @NonNull ImageView selectTooth3Check, @NonNull TextView selectTooth3Subtxt) {
    this.rootView = rootView;
    this.popFlashSelect = popFlashSelect;
    this.popFlashTxt = popFlashTxt;
    this.popToothSelectNo = popToothSelectNo;
    this.popToothSelectYes = popToothSelectYes;
    this.popToothSelectview = popToothSelectview;
    this.selectImgTooth1 = selectImgTooth1;
    this.selectImgTooth2 = selectImgTooth2;
    this.selectImgTooth3 = selectImgTooth3;
    this.selectTooth1 = selectTooth1;
    this.selectTooth1Check = selectTooth1Check;
    this.selectTooth2 = selectTooth2;
    this.selectTooth2Check = selectTooth2Check;
    this.selectTooth2Subtxt = selectTooth2Subtxt;
    this.selectTooth3 = selectTooth3;
    this.selectTooth3Check = selectTooth3Check;
    this.selectTooth3Subtxt = selectTooth3Subtxt;
  }

  /**
   * Returns the root handed to bind. After inflate with attachToParent false, this view is still
   * detached, and the caller must add it somewhere to show it.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attach, so the root gets no layout parameters derived from a
   * parent.
   */
  @NonNull
  public static PopToothSelectviewSamsungBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false. With attachToParent true and a null
   * parent, the addView call throws NullPointerException.
   */
  @NonNull
  public static PopToothSelectviewSamsungBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets LayoutInflater build layout parameters for the root from
    // parent. Attaching is left to the explicit addView below.
    View root = inflater.inflate(R.layout.pop_tooth_selectview_samsung, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required view in a fixed order and leaves the labeled block at the first one
   * missing, so only one ID is ever reported. For example, if select_img_tooth1 and select_tooth3
   * are both absent, the break happens with id still set to R.id.select_img_tooth1, and that name
   * appears in the exception.
   */
  @NonNull
  public static PopToothSelectviewSamsungBinding bind(@NonNull View rootView) {
    // Set before every lookup so that, after a break, it holds the ID that failed.
    int id;
    missingId: {
      id = R.id.pop_flash_select;
      // findChildViewById searches the children of rootView, not rootView itself. A match of the
      // wrong widget type fails with ClassCastException at this assignment, not at the null check.
      ImageView popFlashSelect = ViewBindings.findChildViewById(rootView, id);
      if (popFlashSelect == null) {
        break missingId;
      }

      id = R.id.pop_flash_txt;
      TextView popFlashTxt = ViewBindings.findChildViewById(rootView, id);
      if (popFlashTxt == null) {
        break missingId;
      }

      id = R.id.pop_tooth_select_no;
      RelativeLayout popToothSelectNo = ViewBindings.findChildViewById(rootView, id);
      if (popToothSelectNo == null) {
        break missingId;
      }

      id = R.id.pop_tooth_select_yes;
      TextView popToothSelectYes = ViewBindings.findChildViewById(rootView, id);
      if (popToothSelectYes == null) {
        break missingId;
      }

      // The root is cast rather than searched for. A root that is not a RelativeLayout throws
      // ClassCastException here, before the remaining lookups run.
      RelativeLayout popToothSelectview = (RelativeLayout) rootView;

      id = R.id.select_img_tooth1;
      ImageView selectImgTooth1 = ViewBindings.findChildViewById(rootView, id);
      if (selectImgTooth1 == null) {
        break missingId;
      }

      id = R.id.select_img_tooth2;
      ImageView selectImgTooth2 = ViewBindings.findChildViewById(rootView, id);
      if (selectImgTooth2 == null) {
        break missingId;
      }

      id = R.id.select_img_tooth3;
      ImageView selectImgTooth3 = ViewBindings.findChildViewById(rootView, id);
      if (selectImgTooth3 == null) {
        break missingId;
      }

      id = R.id.select_tooth1;
      RelativeLayout selectTooth1 = ViewBindings.findChildViewById(rootView, id);
      if (selectTooth1 == null) {
        break missingId;
      }

      id = R.id.select_tooth1_check;
      ImageView selectTooth1Check = ViewBindings.findChildViewById(rootView, id);
      if (selectTooth1Check == null) {
        break missingId;
      }

      id = R.id.select_tooth2;
      RelativeLayout selectTooth2 = ViewBindings.findChildViewById(rootView, id);
      if (selectTooth2 == null) {
        break missingId;
      }

      id = R.id.select_tooth2_check;
      ImageView selectTooth2Check = ViewBindings.findChildViewById(rootView, id);
      if (selectTooth2Check == null) {
        break missingId;
      }

      id = R.id.select_tooth2_subtxt;
      TextView selectTooth2Subtxt = ViewBindings.findChildViewById(rootView, id);
      if (selectTooth2Subtxt == null) {
        break missingId;
      }

      id = R.id.select_tooth3;
      RelativeLayout selectTooth3 = ViewBindings.findChildViewById(rootView, id);
      if (selectTooth3 == null) {
        break missingId;
      }

      id = R.id.select_tooth3_check;
      ImageView selectTooth3Check = ViewBindings.findChildViewById(rootView, id);
      if (selectTooth3Check == null) {
        break missingId;
      }

      id = R.id.select_tooth3_subtxt;
      TextView selectTooth3Subtxt = ViewBindings.findChildViewById(rootView, id);
      if (selectTooth3Subtxt == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeeded.
      return new PopToothSelectviewSamsungBinding((RelativeLayout) rootView, popFlashSelect,
          popFlashTxt, popToothSelectNo, popToothSelectYes, popToothSelectview, selectImgTooth1,
          selectImgTooth2, selectImgTooth3, selectTooth1, selectTooth1Check, selectTooth2,
          selectTooth2Check, selectTooth2Subtxt, selectTooth3, selectTooth3Check, selectTooth3Subtxt);
    }
    // getResourceName turns the numeric ID into a readable name of the form package:id/entry. It
    // throws Resources.NotFoundException if the ID has no name.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so a mismatch between layout and binding surfaces as a crash at bind time rather
    // than as a checked error callers must handle.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
