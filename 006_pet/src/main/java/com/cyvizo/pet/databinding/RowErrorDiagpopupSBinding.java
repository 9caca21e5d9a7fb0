/*
 * Gives typed access to the row_error_diagpopup_s layout: a LinearLayout root and eleven
 * descendant views in public final fields. It looks up the same ID names as
 * RowErrorDiagpopupBinding, but inflates a different layout resource. Both inflate overloads end
 * in bind, which checks every view before the private constructor stores them, so a returned
 * instance never holds a null field. A missing view makes bind throw instead of returning.
 */
package com.cyvizo.pet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvizo.pet.R;

public final class RowErrorDiagpopupSBinding implements ViewBinding {
  /**
   * The root view returned by getRoot. bind fills it by casting, not by looking it up.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView frameOkMini;

  @NonNull
  public final ImageView imageFRowLoading;

  @NonNull
  public final ImageView imageSRowLoading;

  @NonNull
  public final TextView noDiagnosisTitle;

  @NonNull
  public final ImageView rowErrorImageview1;

  @NonNull
  public final ImageView rowErrorImageview2;

  @NonNull
  public final TextView rowErrorText1;

  @NonNull
  public final TextView rowErrorText2;

  @NonNull
  public final RelativeLayout rowErrorviewImageview1;

  @NonNull
  public final RelativeLayout rowErrorviewImageview2;

  @NonNull
  public final ImageView sampleYes;

  /**
   * Private, so instances exist only through bind, which has already null-checked each argument.
   */
  private RowErrorDiagpopupSBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView frameOkMini, @NonNull ImageView imageFRowLoading,
      @NonNull ImageView imageSRowLoading, @NonNull TextView noDiagnosisTitle,
      @NonNull ImageView rowErrorImageview1, @NonNull ImageView rowErrorImageview2,
      @NonNull TextView rowErrorText1, @NonNull TextView rowErrorText2,
      @NonNull RelativeLayout rowErrorviewImageview1, @NonNull RelativeLayout rowErrorviewImageview2,
      @NonNull ImageView sampleYes) {
    this.rootView = rootView;
    this.frameOkMini = frameOkMini;
    this.imageFRowLoading = imageFRowLoading;
    this.imageSRowLoading = imageSRowLoading;
    this.noDiagnosisTitle = noDiagnosisTitle;
    this.rowErrorImageview1 = rowErrorImageview1;
    this.rowErrorImageview2 = rowErrorImageview2;
    this.rowErrorText1 = rowErrorText1;
    this.rowErrorText2 = rowErrorText2;
    this.rowErrorviewImageview1 = rowErrorviewImageview1;
    this.rowErrorviewImageview2 = rowErrorviewImageview2;
    this.sampleYes = sampleYes;
  }

  /**
   * Returns the bound root. After inflate with attachToParent false, it has no parent yet, and the
   * caller must add it.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so no container-specific layout parameters are applied to the root.
   */
  @NonNull
  public static RowErrorDiagpopupSBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false. With true and a null parent, addView
   * throws NullPointerException.
   */
  @NonNull
  public static RowErrorDiagpopupSBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets LayoutInflater give the root layout parameters from parent,
    // while the addView below handles attaching.
    View root = inflater.inflate(R.layout.row_error_diagpopup_s, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the views in a fixed order and leaves the labeled block at the first null, so exactly
   * one missing ID is reported. For example, if row_error_text1 and sample_yes are both missing,
   * id is still R.id.row_error_text1 at the break, and only that name is thrown.
   */
  @NonNull
  public static RowErrorDiagpopupSBinding bind(@NonNull View rootView) {
    // Assigned before every lookup, so after a break it identifies the failing view.
    int id;
    missingId: {
      id = R.id.frame_ok_mini;
      // findChildViewById searches under rootView's children. A view whose type does not match the
      // variable causes ClassCastException here rather than a null.
      ImageView frameOkMini = ViewBindings.findChildViewById(rootView, id);
      if (frameOkMini == null) {
        break missingId;
      }

      id = R.id.image_f_row_loading;
      ImageView imageFRowLoading = ViewBindings.findChildViewById(rootView, id);
      if (imageFRowLoading == null) {
        break missingId;
      }

      id = R.id.image_s_row_loading;
      ImageView imageSRowLoading = ViewBindings.findChildViewById(rootView, id);
      if (imageSRowLoading == null) {
        break missingId;
      }

      id = R.id.no_diagnosis_title;
      TextView noDiagnosisTitle = ViewBindings.findChildViewById(rootView, id);
      if (noDiagnosisTitle == null) {
        break missingId;
      }

      id = R.id.row_error_imageview1;
      ImageView rowErrorImageview1 = ViewBindings.findChildViewById(rootView, id);
      if (rowErrorImageview1 == null) {
        break missingId;
      }

      id = R.id.row_error_imageview2;
      ImageView rowErrorImageview2 = ViewBindings.findChildViewById(rootView, id);
      if (rowErrorImageview2 == null) {
        break missingId;
      }

      id = R.id.row_error_text1;
      TextView rowErrorText1 = ViewBindings.findChildViewById(rootView, id);
      if (rowErrorText1 == null) {
        break missingId;
      }

      id = R.id.row_error_text2;
      TextView rowErrorText2 = ViewBindings.findChildViewById(rootView, id);
      if (rowErrorText2 == null) {
        break missingId;
      }

      id = R.id.row_errorview_imageview1;
      RelativeLayout rowErrorviewImageview1 = ViewBindings.findChildViewById(rootView, id);
      if (rowErrorviewImageview1 == null) {
        break missingId;
      }

      id = R.id.row_errorview_imageview2;
      RelativeLayout rowErrorviewImageview2 = ViewBindings.findChildViewById(rootView, id);
      if (rowErrorviewImageview2 == null) {
        break missingId;
      }

      id = R.id.sample_yes;
      ImageView sampleYes = ViewBindings.findChildViewById(rootView, id);
      if (sampleYes == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException when the bound view is not a LinearLayout.
      return new RowErrorDiagpopupSBinding((LinearLayout) rootView, frameOkMini, imageFRowLoading,
          imageSRowLoading, noDiagnosisTitle, rowErrorImageview1, rowErrorImageview2, rowErrorText1,
          rowErrorText2, rowErrorviewImageview1, rowErrorviewImageview2, sampleYes);
    }
    // Converts the numeric ID to a name of the form package:id/entry. getResourceName throws
    // Resources.NotFoundException if the ID is unnamed.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so a layout that lacks a view fails at bind time.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
