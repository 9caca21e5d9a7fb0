/*
 * Wraps the row_videoview2 layout, whose RelativeLayout root must contain a VideoView with ID
 * myvideoview. Both inflate overloads end in bind, which finds that view, throws if it is absent,
 * and otherwise builds the binding. It looks up the same ID as RowVideoviewBinding, but inflates a
 * different layout.
 */
package com.cyvizo.pet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvizo.pet.R;

public final class RowVideoview2Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final VideoView myvideoview;

  private RowVideoview2Binding(@NonNull RelativeLayout rootView,
      @NonNull VideoView myvideoview) {
    this.rootView = rootView;
    this.myvideoview = myvideoview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the returned root is detached.
   */
  @NonNull
  public static RowVideoview2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A null parent with attachToParent true makes addView throw NullPointerException.
   */
  @NonNull
  public static RowVideoview2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters here. Attaching happens in the addView below.
    View root = inflater.inflate(R.layout.row_videoview2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * With a single lookup, the reported ID on failure is always R.id.myvideoview.
   */
  @NonNull
  public static RowVideoview2Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.myvideoview;
      VideoView myvideoview = ViewBindings.findChildViewById(rootView, id);
      if (myvideoview == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout.
      return new RowVideoview2Binding((RelativeLayout) rootView, myvideoview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
