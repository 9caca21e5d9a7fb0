/*
 * Wraps the bottom_select_guide_s layout so callers reach its title, confirm text, content area
 * and two row images through typed final fields. It looks up the same five child IDs as
 * BottomSelectGuideBinding, but in a different layout file, so that layout must declare all five
 * or bind throws. Both inflate overloads feed into bind, which checks each child in turn and only
 * then calls the private constructor. The root fills both rootView and bottomSelectGuide, so those
 * two references name one view.
 */
package com.cyvizo.pet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvizo.pet.R;

public final class BottomSelectGuideSBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the same LinearLayout that bind stores in bottomSelectGuide.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomSelectGuide;

  @NonNull
  public final TextView bottomSelectGuideConfirm;

  @NonNull
  public final LinearLayout bottomSelectGuideContentview;

  @NonNull
  public final TextView bottomSelectGuideTitle;

  @NonNull
  public final ImageView rowGuideO;

  @NonNull
  public final ImageView rowGuideX;

  private BottomSelectGuideSBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomSelectGuide, @NonNull TextView bottomSelectGuideConfirm,
      @NonNull LinearLayout bottomSelectGuideContentview, @NonNull TextView bottomSelectGuideTitle,
      @NonNull ImageView rowGuideO, @NonNull ImageView rowGuideX) {
    this.rootView = rootView;
    this.bottomSelectGuide = bottomSelectGuide;
    this.bottomSelectGuideConfirm = bottomSelectGuideConfirm;
    this.bottomSelectGuideContentview = bottomSelectGuideContentview;
    this.bottomSelectGuideTitle = bottomSelectGuideTitle;
    this.rowGuideO = rowGuideO;
    this.rowGuideX = rowGuideX;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSelectGuideSBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attach false, so the caller places the returned root
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSelectGuideSBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater may take layout params from parent, but it never attaches the root. The branch
    // below adds the root when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.bottom_select_guide_s, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSelectGuideSBinding bind(@NonNull View rootView) {
    // The root must be a LinearLayout, or this cast throws before any child is checked.
    LinearLayout bottomSelectGuide = (LinearLayout) rootView;

    int id;
    // id is assigned before each lookup. A break leaves this block with id naming the child that
    // was not found, and the code after the block turns that ID into the error.
    missingId: {
      id = R.id.bottom_select_guide_confirm;
      TextView bottomSelectGuideConfirm = ViewBindings.findChildViewById(rootView, id);
      if (bottomSelectGuideConfirm == null) {
        break missingId;
      }

      id = R.id.bottom_select_guide_contentview;
      LinearLayout bottomSelectGuideContentview = ViewBindings.findChildViewById(rootView, id);
      if (bottomSelectGuideContentview == null) {
        break missingId;
      }

      id = R.id.bottom_select_guide_title;
      TextView bottomSelectGuideTitle = ViewBindings.findChildViewById(rootView, id);
      if (bottomSelectGuideTitle == null) {
        break missingId;
      }

      id = R.id.row_guide_o;
      ImageView rowGuideO = ViewBindings.findChildViewById(rootView, id);
      if (rowGuideO == null) {
        break missingId;
      }

      // Only once this final lookup succeeds are all five locals known to be non-null for the
      // constructor.
      id = R.id.row_guide_x;
      ImageView rowGuideX = ViewBindings.findChildViewById(rootView, id);
      if (rowGuideX == null) {
        break missingId;
      }

      return new BottomSelectGuideSBinding((LinearLayout) rootView, bottomSelectGuide,
          bottomSelectGuideConfirm, bottomSelectGuideContentview, bottomSelectGuideTitle, rowGuideO,
          rowGuideX);
    }
    // For example, if row_guide_o is absent, the exception message ends with the full resource
    // name of that ID, and row_guide_x is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
