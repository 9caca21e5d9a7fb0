/*
 * Holds typed references to the views of the pop_skin_selectview_s_samsung layout, so callers can
 * reach them without repeated lookups. Callers get an instance through inflate, which builds the
 * layout from resources and then hands its root to bind, or by calling bind directly on a view
 * tree inflated elsewhere. bind resolves each required child id in a fixed order, and the private
 * constructor only stores the results, so every public field is non-null once an instance exists.
 * If any child is absent, bind throws a NullPointerException naming that id instead of returning a
 * partial binding.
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

public final class PopSkinSelectviewSSamsungBinding implements ViewBinding {
  /**
   * Root of the tree; bind passes the same object here and as popSkinSelectview, so getRoot and
   * that field return one view.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView popFlashSelect;

  @NonNull
  public final TextView popFlashTxt;

  @NonNull
  public final RelativeLayout popSkinSelectNo;

  @NonNull
  public final TextView popSkinSelectYes;

  @NonNull
  public final RelativeLayout popSkinSelectview;

  @NonNull
  public final TextView popSkinTxt1;

  /**
   * Four numbered skin slots follow, each made of a RelativeLayout container and a check
   * ImageView, with a matching numbered selectSkinImg ImageView further down; the shared number is
   * the only thing in this class that links them.
   */
  @NonNull
  public final RelativeLayout selectSkin1;

  @NonNull
  public final ImageView selectSkin1Check;

  @NonNull
  public final RelativeLayout selectSkin2;

  @NonNull
  public final ImageView selectSkin2Check;

  @NonNull
  public final RelativeLayout selectSkin3;

  @NonNull
  public final ImageView selectSkin3Check;

  @NonNull
  public final RelativeLayout selectSkin4;

  @NonNull
  public final ImageView selectSkin4Check;

  @NonNull
  public final ImageView selectSkinImg1;

  @NonNull
  public final ImageView selectSkinImg2;

  @NonNull
  public final ImageView selectSkinImg3;

  @NonNull
  public final ImageView selectSkinImg4;

  /**
   * Private, so bind is the only caller; it stores each argument unchecked and relies on bind
   * having already rejected nulls.
   */
  private PopSkinSelectviewSSamsungBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView popFlashSelect, @NonNull TextView popFlashTxt,
      @NonNull RelativeLayout popSkinSelectNo, @NonNull TextView popSkinSelectYes,
      @NonNull RelativeLayout popSkinSelectview, @NonNull TextView popSkinTxt1,
      @NonNull RelativeLayout selectSkin1, @NonNull ImageView selectSkin1Check,
      @NonNull RelativeLayout selectSkin2, @NonNull ImageView selectSkin2Check,
      @NonNull RelativeLayout selectSkin3, @NonNull ImageView selectSkin3Check,
      @NonNull RelativeLayout selectSkin4, @NonNull ImageView selectSkin4Check,
      @NonNull ImageView selectSkinImg1, @NonNull ImageView selectSkinImg2,
      @NonNull ImageView selectSkinImg3, @NonNull ImageView selectSkinImg4) {
    this.rootView = rootView;
    this.popFlashSelect = popFlashSelect;
    this.popFlashTxt = popFlashTxt;
    this.popSkinSelectNo = popSkinSelectNo;
    this.popSkinSelectYes = popSkinSelectYes;
    this.popSkinSelectview = popSkinSelectview;
    this.popSkinTxt1 = popSkinTxt1;
    this.selectSkin1 = selectSkin1;
    this.selectSkin1Check = selectSkin1Check;
    this.selectSkin2 = selectSkin2;
    this.selectSkin2Check = selectSkin2Check;
    this.selectSkin3 = selectSkin3;
    this.selectSkin3Check = selectSkin3Check;
    this.selectSkin4 = selectSkin4;
    this.selectSkin4Check = selectSkin4Check;
    this.selectSkinImg1 = selectSkinImg1;
    this.selectSkinImg2 = selectSkinImg2;
    this.selectSkinImg3 = selectSkinImg3;
    this.selectSkinImg4 = selectSkinImg4;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopSkinSelectviewSSamsungBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached tree: with a null parent the inflater has no container to create layout
    // params from, and nothing gets attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopSkinSelectviewSSamsungBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false in this call, so parent only supplies layout params for the
    // root and the inflater returns the layout's own root rather than the parent, which bind
    // needs. Attaching is done separately below, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.pop_skin_selectview_s_samsung, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopSkinSelectviewSSamsungBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in declaration order, and the first null ends the block, so ids after it are
      // never searched for.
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

      id = R.id.pop_skin_select_no;
      RelativeLayout popSkinSelectNo = ViewBindings.findChildViewById(rootView, id);
      if (popSkinSelectNo == null) {
        break missingId;
      }

      id = R.id.pop_skin_select_yes;
      TextView popSkinSelectYes = ViewBindings.findChildViewById(rootView, id);
      if (popSkinSelectYes == null) {
        break missingId;
      }

      // The root is this field itself, so it needs no lookup and cannot be missing; the cast
      // throws ClassCastException if bind receives a view that is not a RelativeLayout, which
      // happens only after the four lookups above have passed.
      RelativeLayout popSkinSelectview = (RelativeLayout) rootView;

      id = R.id.pop_skin_txt1;
      TextView popSkinTxt1 = ViewBindings.findChildViewById(rootView, id);
      if (popSkinTxt1 == null) {
        break missingId;
      }

      id = R.id.select_skin1;
      RelativeLayout selectSkin1 = ViewBindings.findChildViewById(rootView, id);
      if (selectSkin1 == null) {
        break missingId;
      }

      id = R.id.select_skin1_check;
      ImageView selectSkin1Check = ViewBindings.findChildViewById(rootView, id);
      if (selectSkin1Check == null) {
        break missingId;
      }

      id = R.id.select_skin2;
      RelativeLayout selectSkin2 = ViewBindings.findChildViewById(rootView, id);
      if (selectSkin2 == null) {
        break missingId;
      }

      id = R.id.select_skin2_check;
      ImageView selectSkin2Check = ViewBindings.findChildViewById(rootView, id);
      if (selectSkin2Check == null) {
        break missingId;
      }

      id = R.id.select_skin3;
      RelativeLayout selectSkin3 = ViewBindings.findChildViewById(rootView, id);
      if (selectSkin3 == null) {
        break missingId;
      }

      id = R.id.select_skin3_check;
      ImageView selectSkin3Check = ViewBindings.findChildViewById(rootView, id);
      if (selectSkin3Check == null) {
        break missingId;
      }

      id = R.id.select_skin4;
      RelativeLayout selectSkin4 = ViewBindings.findChildViewById(rootView, id);
      if (selectSkin4 == null) {
        break missingId;
      }

      id = R.id.select_skin4_check;
      ImageView selectSkin4Check = ViewBindings.findChildViewById(rootView, id);
      if (selectSkin4Check == null) {
        break missingId;
      }

      id = R.id.select_skin_img_1;
      ImageView selectSkinImg1 = ViewBindings.findChildViewById(rootView, id);
      if (selectSkinImg1 == null) {
        break missingId;
      }

      id = R.id.select_skin_img_2;
      ImageView selectSkinImg2 = ViewBindings.findChildViewById(rootView, id);
      if (selectSkinImg2 == null) {
        break missingId;
      }

      id = R.id.select_skin_img_3;
      ImageView selectSkinImg3 = ViewBindings.findChildViewById(rootView, id);
      if (selectSkinImg3 == null) {
        break missingId;
      }

      id = R.id.select_skin_img_4;
      ImageView selectSkinImg4 = ViewBindings.findChildViewById(rootView, id);
      if (selectSkinImg4 == null) {
        break missingId;
      }

      // Reached only when all 17 child lookups found a view. The arguments must follow the
      // constructor's parameter order exactly, because many neighbours share a type (for example,
      // the RelativeLayout and ImageView pairs of each slot), so a swap would still compile but
      // would bind the wrong views.
      return new PopSkinSelectviewSSamsungBinding((RelativeLayout) rootView, popFlashSelect,
          popFlashTxt, popSkinSelectNo, popSkinSelectYes, popSkinSelectview, popSkinTxt1,
          selectSkin1, selectSkin1Check, selectSkin2, selectSkin2Check, selectSkin3,
          selectSkin3Check, selectSkin4, selectSkin4Check, selectSkinImg1, selectSkinImg2,
          selectSkinImg3, selectSkinImg4);
    }
    // id still holds the lookup that failed, so only the first missing view in check order is
    // named. For example, when pop_flash_txt is absent the message is "Missing required view with
    // ID: com.cyvizo.pet:id/pop_flash_txt".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
