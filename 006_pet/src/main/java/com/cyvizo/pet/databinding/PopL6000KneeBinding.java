/*
 * Wraps the pop_l6000_knee layout in an object with typed view fields. Either inflate overload
 * builds the view tree and passes its root to bind. bind finds each required child by ID and
 * returns a binding, or throws if one is absent. popGuide is the root RelativeLayout itself, so
 * that field and getRoot return the same view.
 */
package com.cyvizo.pet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvizo.pet.R;

public final class PopL6000KneeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout popGuide;

  @NonNull
  public final RelativeLayout popGuideClose;

  @NonNull
  public final TextView popGuideOpen;

  private PopL6000KneeBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout popGuide,
      @NonNull RelativeLayout popGuideClose, @NonNull TextView popGuideOpen) {
    this.rootView = rootView;
    this.popGuide = popGuide;
    this.popGuideClose = popGuideClose;
    this.popGuideOpen = popGuideOpen;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopL6000KneeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is never attached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopL6000KneeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets parent supply layout params while still returning the
    // layout's own root. Attaching is then done by hand, which needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.pop_l6000_knee, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopL6000KneeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root must be a RelativeLayout. Any other view type fails this cast with
      // ClassCastException before any lookup runs.
      RelativeLayout popGuide = (RelativeLayout) rootView;

      id = R.id.pop_guide_close;
      RelativeLayout popGuideClose = ViewBindings.findChildViewById(rootView, id);
      if (popGuideClose == null) {
        break missingId;
      }

      id = R.id.pop_guide_open;
      TextView popGuideOpen = ViewBindings.findChildViewById(rootView, id);
      if (popGuideOpen == null) {
        break missingId;
      }

      return new PopL6000KneeBinding((RelativeLayout) rootView, popGuide, popGuideClose,
          popGuideOpen);
    }
    // Reached only after a break, so id holds the first ID that was not found. Its full resource
    // name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
