/*
 * Binds the loadingview layout, whose RelativeLayout root holds one required LibraryLottieView
 * child. inflate builds the tree and calls bind, which looks up that child and stores it with the
 * root, kept as both rootView and loadingparentview.
 */
package com.cyvizo.pet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvizo.pet.R;
import com.cyvizo.pet.util.LibraryLottieView;

public final class LoadingviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout loadingparentview;

  @NonNull
  public final LibraryLottieView loadingview;

  private LoadingviewBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout loadingparentview, @NonNull LibraryLottieView loadingview) {
    this.rootView = rootView;
    this.loadingparentview = loadingparentview;
    this.loadingview = loadingview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadingviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadingviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching happens through addView, so attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.loadingview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root cast runs before any lookup, so a root that is not a RelativeLayout throws
   * ClassCastException before the child is searched.
   */
  @NonNull
  public static LoadingviewBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so the first missing view can be reported by name.
    RelativeLayout loadingparentview = (RelativeLayout) rootView;

    int id;
    missingId: {
      // Only one id is checked, so the error message can name only loadingview.
      id = R.id.loadingview;
      LibraryLottieView loadingview = ViewBindings.findChildViewById(rootView, id);
      if (loadingview == null) {
        break missingId;
      }

      return new LoadingviewBinding((RelativeLayout) rootView, loadingparentview, loadingview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
