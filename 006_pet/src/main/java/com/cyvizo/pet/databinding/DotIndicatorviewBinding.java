/*
 * Wraps the dot_indicatorview layout, exposing two image views found under the depth1_off and
 * depth1_on IDs. inflate builds the tree and bind checks both children before building the holder,
 * whose RelativeLayout root getRoot returns.
 */
package com.cyvizo.pet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvizo.pet.R;

public final class DotIndicatorviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView depth1Off;

  @NonNull
  public final ImageView depth1On;

  private DotIndicatorviewBinding(@NonNull RelativeLayout rootView, @NonNull ImageView depth1Off,
      @NonNull ImageView depth1On) {
    this.rootView = rootView;
    this.depth1Off = depth1Off;
    this.depth1On = depth1On;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DotIndicatorviewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent given, the root is created without parent layout params and left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DotIndicatorviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching by hand below lets the inflater read layout params from parent without adding the
    // root twice. A null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.dot_indicatorview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DotIndicatorviewBinding bind(@NonNull View rootView) {
    int id;
    // Each ID is stored before its search, so the throw below reports whichever lookup failed
    // first: depth1_off before depth1_on.
    missingId: {
      id = R.id.depth1_off;
      ImageView depth1Off = ViewBindings.findChildViewById(rootView, id);
      if (depth1Off == null) {
        break missingId;
      }

      id = R.id.depth1_on;
      ImageView depth1On = ViewBindings.findChildViewById(rootView, id);
      if (depth1On == null) {
        break missingId;
      }

      // The cast to RelativeLayout happens after both lookups. A root of another type throws
      // ClassCastException here, not the missing-view error.
      return new DotIndicatorviewBinding((RelativeLayout) rootView, depth1Off, depth1On);
    }
    // Converts the failing int ID to its resource name so the message identifies the child by
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
