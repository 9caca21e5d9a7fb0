/*
 * Binds the four children of the activity_pinch layout to typed fields: close, count_text, delete
 * and pager. Both inflate overloads build the tree and pass its root to bind. bind finds each
 * child once and throws if any is absent, so every field is non-null afterwards. The layout root
 * must be a RelativeLayout for the cast in bind to succeed.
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

public final class ActivityPinchBinding implements ViewBinding {
  /**
   * The view handed to bind, exposed only through getRoot.
   */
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
   * Only bind calls this, and only after all four lookups succeed.
   */
  private ActivityPinchBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout close,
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
  public static ActivityPinchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, a null parent fails at addView. With a parent, the inflater only
   * takes layout params from it and never attaches; attaching is done here.
   */
  @NonNull
  public static ActivityPinchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_pinch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPinchBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id for the exception below.
    int id;
    // Lookups run close, count_text, delete, pager; the first absent one ends the block and is the
    // id the exception names.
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

      // The cast needs the layout root to be a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new ActivityPinchBinding((RelativeLayout) rootView, close, countText, delete, pager);
    }
    // getResourceName turns the int id into a package:id/name string; for example, if only the
    // pager is missing, the message ends in id/pager.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
