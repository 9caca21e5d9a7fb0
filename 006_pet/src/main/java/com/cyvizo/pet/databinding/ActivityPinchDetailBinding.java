/*
 * Binds the four children of the activity_pinch_detail layout to typed fields: close, count_text,
 * detail_time and pager. Either inflate overload builds the tree and passes its root to bind. bind
 * looks up each child once and throws if any is absent, so no field is null on a built instance.
 * The layout root must be a RelativeLayout, because bind casts it to one.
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

public final class ActivityPinchDetailBinding implements ViewBinding {
  /**
   * The view given to bind, returned unchanged by getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout close;

  @NonNull
  public final TextView countText;

  @NonNull
  public final TextView detailTime;

  @NonNull
  public final ViewPager pager;

  /**
   * Reached only from bind, after every lookup has returned a view.
   */
  private ActivityPinchDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout close, @NonNull TextView countText, @NonNull TextView detailTime,
      @NonNull ViewPager pager) {
    this.rootView = rootView;
    this.close = close;
    this.countText = countText;
    this.detailTime = detailTime;
    this.pager = pager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPinchDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, since addView is called on it. The
   * inflater is told not to attach, so the returned root is the layout's own view and not parent.
   */
  @NonNull
  public static ActivityPinchDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_pinch_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPinchDetailBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id for the exception below.
    int id;
    // Checks run close, count_text, detail_time, pager; the first one not found ends the block,
    // leaving its id in id.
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

      id = R.id.detail_time;
      TextView detailTime = ViewBindings.findChildViewById(rootView, id);
      if (detailTime == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a RelativeLayout.
      return new ActivityPinchDetailBinding((RelativeLayout) rootView, close, countText, detailTime,
          pager);
    }
    // Converts the id into its package:id/name form; for example, a missing detail_time gives a
    // message ending in id/detail_time.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
