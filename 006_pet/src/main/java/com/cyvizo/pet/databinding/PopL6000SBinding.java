/*
 * Wraps the pop_l6000_s layout in an object with typed view fields. It is built like the knee
 * popup binding but also has a popL6000Title text view. inflate builds the tree and calls bind.
 * bind casts the root into popGuide, then looks up the close, open and title children in that
 * order. It throws on the first one that is missing, so a returned binding always has all four
 * views.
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

public final class PopL6000SBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout popGuide;

  @NonNull
  public final RelativeLayout popGuideClose;

  @NonNull
  public final TextView popGuideOpen;

  @NonNull
  public final TextView popL6000Title;

  private PopL6000SBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout popGuide,
      @NonNull RelativeLayout popGuideClose, @NonNull TextView popGuideOpen,
      @NonNull TextView popL6000Title) {
    this.rootView = rootView;
    this.popGuide = popGuide;
    this.popGuideClose = popGuideClose;
    this.popGuideOpen = popGuideOpen;
    this.popL6000Title = popL6000Title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopL6000SBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the returned root is detached and carries no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopL6000SBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout root rather than parent. A true
    // attachToParent then adds the root by hand, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.pop_l6000_s, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopL6000SBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so leaving this block by break keeps the ID that was not
    // found. Reaching the return means all three children exist.
    missingId: {
      // popGuide is not looked up by ID: the root itself fills it, and a root that is not a
      // RelativeLayout fails here with ClassCastException.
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

      id = R.id.pop_l6000_title;
      TextView popL6000Title = ViewBindings.findChildViewById(rootView, id);
      if (popL6000Title == null) {
        break missingId;
      }

      return new PopL6000SBinding((RelativeLayout) rootView, popGuide, popGuideClose, popGuideOpen,
          popL6000Title);
    }
    // Turns the numeric ID into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
