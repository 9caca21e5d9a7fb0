/*
 * Builds a typed holder for the activity_skinpinch_s layout. Either inflate overload loads the
 * layout and hands its root to bind, which looks up the four child views by id. bind then returns
 * a binding holding them, or throws naming the first id it could not find. Callers take the layout
 * from getRoot and reach the children through the public fields.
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

// View binding for activity_skinpinch_s.
public final class ActivitySkinpinchSBinding implements ViewBinding {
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
   * Private so that only bind creates instances, and bind calls it only after every lookup
   * returned a view, so no field is ever null.
   */
  private ActivitySkinpinchSBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout close, @NonNull TextView countText, @NonNull TextView delete,
      @NonNull ViewPager pager) {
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
  public static ActivitySkinpinchSBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySkinpinchSBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for it, while false keeps the returned
    // view as the layout root that bind searches. When attachToParent is true, parent must be
    // non-null for addView.
    View root = inflater.inflate(R.layout.activity_skinpinch_s, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySkinpinchSBinding bind(@NonNull View rootView) {
    // Every required view is looked up in turn; the first missing one ends the block.
    @SuppressWarnings("ConstantConditions")
    int id;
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

      // Reached only after all four lookups succeed. The cast requires the layout's root view
      // itself to be a RelativeLayout.
      return new ActivitySkinpinchSBinding((RelativeLayout) rootView, close, countText, delete,
          pager);
    }
    // id still holds the lookup that failed. For example, if close is found but count_text is not,
    // the message names count_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
