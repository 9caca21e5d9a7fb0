/*
 * Binds the activity_check_main layout. It either inflates the layout or takes an already inflated
 * root, then finds the eye and skin buttons by ID and keeps them as fields along with the root. If
 * either view is absent from the layout, bind throws and names that ID.
 */
package com.cyvizo.pet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvizo.pet.R;

public final class ActivityCheckMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button eye;

  @NonNull
  public final Button skin;

  /**
   * Private; instances come only from bind, which checks every view first.
   */
  private ActivityCheckMainBinding(@NonNull ConstraintLayout rootView, @NonNull Button eye,
      @NonNull Button skin) {
    this.rootView = rootView;
    this.eye = eye;
    this.skin = skin;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCheckMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCheckMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated with attach set to false, so the parent only supplies layout params;
    // attaching is done by hand below, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_check_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCheckMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // id holds the ID being looked up, so a break reports the first view that was not found.
      id = R.id.eye;
      Button eye = ViewBindings.findChildViewById(rootView, id);
      if (eye == null) {
        break missingId;
      }

      id = R.id.skin;
      Button skin = ViewBindings.findChildViewById(rootView, id);
      if (skin == null) {
        break missingId;
      }

      // The root is cast as is, so the layout's root must be a ConstraintLayout.
      return new ActivityCheckMainBinding((ConstraintLayout) rootView, eye, skin);
    }
    // getResourceName turns the number into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
