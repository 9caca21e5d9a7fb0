/*
 * Binds the loadingparentview layout, a RelativeLayout root holding nine required children: five
 * text views, two Lottie animation views, an image view and a circular progress indicator. inflate
 * builds the tree and passes it to bind, which looks the children up in a fixed order and fails on
 * the first absent one, so a layout lacking several IDs reports only the earliest in that order.
 * The resulting instance holds every child as a public final field and exposes the root both
 * through getRoot and as the loadingparentview field.
 */
package com.cyvizo.pet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvizo.pet.R;
import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class LoadingparentviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView cameraLoadingTitle1Txt;

  @NonNull
  public final LottieAnimationView checkLoading;

  @NonNull
  public final LottieAnimationView checkLoadingCat;

  @NonNull
  public final ImageView loadingMark;

  @NonNull
  public final TextView loadingMent;

  @NonNull
  public final TextView loadingPercent;

  @NonNull
  public final TextView loadingPercentUnit;

  @NonNull
  public final CircularProgressIndicator loadingProgressbar;

  @NonNull
  public final TextView loadingTitleMent;

  /**
   * Not a child view: bind fills it with the root itself, so it is the same object getRoot
   * returns.
   */
  @NonNull
  public final RelativeLayout loadingparentview;

  /**
   * Private, so instances come only from bind, which passes in views it has already checked for
   * null.
   */
  private LoadingparentviewBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView cameraLoadingTitle1Txt, @NonNull LottieAnimationView checkLoading,
      @NonNull LottieAnimationView checkLoadingCat, @NonNull ImageView loadingMark,
      @NonNull TextView loadingMent, @NonNull TextView loadingPercent,
      @NonNull TextView loadingPercentUnit,
      @NonNull CircularProgressIndicator loadingProgressbar,
      @NonNull TextView loadingTitleMent, @NonNull RelativeLayout loadingparentview) {
    this.rootView = rootView;
    this.cameraLoadingTitle1Txt = cameraLoadingTitle1Txt;
    this.checkLoading = checkLoading;
    this.checkLoadingCat = checkLoadingCat;
    this.loadingMark = loadingMark;
    this.loadingMent = loadingMent;
    this.loadingPercent = loadingPercent;
    this.loadingPercentUnit = loadingPercentUnit;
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
  public static LoadingparentviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadingparentviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The one-argument inflate passes null here, so the root gets no layout params from a parent
    // until the caller adds it.
    View root = inflater.inflate(R.layout.loadingparentview, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadingparentviewBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first one missing is reported by its ID.
    int id;
    missingId: {
      // Each lookup checks for null only; the assignment to a typed local goes through the generic
      // return of findChildViewById, so a view of another class under this ID fails with
      // ClassCastException rather than the missing-ID error.
      TextView cameraLoadingTitle1Txt = ViewBindings.findChildViewById(rootView, R.id.camera_loading_title1_txt);
      if (cameraLoadingTitle1Txt == null) {
        id = R.id.camera_loading_title1_txt;
        break missingId;
      }

      LottieAnimationView checkLoading = ViewBindings.findChildViewById(rootView, R.id.check_loading);
      if (checkLoading == null) {
        id = R.id.check_loading;
        break missingId;
      }

      // Example: if check_loading_cat is absent, the two earlier lookups succeed, id is set to its
      // ID, and the exception names check_loading_cat even if loading_mark is absent too.
      LottieAnimationView checkLoadingCat = ViewBindings.findChildViewById(rootView, R.id.check_loading_cat);
      if (checkLoadingCat == null) {
        id = R.id.check_loading_cat;
        break missingId;
      }

      ImageView loadingMark = ViewBindings.findChildViewById(rootView, R.id.loading_mark);
      if (loadingMark == null) {
        id = R.id.loading_mark;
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

      TextView loadingPercentUnit = ViewBindings.findChildViewById(rootView, R.id.loading_percent_unit);
      if (loadingPercentUnit == null) {
        id = R.id.loading_percent_unit;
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

      // Same cast as the constructor's first argument, so both fields refer to one RelativeLayout.
      RelativeLayout loadingparentview = (RelativeLayout) rootView;

      return new LoadingparentviewBinding((RelativeLayout) rootView, cameraLoadingTitle1Txt,
          checkLoading, checkLoadingCat, loadingMark, loadingMent, loadingPercent,
          loadingPercentUnit, loadingProgressbar, loadingTitleMent, loadingparentview);
    }
    // The name comes in full form, e.g. "com.cyvizo.pet:id/loading_ment".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
