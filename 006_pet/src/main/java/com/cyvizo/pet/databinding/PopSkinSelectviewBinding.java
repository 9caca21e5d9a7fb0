/*
 * Wraps the pop_skin_selectview layout in an object whose eighteen public fields point at its
 * views. There are four numbered skin slots, each with a container, a check image and a picture
 * image, plus flash, text and yes/no controls. inflate creates the tree and passes its root to
 * bind. bind checks seventeen child IDs in a fixed order and throws naming the first one absent.
 * The root RelativeLayout is held twice, as rootView for getRoot and as popSkinSelectview. Every
 * field is final and set once in the private constructor, so a binding always refers to one
 * inflated tree.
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

public final class PopSkinSelectviewBinding implements ViewBinding {
  /**
   * Same object as popSkinSelectview. It is returned by getRoot.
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
   * Not found by ID: bind stores the root view here, so it is the same view getRoot returns.
   */
  @NonNull
  public final RelativeLayout popSkinSelectview;

  @NonNull
  public final TextView popSkinTxt1;

  /**
   * Slots are numbered 1 to 4. The container, its Check image and the selectSkinImg with the same
   * number are separate fields, and this class keeps no link between them beyond the shared
   * number.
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
   * Private, so instances come only from bind, which has already checked that every child lookup
   * returned a view.
   */
  private PopSkinSelectviewBinding(@NonNull RelativeLayout rootView,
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
  public static PopSkinSelectviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached tree: with no parent there are no container layout params and no
    // attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopSkinSelectviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the layout root is returned rather than parent.
    // Attaching happens below only when asked, and then parent must be non-null.
    View root = inflater.inflate(R.layout.pop_skin_selectview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopSkinSelectviewBinding bind(@NonNull View rootView) {
    int id;
    // Each of the seventeen lookups writes its ID to id first. A null result breaks out with id
    // still naming that view. When several views are missing, the order here decides which ID is
    // reported.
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

      // The root is cast only after the first four lookups succeed. If one of those is missing,
      // the missing-view exception is thrown instead of ClassCastException, even for a root of the
      // wrong type.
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

      // rootView and popSkinSelectview receive the same object, cast once more here.
      return new PopSkinSelectviewBinding((RelativeLayout) rootView, popFlashSelect, popFlashTxt,
          popSkinSelectNo, popSkinSelectYes, popSkinSelectview, popSkinTxt1, selectSkin1,
          selectSkin1Check, selectSkin2, selectSkin2Check, selectSkin3, selectSkin3Check,
          selectSkin4, selectSkin4Check, selectSkinImg1, selectSkinImg2, selectSkinImg3,
          selectSkinImg4);
    }
    // Reached only by a break, so id is the first ID not found. getResourceName turns it into a
    // readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
