/*
 * Wraps the pop_skin_selectview_s layout in an object with eighteen public view fields. The field
 * names and the IDs looked up match the pop_skin_selectview binding, but this class inflates a
 * different layout resource. The views are four numbered skin slots, each with a container, a
 * check image and a picture image, plus flash, text and yes/no controls. inflate builds the tree
 * and passes its root to bind. bind verifies seventeen child IDs in order and throws on the first
 * that is absent. The root RelativeLayout serves both getRoot and the popSkinSelectview field.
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

public final class PopSkinSelectviewSBinding implements ViewBinding {
  /**
   * Same object as popSkinSelectview. getRoot hands it out.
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

  /**
   * Filled with the root view itself, not a child lookup, so it always equals getRoot.
   */
  @NonNull
  public final RelativeLayout popSkinSelectview;

  @NonNull
  public final TextView popSkinTxt1;

  /**
   * Slot numbers 1 to 4 group a container, its Check image and the selectSkinImg with the same
   * number. These are independent fields, and nothing here enforces that grouping.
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
   * Private, so the only way to get an instance is through bind, after every child lookup has
   * returned a view.
   */
  private PopSkinSelectviewSBinding(@NonNull RelativeLayout rootView,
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
  public static PopSkinSelectviewSBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root comes back detached and without layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopSkinSelectviewSBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns this layout's root. Attaching is
    // a separate step that requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.pop_skin_selectview_s, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopSkinSelectviewSBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before every lookup. A break therefore leaves the missing view's ID in it.
    // The lookup order fixes which ID is named when more than one view is absent.
    missingId: {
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

      // This cast runs only once the first four lookups have succeeded. If any of them fails, the
      // missing-view exception wins over a ClassCastException for a root that is not a
      // RelativeLayout.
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

      // The root is passed twice, as rootView and as popSkinSelectview.
      return new PopSkinSelectviewSBinding((RelativeLayout) rootView, popFlashSelect, popFlashTxt,
          popSkinSelectNo, popSkinSelectYes, popSkinSelectview, popSkinTxt1, selectSkin1,
          selectSkin1Check, selectSkin2, selectSkin2Check, selectSkin3, selectSkin3Check,
          selectSkin4, selectSkin4Check, selectSkinImg1, selectSkinImg2, selectSkinImg3,
          selectSkinImg4);
    }
    // Only a break reaches here, so id names the first view not found. Its resource name goes into
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
