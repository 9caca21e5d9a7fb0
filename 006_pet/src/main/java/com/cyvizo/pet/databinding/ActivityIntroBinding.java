/*
 * Holds typed references to every required view of the activity_intro layout under a
 * ConstraintLayout root. These include region selectors, per-test buttons, a notice popup, contact
 * views, a progress bar, a result text, a scroll view and an animation view. The inflate overloads
 * build the tree and hand the root to bind. bind resolves all twenty-one children in a fixed order
 * and stops at the first one missing. A complete binding is built only when every lookup succeeds.
 * Callers then reach the views through the final public fields, which never change after
 * construction.
 */
package com.cyvizo.pet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvizo.pet.R;
import com.cyvizo.pet.util.LibraryLottieView;

public final class ActivityIntroBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView confirmNotice;

  @NonNull
  public final TextView contactText;

  @NonNull
  public final LinearLayout contactView;

  @NonNull
  public final Button eyecatBtn;

  @NonNull
  public final Button eyedogBtn;

  @NonNull
  public final Button jointBtn;

  @NonNull
  public final LinearLayout koreaSelect;

  @NonNull
  public final ImageView logoIcon;

  /**
   * Declared as the app's own LibraryLottieView type, so the layout element with id lottie_dog
   * must be that class or a subclass for the typed lookup to hold.
   */
  @NonNull
  public final LibraryLottieView lottieDog;

  @NonNull
  public final TextView noticeContent;

  @NonNull
  public final RelativeLayout noticePop;

  @NonNull
  public final TextView noticeTitle;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * The name matches the layout id reuslt exactly; renaming either one alone breaks the lookup in
   * bind.
   */
  @NonNull
  public final TextView reuslt;

  @NonNull
  public final NestedScrollView scrollview;

  @NonNull
  public final LinearLayout selectView;

  @NonNull
  public final Button send;

  @NonNull
  public final Button skindogBtn;

  @NonNull
  public final Button toothcatBtn;

  @NonNull
  public final Button toothdogBtn;

  @NonNull
  public final LinearLayout usaSelect;

  /**
   * Parameters follow the same order as the lookups in bind. Adding a view means changing the
   * field list, this signature and the call in bind together.
   */
  private ActivityIntroBinding(@NonNull ConstraintLayout rootView, @NonNull TextView confirmNotice,
      @NonNull TextView contactText, @NonNull LinearLayout contactView, @NonNull Button eyecatBtn,
      @NonNull Button eyedogBtn, @NonNull Button jointBtn, @NonNull LinearLayout koreaSelect,
      @NonNull ImageView logoIcon, @NonNull LibraryLottieView lottieDog,
      @NonNull TextView noticeContent, @NonNull RelativeLayout noticePop,
      @NonNull TextView noticeTitle, @NonNull ProgressBar progressBar, @NonNull TextView reuslt,
      @NonNull NestedScrollView scrollview, @NonNull LinearLayout selectView, @NonNull Button send,
      @NonNull Button skindogBtn, @NonNull Button toothcatBtn, @NonNull Button toothdogBtn,
      @NonNull LinearLayout usaSelect) {
    this.rootView = rootView;
    this.confirmNotice = confirmNotice;
    this.contactText = contactText;
    this.contactView = contactView;
    this.eyecatBtn = eyecatBtn;
    this.eyedogBtn = eyedogBtn;
    this.jointBtn = jointBtn;
    this.koreaSelect = koreaSelect;
    this.logoIcon = logoIcon;
    this.lottieDog = lottieDog;
    this.noticeContent = noticeContent;
    this.noticePop = noticePop;
    this.noticeTitle = noticeTitle;
    this.progressBar = progressBar;
    this.reuslt = reuslt;
    this.scrollview = scrollview;
    this.selectView = selectView;
    this.send = send;
    this.skindogBtn = skindogBtn;
    this.toothcatBtn = toothcatBtn;
    this.toothdogBtn = toothdogBtn;
    this.usaSelect = usaSelect;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIntroBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent, so the root's XML layout parameters are not resolved against a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so that the returned view is the layout root, which bind needs. When
    // attachToParent is true, parent must be non-null, because addView is called on it directly.
    View root = inflater.inflate(R.layout.activity_intro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIntroBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each step writes the id before the lookup, so after a break the variable names exactly the
    // view that failed. For example, if every view up to koreaSelect resolves but logo_icon is
    // absent, id equals R.id.logo_icon. Views after the first missing one are never searched, so
    // the message reports only one id even if several are missing.
    missingId: {
      id = R.id.confirm_notice;
      TextView confirmNotice = ViewBindings.findChildViewById(rootView, id);
      if (confirmNotice == null) {
        break missingId;
      }

      id = R.id.contact_text;
      TextView contactText = ViewBindings.findChildViewById(rootView, id);
      if (contactText == null) {
        break missingId;
      }

      id = R.id.contact_view;
      LinearLayout contactView = ViewBindings.findChildViewById(rootView, id);
      if (contactView == null) {
        break missingId;
      }

      id = R.id.eyecatBtn;
      Button eyecatBtn = ViewBindings.findChildViewById(rootView, id);
      if (eyecatBtn == null) {
        break missingId;
      }

      id = R.id.eyedogBtn;
      Button eyedogBtn = ViewBindings.findChildViewById(rootView, id);
      if (eyedogBtn == null) {
        break missingId;
      }

      id = R.id.joint_btn;
      Button jointBtn = ViewBindings.findChildViewById(rootView, id);
      if (jointBtn == null) {
        break missingId;
      }

      id = R.id.korea_select;
      LinearLayout koreaSelect = ViewBindings.findChildViewById(rootView, id);
      if (koreaSelect == null) {
        break missingId;
      }

      id = R.id.logo_icon;
      ImageView logoIcon = ViewBindings.findChildViewById(rootView, id);
      if (logoIcon == null) {
        break missingId;
      }

      id = R.id.lottie_dog;
      // findChildViewById is generic, so the result is assigned to the declared type without a
      // visible cast. A view with this id of another type fails at this assignment instead of
      // returning null.
      LibraryLottieView lottieDog = ViewBindings.findChildViewById(rootView, id);
      if (lottieDog == null) {
        break missingId;
      }

      id = R.id.notice_content;
      TextView noticeContent = ViewBindings.findChildViewById(rootView, id);
      if (noticeContent == null) {
        break missingId;
      }

      id = R.id.notice_pop;
      RelativeLayout noticePop = ViewBindings.findChildViewById(rootView, id);
      if (noticePop == null) {
        break missingId;
      }

      id = R.id.notice_title;
      TextView noticeTitle = ViewBindings.findChildViewById(rootView, id);
      if (noticeTitle == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // A view with id reuslt must exist. Unlike the other lookups, its id is spelled exactly as
      // the field name.
      id = R.id.reuslt;
      TextView reuslt = ViewBindings.findChildViewById(rootView, id);
      if (reuslt == null) {
        break missingId;
      }

      id = R.id.scrollview;
      NestedScrollView scrollview = ViewBindings.findChildViewById(rootView, id);
      if (scrollview == null) {
        break missingId;
      }

      id = R.id.select_view;
      LinearLayout selectView = ViewBindings.findChildViewById(rootView, id);
      if (selectView == null) {
        break missingId;
      }

      id = R.id.send;
      Button send = ViewBindings.findChildViewById(rootView, id);
      if (send == null) {
        break missingId;
      }

      id = R.id.skindogBtn;
      Button skindogBtn = ViewBindings.findChildViewById(rootView, id);
      if (skindogBtn == null) {
        break missingId;
      }

      id = R.id.toothcatBtn;
      Button toothcatBtn = ViewBindings.findChildViewById(rootView, id);
      if (toothcatBtn == null) {
        break missingId;
      }

      id = R.id.toothdogBtn;
      Button toothdogBtn = ViewBindings.findChildViewById(rootView, id);
      if (toothdogBtn == null) {
        break missingId;
      }

      id = R.id.usa_select;
      LinearLayout usaSelect = ViewBindings.findChildViewById(rootView, id);
      if (usaSelect == null) {
        break missingId;
      }

      // The root is cast only here, after all lookups succeed. A layout whose top-level view is
      // not a ConstraintLayout therefore fails at this point with ClassCastException rather than
      // with the missing-view message.
      return new ActivityIntroBinding((ConstraintLayout) rootView, confirmNotice, contactText,
          contactView, eyecatBtn, eyedogBtn, jointBtn, koreaSelect, logoIcon, lottieDog,
          noticeContent, noticePop, noticeTitle, progressBar, reuslt, scrollview, selectView, send,
          skindogBtn, toothcatBtn, toothdogBtn, usaSelect);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message.
    // It relies on the id belonging to rootView's resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
