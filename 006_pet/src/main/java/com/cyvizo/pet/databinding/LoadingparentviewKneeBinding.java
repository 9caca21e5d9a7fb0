/*
 * Binds the loadingparentview_knee layout, a RelativeLayout root with five required children: one
 * Lottie animation view, three text views and a circular progress indicator. Both inflate
 * overloads route through bind, which resolves the children in a fixed order and either returns a
 * fully populated instance or throws naming the first absent ID. The root is reachable through
 * getRoot and again through the loadingparentview field, which holds the same object.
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
import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class LoadingparentviewKneeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LottieAnimationView checkLoading;

  @NonNull
  public final TextView loadingMent;

  @NonNull
  public final TextView loadingPercent;

  @NonNull
  public final CircularProgressIndicator loadingProgressbar;

  @NonNull
  public final TextView loadingTitleMent;

  /**
   * Holds the root itself, not a child looked up by ID; it is identical to what getRoot returns.
   */
  @NonNull
  public final RelativeLayout loadingparentview;

  /**
   * Private constructor; bind is its only caller, so every field is non-null once built.
   */
  private LoadingparentviewKneeBinding(@NonNull RelativeLayout rootView,
      @NonNull LottieAnimationView checkLoading, @NonNull TextView loadingMent,
      @NonNull TextView loadingPercent, @NonNull CircularProgressIndicator loadingProgressbar,
      @NonNull TextView loadingTitleMent, @NonNull RelativeLayout loadingparentview) {
    this.rootView = rootView;
    this.checkLoading = checkLoading;
    this.loadingMent = loadingMent;
    this.loadingPercent = loadingPercent;
    this.loadingProgressbar = loadingProgressbar;
    this.loadingTitleMent = loadingTitleMent;
    this.loadingparentview = loadingparentview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadingparentviewKneeBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form: null parent and no attach, leaving placement to the caller via getRoot.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadingparentviewKneeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed to false here; attachment, if wanted, happens through addView below,
    // so the root is already in the parent before bind runs.
    View root = inflater.inflate(R.layout.loadingparentview_knee, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadingparentviewKneeBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first one missing is reported by its ID.
    int id;
    missingId: {
      // If check_loading is absent, no other lookup runs; id takes its value and control jumps
      // past the return to the throw.
      LottieAnimationView checkLoading = ViewBindings.findChildViewById(rootView, R.id.check_loading);
      if (checkLoading == null) {
        id = R.id.check_loading;
        break missingId;
      }

      TextView loadingMent = ViewBindings.findChildViewById(rootView, R.id.loading_ment);
      if (loadingMent == null) {
        id = R.id.loading_ment;
        break missingId;
      }

      TextView loadingPercent = ViewBindings.findChildViewById(rootView, R.id.loading_percent);
      if (loadingPercent == null) {
        id = R.id.loading_percent;
        break missingId;
      }

      CircularProgressIndicator loadingProgressbar = ViewBindings.findChildViewById(rootView, R.id.loading_progressbar);
      if (loadingProgressbar == null) {
        id = R.id.loading_progressbar;
        break missingId;
      }

      TextView loadingTitleMent = ViewBindings.findChildViewById(rootView, R.id.loading_title_ment);
      if (loadingTitleMent == null) {
        id = R.id.loading_title_ment;
        break missingId;
      }

      // The root is cast only after all five lookups pass; a root that is not a RelativeLayout
      // then fails with ClassCastException instead of the missing-ID message.
      RelativeLayout loadingparentview = (RelativeLayout) rootView;

      return new LoadingparentviewKneeBinding((RelativeLayout) rootView, checkLoading, loadingMent,
          loadingPercent, loadingProgressbar, loadingTitleMent, loadingparentview);
    }
    // The name comes in full form, e.g. "com.cyvizo.pet:id/check_loading".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
