/*
 * Binds the loadingparentview_s layout to typed fields so callers reach its views without repeated
 * lookups. Either inflate overload builds the view tree and hands its root to bind. bind looks up
 * nine required children by id and passes them, with the root, to the private constructor. The
 * resulting binding is immutable, and it holds the root RelativeLayout twice, as rootView and as
 * loadingparentview.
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

public final class LoadingparentviewSBinding implements ViewBinding {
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
   * Not looked up by id: bind fills it by casting the root itself, so it is the same object
   * getRoot returns.
   */
  @NonNull
  public final RelativeLayout loadingparentview;

  private LoadingparentviewSBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView cameraLoadingTitle1Txt, @NonNull LottieAnimationView checkLoading,
      @NonNull LottieAnimationView checkLoadingCat, @NonNull ImageView loadingMark,
      @NonNull TextView loadingMent, @NonNull TextView loadingPercent,
      @NonNull TextView loadingPercentUnit, @NonNull CircularProgressIndicator loadingProgressbar,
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

  /**
   * Passes a null parent, so the root gets no layout params from a container and stays detached
   * until the caller adds getRoot() somewhere.
   */
  @NonNull
  public static LoadingparentviewSBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadingparentviewSBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the inflater can create layout params for the root. Attaching is
    // refused here and done below by hand, so attachToParent true with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.loadingparentview_s, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadingparentviewSBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so the first missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this block, skipping the return and reaching the throw with id
    // still set to the view not found. Lookups run in a fixed order, so only the first missing
    // view is named: with check_loading absent, the seven later ids are never searched.
    missingId: {
      id = R.id.camera_loading_title1_txt;
      // findChildViewById searches below the root, not the root itself, and yields null when no
      // child has the id. A view of a different class under that id fails the assignment with
      // ClassCastException rather than being reported as missing.
      TextView cameraLoadingTitle1Txt = ViewBindings.findChildViewById(rootView, id);
      if (cameraLoadingTitle1Txt == null) {
        break missingId;
      }

      id = R.id.check_loading;
      LottieAnimationView checkLoading = ViewBindings.findChildViewById(rootView, id);
      if (checkLoading == null) {
        break missingId;
      }

      id = R.id.check_loading_cat;
      LottieAnimationView checkLoadingCat = ViewBindings.findChildViewById(rootView, id);
      if (checkLoadingCat == null) {
        break missingId;
      }

      id = R.id.loading_mark;
      ImageView loadingMark = ViewBindings.findChildViewById(rootView, id);
      if (loadingMark == null) {
        break missingId;
      }

      id = R.id.loading_ment;
      TextView loadingMent = ViewBindings.findChildViewById(rootView, id);
      if (loadingMent == null) {
        break missingId;
      }

      id = R.id.loading_percent;
      TextView loadingPercent = ViewBindings.findChildViewById(rootView, id);
      if (loadingPercent == null) {
        break missingId;
      }

      id = R.id.loading_percent_unit;
      TextView loadingPercentUnit = ViewBindings.findChildViewById(rootView, id);
      if (loadingPercentUnit == null) {
        break missingId;
      }

      id = R.id.loading_progressbar;
      CircularProgressIndicator loadingProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgressbar == null) {
        break missingId;
      }

      id = R.id.loading_title_ment;
      TextView loadingTitleMent = ViewBindings.findChildViewById(rootView, id);
      if (loadingTitleMent == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; any other class throws ClassCastException here, only
      // after all nine lookups have passed.
      RelativeLayout loadingparentview = (RelativeLayout) rootView;

      return new LoadingparentviewSBinding((RelativeLayout) rootView, cameraLoadingTitle1Txt,
          checkLoading, checkLoadingCat, loadingMark, loadingMent, loadingPercent,
          loadingPercentUnit, loadingProgressbar, loadingTitleMent, loadingparentview);
    }
    // Converts the numeric id into its full resource name so the message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
