/*
 * Wraps the fragment_eye1 layout, exposing two image views and two text views under a
 * NestedScrollView root. inflate builds the tree and hands it to bind, which finds each child by
 * ID in a fixed order and then calls the private constructor. The field names t11 and t12 come
 * from the IDs t1_1 and t1_2. The first child that cannot be found ends bind with an exception
 * naming its ID, so no holder is built with a null field.
 */
package com.cyvizo.pet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvizo.pet.R;

public final class FragmentEye1Binding implements ViewBinding {
  /**
   * The scrolling container returned by getRoot. All four child fields sit somewhere under it.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ImageView eye1Img1;

  @NonNull
  public final ImageView eye1Img2;

  @NonNull
  public final TextView t11;

  @NonNull
  public final TextView t12;

  private FragmentEye1Binding(@NonNull NestedScrollView rootView, @NonNull ImageView eye1Img1,
      @NonNull ImageView eye1Img2, @NonNull TextView t11, @NonNull TextView t12) {
    this.rootView = rootView;
    this.eye1Img1 = eye1Img1;
    this.eye1Img2 = eye1Img2;
    this.t11 = t11;
    this.t12 = t12;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEye1Binding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attach, so the caller decides where the returned scroll view goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEye1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is fixed to false here. Attaching only happens through the addView branch, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_eye1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEye1Binding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order eye1_img1, eye1_img2, t1_1, t1_2, and id is updated before each
    // one. If both text views are missing, the error names t1_1.
    missingId: {
      id = R.id.eye1_img1;
      ImageView eye1Img1 = ViewBindings.findChildViewById(rootView, id);
      if (eye1Img1 == null) {
        break missingId;
      }

      id = R.id.eye1_img2;
      ImageView eye1Img2 = ViewBindings.findChildViewById(rootView, id);
      if (eye1Img2 == null) {
        break missingId;
      }

      // This ID is stored in the field named t11, so searching the code for the field name will
      // not match the layout ID.
      id = R.id.t1_1;
      TextView t11 = ViewBindings.findChildViewById(rootView, id);
      if (t11 == null) {
        break missingId;
      }

      id = R.id.t1_2;
      TextView t12 = ViewBindings.findChildViewById(rootView, id);
      if (t12 == null) {
        break missingId;
      }

      // The root is cast to NestedScrollView after all four lookups succeed. A root of another
      // type throws ClassCastException here.
      return new FragmentEye1Binding((NestedScrollView) rootView, eye1Img1, eye1Img2, t11, t12);
    }
    // Turns the int ID into its resource name for the message. The thrown type is
    // NullPointerException, even though the cause is a child missing from the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
