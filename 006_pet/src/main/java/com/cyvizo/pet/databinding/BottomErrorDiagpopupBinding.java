/*
 * Holds typed references to the views of the bottom_error_diagpopup layout, whose root is a
 * LinearLayout. The inflate methods create the root and pass it to bind. bind looks up each child
 * by id and builds the binding only when all are found; otherwise it throws a NullPointerException
 * naming the first missing id.
 */
package com.cyvizo.pet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.cyvizo.pet.R;

public final class BottomErrorDiagpopupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomErrorDiagpopup;

  @NonNull
  public final LinearLayout dotsIndicatorParentview;

  @NonNull
  public final TextView errorDiagConfirm;

  @NonNull
  public final LinearLayout popDiagnosisContentview;

  @NonNull
  public final LinearLayout popGuideBtn;

  @NonNull
  public final ViewPager viewpager;

  private BottomErrorDiagpopupBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomErrorDiagpopup,
      @NonNull LinearLayout dotsIndicatorParentview, @NonNull TextView errorDiagConfirm,
      @NonNull LinearLayout popDiagnosisContentview, @NonNull LinearLayout popGuideBtn,
      @NonNull ViewPager viewpager) {
    this.rootView = rootView;
    this.bottomErrorDiagpopup = bottomErrorDiagpopup;
    this.dotsIndicatorParentview = dotsIndicatorParentview;
    this.errorDiagConfirm = errorDiagConfirm;
    this.popDiagnosisContentview = popDiagnosisContentview;
    this.popGuideBtn = popGuideBtn;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomErrorDiagpopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomErrorDiagpopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater returns the layout root itself. Attaching happens below, and
    // that step needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.bottom_error_diagpopup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomErrorDiagpopupBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // The root itself serves as bottomErrorDiagpopup, so it is cast rather than looked up,
      // because findChildViewById searches only below the root. A root that is not a LinearLayout
      // throws ClassCastException here, before any lookup.
      LinearLayout bottomErrorDiagpopup = (LinearLayout) rootView;

      id = R.id.dots_indicator_parentview;
      LinearLayout dotsIndicatorParentview = ViewBindings.findChildViewById(rootView, id);
      if (dotsIndicatorParentview == null) {
        break missingId;
      }

      id = R.id.error_diag_confirm;
      TextView errorDiagConfirm = ViewBindings.findChildViewById(rootView, id);
      if (errorDiagConfirm == null) {
        break missingId;
      }

      id = R.id.pop_diagnosis_contentview;
      LinearLayout popDiagnosisContentview = ViewBindings.findChildViewById(rootView, id);
      if (popDiagnosisContentview == null) {
        break missingId;
      }

      id = R.id.pop_guide_btn;
      LinearLayout popGuideBtn = ViewBindings.findChildViewById(rootView, id);
      if (popGuideBtn == null) {
        break missingId;
      }

      id = R.id.viewpager;
      // A view of a different type under this id throws ClassCastException on this assignment.
      ViewPager viewpager = ViewBindings.findChildViewById(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and once as bottomErrorDiagpopup, so getRoot()
      // and that field are the same object.
      return new BottomErrorDiagpopupBinding((LinearLayout) rootView, bottomErrorDiagpopup,
          dotsIndicatorParentview, errorDiagConfirm, popDiagnosisContentview, popGuideBtn,
          viewpager);
    }
    // Reached only through a break, with id set to the first child not found, such as
    // dots_indicator_parentview if that lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
