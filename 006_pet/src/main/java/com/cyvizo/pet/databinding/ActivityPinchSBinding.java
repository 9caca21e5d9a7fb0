/*
 * Binds the pinch_s layout's RelativeLayout root and four child views into one object whose fields
 * are never null. Both inflate overloads pass the layout root to bind. Bind looks up each required
 * ID in a fixed order and builds the binding only when all four exist; otherwise it throws an
 * exception naming the first missing ID.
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

public final class ActivityPinchSBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout close;

  @NonNull
  public final TextView countText;

  @NonNull
  public final TextView delete;

  @NonNull
  public final ViewPager pager;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so each field is non-null.
   */
  private ActivityPinchSBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout close,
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
  public static ActivityPinchSBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPinchSBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here makes inflate return the layout's own root, which bind and its cast need,
    // while parent still supplies layout params; attachToParent true with a null parent throws at
    // addView.
    View root = inflater.inflate(R.layout.activity_pinch_s, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPinchSBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its ID can be reported.
    int id;
    // Lookups run in this order, so if close and pager are both missing, close is the ID reported.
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

      // The cast runs only after all lookups pass; a layout whose root is not a RelativeLayout
      // throws ClassCastException here.
      return new ActivityPinchSBinding((RelativeLayout) rootView, close, countText, delete, pager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
