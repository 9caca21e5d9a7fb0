/*
 * Wraps the bottom_select_guide layout so callers reach its title, confirm text, content area and
 * two row images through typed final fields. Both inflate overloads end in bind, which looks up
 * each child by ID and passes them to the private constructor along with the root cast to
 * LinearLayout. The root also fills bottomSelectGuide, so that field and getRoot return the same
 * object. If any of the five children is absent, bind throws instead of returning a partly filled
 * holder.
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

public final class BottomSelectGuideBinding implements ViewBinding {
  /**
   * Set once in the constructor and returned by getRoot. It is the LinearLayout the whole layout
   * hangs from.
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

  private BottomSelectGuideBinding(@NonNull LinearLayout rootView,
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
  public static BottomSelectGuideBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for callers with no container: the root is inflated without a parent, so it has no
    // parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSelectGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false in the inflate call, and attaching is done below by addView. A true
    // attachToParent with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.bottom_select_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSelectGuideBinding bind(@NonNull View rootView) {
    // Fails with ClassCastException when the inflated or supplied root is not a LinearLayout.
    LinearLayout bottomSelectGuide = (LinearLayout) rootView;

    int id;
    // Leaving this labeled block early skips the return, so control reaches the throw with id set
    // to the lookup that failed. Only one missing ID is reported, even when several are absent.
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

      // This is the last required child. When it is found, every local in the block is non-null
      // and construction proceeds.
      id = R.id.row_guide_x;
      ImageView rowGuideX = ViewBindings.findChildViewById(rootView, id);
      if (rowGuideX == null) {
        break missingId;
      }

      return new BottomSelectGuideBinding((LinearLayout) rootView, bottomSelectGuide,
          bottomSelectGuideConfirm, bottomSelectGuideContentview, bottomSelectGuideTitle, rowGuideO,
          rowGuideX);
    }
    // The message carries the resource name of the missing ID, not its number. The exception type
    // is NullPointerException even though the cause is a layout without that child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
