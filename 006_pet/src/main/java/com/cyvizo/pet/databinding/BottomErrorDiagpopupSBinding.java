/*
 * Wraps the bottom_error_diagpopup_s layout so callers reach its confirm text, dot indicator
 * container, content area, guide button and ViewPager through typed final fields instead of
 * repeated lookups. Either inflate overload builds the view tree and passes it to bind, and bind
 * resolves each child by ID before calling the private constructor. bind can also be called alone
 * on a tree that was inflated elsewhere. A missing child stops construction with an exception that
 * names the first absent ID, so a holder never has a null field.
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

public final class BottomErrorDiagpopupSBinding implements ViewBinding {
  /**
   * Holds the same object as bottomErrorDiagpopup, because bind casts the one root into both
   * slots. getRoot hands this object back to callers.
   */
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

  private BottomErrorDiagpopupSBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomErrorDiagpopup, @NonNull LinearLayout dotsIndicatorParentview,
      @NonNull TextView errorDiagConfirm, @NonNull LinearLayout popDiagnosisContentview,
      @NonNull LinearLayout popGuideBtn, @NonNull ViewPager viewpager) {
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
  public static BottomErrorDiagpopupSBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach. The root therefore gets no parent layout params and stays
    // detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomErrorDiagpopupSBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attach to false lets the inflater build layout params from
    // parent without attaching. Attaching is done by hand just below. If attachToParent is true,
    // parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.bottom_error_diagpopup_s, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomErrorDiagpopupSBinding bind(@NonNull View rootView) {
    // The root itself serves as this field's view. A root that is not a LinearLayout fails here
    // with ClassCastException, before any child lookup runs.
    LinearLayout bottomErrorDiagpopup = (LinearLayout) rootView;

    int id;
    // Each step stores its ID in id before searching. When a step breaks out of the block, id
    // still holds that ID, so the order of these checks decides which missing view gets reported.
    missingId: {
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
      ViewPager viewpager = ViewBindings.findChildViewById(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      return new BottomErrorDiagpopupSBinding((LinearLayout) rootView, bottomErrorDiagpopup,
          dotsIndicatorParentview, errorDiagConfirm, popDiagnosisContentview, popGuideBtn,
          viewpager);
    }
    // getResourceName turns the int ID into its full package:type/entry name for the message. For
    // example, a missing viewpager is reported by its id/viewpager resource name rather than a raw
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
