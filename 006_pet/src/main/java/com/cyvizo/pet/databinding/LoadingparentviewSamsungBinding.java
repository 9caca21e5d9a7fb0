/*
 * Binds the loadingparentview_samsung layout to typed fields, with the same flow as the
 * loadingparentview_s binding except that the two check views are typed as LibraryLottieView. An
 * inflate overload builds the tree from the layout and calls bind. bind finds nine required
 * children by id under the root and hands them, plus the root, to the private constructor. The
 * root RelativeLayout is stored both as rootView and as loadingparentview.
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
import com.cyvizo.pet.util.LibraryLottieView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class LoadingparentviewSamsungBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView cameraLoadingTitle1Txt;

  /**
   * The view under check_loading must be a LibraryLottieView or a subclass of it, or bind throws
   * ClassCastException when assigning it.
   */
  @NonNull
  public final LibraryLottieView checkLoading;

  @NonNull
  public final LibraryLottieView checkLoadingCat;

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
   * Filled by casting the root view rather than by an id lookup, so it and getRoot() return the
   * same object.
   */
  @NonNull
  public final RelativeLayout loadingparentview;

  private LoadingparentviewSamsungBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView cameraLoadingTitle1Txt, @NonNull LibraryLottieView checkLoading,
      @NonNull LibraryLottieView checkLoadingCat, @NonNull ImageView loadingMark,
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

  @NonNull
  public static LoadingparentviewSamsungBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no container layout params, and the root is returned detached for the
    // caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadingparentviewSamsungBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater; the parent only supplies layout params.
    // The addView below does the attaching, and it throws NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.loadingparentview_samsung, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadingparentviewSamsungBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so the first missing view can be reported by name.
    int id;
    // Any null lookup breaks to the throw below with id left on the missing view. The order is
    // fixed, so only the first absent id is reported: with loading_mark missing, the message names
    // it and its five successors go unchecked.
    missingId: {
      id = R.id.camera_loading_title1_txt;
      // Searches the root's children and their subtrees but not the root itself. A null result
      // means no such id, while a view of the wrong class surfaces as ClassCastException on
      // assignment.
      TextView cameraLoadingTitle1Txt = ViewBindings.findChildViewById(rootView, id);
      if (cameraLoadingTitle1Txt == null) {
        break missingId;
      }

      id = R.id.check_loading;
      LibraryLottieView checkLoading = ViewBindings.findChildViewById(rootView, id);
      if (checkLoading == null) {
        break missingId;
      }

      id = R.id.check_loading_cat;
      LibraryLottieView checkLoadingCat = ViewBindings.findChildViewById(rootView, id);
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

      // Cast after all lookups, so a root that is not a RelativeLayout throws ClassCastException
      // only once every child was found.
      RelativeLayout loadingparentview = (RelativeLayout) rootView;

      return new LoadingparentviewSamsungBinding((RelativeLayout) rootView, cameraLoadingTitle1Txt,
          checkLoading, checkLoadingCat, loadingMark, loadingMent, loadingPercent,
          loadingPercentUnit, loadingProgressbar, loadingTitleMent, loadingparentview);
    }
    // Resolves the id to its resource name for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
