/*
 * Gives typed access to the four views of the activity_skinpinch layout under a RelativeLayout
 * root. inflate builds the tree and calls bind. bind looks up each id in order and throws a
 * NullPointerException naming the first missing one; otherwise it constructs the binding, whose
 * fields are then all non-null.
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
import androidx.viewpager.widget.ViewPager;

import com.cyvizo.pet.R;

public final class ActivitySkinpinchBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Here close is typed as RelativeLayout, so TextView methods such as setText are not available
   * on it.
   */
  @NonNull
  public final RelativeLayout close;

  @NonNull
  public final TextView countText;

  @NonNull
  public final TextView delete;

  /**
   * A support-library ViewPager; it shows no pages until the caller gives it an adapter.
   */
  @NonNull
  public final ViewPager pager;

  private ActivitySkinpinchBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout close,
      @NonNull TextView countText, @NonNull TextView delete, @NonNull ViewPager pager) {
    this.rootView = rootView;
    this.close = close;
    this.countText = countText;
    this.delete = delete;
    this.pager = pager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySkinpinchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySkinpinchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lets the root get suitable layout params while attaching is left to the addView
    // below. That call needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_skinpinch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySkinpinchBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // If close, count_text and pager were all missing, id would hold R.id.close at the break, so
    // only close appears in the message.
    missingId: {
      id = R.id.close;
      RelativeLayout close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.count_text;
      TextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = R.id.delete;
      TextView delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root and runs only after all four lookups succeed.
      return new ActivitySkinpinchBinding((RelativeLayout) rootView, close, countText, delete,
          pager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
