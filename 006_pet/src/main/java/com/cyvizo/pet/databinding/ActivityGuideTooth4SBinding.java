/*
 * Holds typed references to the views of the activity_guide_tooth4_s layout: its root
 * RelativeLayout, the LinearLayout a6 and the guide text view. It uses the same ids and field
 * names as the non-S binding, so code can treat both layouts alike. Either inflate overload builds
 * the tree and passes its root to bind. bind resolves each child by id and returns an instance, or
 * throws naming the first id it could not find.
 */
package com.cyvizo.pet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvizo.pet.R;

public final class ActivityGuideTooth4SBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout a6;

  /**
   * Refers to the same view as rootView, because bind reuses the cast root instead of finding a
   * child.
   */
  @NonNull
  public final RelativeLayout activityGuideTooth4;

  @NonNull
  public final TextView guideTooth41Txt;

  private ActivityGuideTooth4SBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout a6,
      @NonNull RelativeLayout activityGuideTooth4, @NonNull TextView guideTooth41Txt) {
    this.rootView = rootView;
    this.a6 = a6;
    this.activityGuideTooth4 = activityGuideTooth4;
    this.guideTooth41Txt = guideTooth41Txt;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGuideTooth4SBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's XML layout parameters are not applied against a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGuideTooth4SBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps root as the layout's own top view for bind. A true
    // attachToParent requires a non-null parent, because addView is called on it directly.
    View root = inflater.inflate(R.layout.activity_guide_tooth4_s, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGuideTooth4SBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.a6;
      LinearLayout a6 = ViewBindings.findChildViewById(rootView, id);
      if (a6 == null) {
        break missingId;
      }

      // The root is cast rather than found by id, so this layout's top-level view has to be a
      // RelativeLayout.
      RelativeLayout activityGuideTooth4 = (RelativeLayout) rootView;

      // The text view id is shared with the non-S layout, so the S layout must declare a view with
      // that same id.
      id = R.id.guide_tooth4_1_txt;
      TextView guideTooth41Txt = ViewBindings.findChildViewById(rootView, id);
      if (guideTooth41Txt == null) {
        break missingId;
      }

      return new ActivityGuideTooth4SBinding((RelativeLayout) rootView, a6, activityGuideTooth4,
          guideTooth41Txt);
    }
    // Only reached by a break. id still holds the first lookup that failed, and its resource name
    // goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
