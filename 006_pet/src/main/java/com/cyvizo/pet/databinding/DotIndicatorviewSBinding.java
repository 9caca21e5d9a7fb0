/*
 * Wraps the dot_indicatorview_s layout. It looks up the same depth1_off and depth1_on IDs as
 * DotIndicatorviewBinding, so that layout needs both children. inflate and bind work as in the
 * other holders: lookups run in order and the first missing ID aborts construction.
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

public final class DotIndicatorviewSBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView depth1Off;

  @NonNull
  public final ImageView depth1On;

  private DotIndicatorviewSBinding(@NonNull RelativeLayout rootView, @NonNull ImageView depth1Off,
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
  public static DotIndicatorviewSBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with a null parent and no attach. The caller must add the returned root to
    // a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DotIndicatorviewSBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached by the inflater. The branch below attaches it when asked, which
    // requires parent to be non-null.
    View root = inflater.inflate(R.layout.dot_indicatorview_s, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DotIndicatorviewSBinding bind(@NonNull View rootView) {
    int id;
    // A break out of this block skips the return, and id still names the lookup that came back
    // null.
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

      // The root must be a RelativeLayout; any other root type fails with ClassCastException at
      // this cast.
      return new DotIndicatorviewSBinding((RelativeLayout) rootView, depth1Off, depth1On);
    }
    // The reported name comes from the root's resources, so the ID has to exist in the app's
    // resource table for getResourceName to resolve it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
