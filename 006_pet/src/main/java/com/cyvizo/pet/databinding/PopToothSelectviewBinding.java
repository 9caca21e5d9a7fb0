/*
 * Binds the pop_tooth_selectview layout to typed fields: three numbered tooth options, the flash
 * and yes/no controls, and the root itself. inflate loads the layout and passes its root to bind,
 * and bind can also be called on a tree inflated elsewhere. bind resolves all 15 child ids before
 * constructing anything, so a returned binding has every field set, and otherwise bind throws a
 * NullPointerException naming the first id it could not find.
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

public final class PopToothSelectviewBinding implements ViewBinding {
  /**
   * Same object as popToothSelectview, since bind passes the root for both.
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

  @NonNull
  public final RelativeLayout popToothSelectview;

  @NonNull
  public final ImageView selectImgTooth1;

  @NonNull
  public final ImageView selectImgTooth2;

  @NonNull
  public final ImageView selectImgTooth3;

  /**
   * Option 1 has only a container and a check image, while options 2 and 3 each add a Subtxt
   * TextView, so code that loops over the three options cannot treat them all the same way.
   */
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
   * Private, so bind is the only way to construct one; it copies arguments without checks, relying
   * on bind's null tests.
   */
  private PopToothSelectviewBinding(@NonNull RelativeLayout rootView,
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

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopToothSelectviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root gets no layout params from a container, and the returned tree is
    // not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopToothSelectviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from returning the parent, so bind receives the layout's
    // own root; parent still shapes the root's layout params. The explicit addView below then
    // calls addView on parent, so parent must not be null when attachToParent is true.
    View root = inflater.inflate(R.layout.pop_tooth_selectview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopToothSelectviewBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      // Each lookup overwrites id before it is tried, so a break leaves id pointing at exactly the
      // view that failed.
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

      // Taken from the argument rather than looked up, so it cannot be reported missing; a root
      // that is not a RelativeLayout fails this cast with ClassCastException instead.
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

      // Argument order must match the constructor's parameters, because adjacent views often share
      // a type, for example the three ImageViews selectImgTooth1 to selectImgTooth3, and a swap
      // would compile but bind the wrong view.
      return new PopToothSelectviewBinding((RelativeLayout) rootView, popFlashSelect, popFlashTxt,
          popToothSelectNo, popToothSelectYes, popToothSelectview, selectImgTooth1, selectImgTooth2,
          selectImgTooth3, selectTooth1, selectTooth1Check, selectTooth2, selectTooth2Check,
          selectTooth2Subtxt, selectTooth3, selectTooth3Check, selectTooth3Subtxt);
    }
    // Reached only through a break, with id left at the view that could not be found. If
    // select_tooth2_subtxt is the first one absent, the message ends with
    // "com.cyvizo.pet:id/select_tooth2_subtxt". Later missing views go unreported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
