/*
 * Wraps the custom_tab layout, exposing its title text and underline view as final fields. inflate
 * produces the root and bind finds both children by ID, throwing with the missing ID's resource
 * name if either is absent.
 */
package com.cyvizo.pet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvizo.pet.R;

public final class CustomTabBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tabTitle;

  /**
   * Typed as plain View, so any view type carrying the tab_underline ID satisfies the lookup.
   */
  @NonNull
  public final View tabUnderline;

  private CustomTabBinding(@NonNull LinearLayout rootView, @NonNull TextView tabTitle,
      @NonNull View tabUnderline) {
    this.rootView = rootView;
    this.tabTitle = tabTitle;
    this.tabUnderline = tabUnderline;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced off here and done by addView below. A true attachToParent therefore needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.custom_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomTabBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup, so a break reports tab_title if both children are missing.
    missingId: {
      id = R.id.tab_title;
      TextView tabTitle = ViewBindings.findChildViewById(rootView, id);
      if (tabTitle == null) {
        break missingId;
      }

      id = R.id.tab_underline;
      View tabUnderline = ViewBindings.findChildViewById(rootView, id);
      if (tabUnderline == null) {
        break missingId;
      }

      // The root is cast only at this point, so a non-LinearLayout root still passes both lookups
      // and then fails here with ClassCastException.
      return new CustomTabBinding((LinearLayout) rootView, tabTitle, tabUnderline);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
