/*
 * Holds typed references to the views of the activity_guide_tooth4 layout: its root
 * RelativeLayout, the LinearLayout with id a6 and the guide text view. Both inflate overloads
 * build the view tree and pass its root to bind. bind looks up each required child by id and
 * either returns a new instance or throws with the resource name of the first missing id. After
 * construction the object only stores these references and never changes them.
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

public final class ActivityGuideTooth4Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout a6;

  /**
   * Same object as rootView, because bind casts the root itself instead of searching for a child
   * with this id.
   */
  @NonNull
  public final RelativeLayout activityGuideTooth4;

  @NonNull
  public final TextView guideTooth41Txt;

  private ActivityGuideTooth4Binding(@NonNull RelativeLayout rootView, @NonNull LinearLayout a6,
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
  public static ActivityGuideTooth4Binding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root's XML layout parameters are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGuideTooth4Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false so that bind receives the layout root rather than
    // the parent. Attaching is done by hand below, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_guide_tooth4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGuideTooth4Binding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.a6;
      LinearLayout a6 = ViewBindings.findChildViewById(rootView, id);
      if (a6 == null) {
        break missingId;
      }

      // The root is cast, not looked up, so the layout's top-level view must be a RelativeLayout
      // or this throws ClassCastException.
      RelativeLayout activityGuideTooth4 = (RelativeLayout) rootView;

      id = R.id.guide_tooth4_1_txt;
      TextView guideTooth41Txt = ViewBindings.findChildViewById(rootView, id);
      if (guideTooth41Txt == null) {
        break missingId;
      }

      return new ActivityGuideTooth4Binding((RelativeLayout) rootView, a6, activityGuideTooth4,
          guideTooth41Txt);
    }
    // Reached only by a break, when id holds the first id not found. For example, if a6 is found
    // but the text view is not, the message names guide_tooth4_1_txt.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
