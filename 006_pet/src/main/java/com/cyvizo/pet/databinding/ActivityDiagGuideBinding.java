/*
 * Binds the activity_diag_guide layout. It inflates the layout or takes an inflated root, then
 * finds seven views by ID: a title text, two plain views, two tab texts, a close container and a
 * ViewPager2. It keeps them as final fields with the LinearLayout root. bind checks the IDs in a
 * fixed order and throws on the first one not found, naming it.
 */
package com.cyvizo.pet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.cyvizo.pet.R;

public final class ActivityDiagGuideBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView guideTitle;

  /**
   * Typed as a plain View, so the layout may use any widget for this ID.
   */
  @NonNull
  public final View selectUnder1;

  @NonNull
  public final View selectUnder2;

  @NonNull
  public final TextView tab1Txt;

  @NonNull
  public final TextView tab2Txt;

  @NonNull
  public final RelativeLayout topClose;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Private; only bind creates instances, after all seven lookups have succeeded.
   */
  private ActivityDiagGuideBinding(@NonNull LinearLayout rootView, @NonNull TextView guideTitle,
      @NonNull View selectUnder1, @NonNull View selectUnder2, @NonNull TextView tab1Txt,
      @NonNull TextView tab2Txt, @NonNull RelativeLayout topClose, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.guideTitle = guideTitle;
    this.selectUnder1 = selectUnder1;
    this.selectUnder2 = selectUnder2;
    this.tab1Txt = tab1Txt;
    this.tab2Txt = tab2Txt;
    this.topClose = topClose;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDiagGuideBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root gets no layout params from a container and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDiagGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; with attachToParent true it must be non-null
    // for the addView below.
    View root = inflater.inflate(R.layout.activity_diag_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDiagGuideBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // id is set before each lookup, so a break reports the ID that failed, such as guide_title
      // if the title is absent.
      id = R.id.guide_title;
      TextView guideTitle = ViewBindings.findChildViewById(rootView, id);
      if (guideTitle == null) {
        break missingId;
      }

      id = R.id.select_under1;
      View selectUnder1 = ViewBindings.findChildViewById(rootView, id);
      if (selectUnder1 == null) {
        break missingId;
      }

      id = R.id.select_under2;
      View selectUnder2 = ViewBindings.findChildViewById(rootView, id);
      if (selectUnder2 == null) {
        break missingId;
      }

      id = R.id.tab1_txt;
      TextView tab1Txt = ViewBindings.findChildViewById(rootView, id);
      if (tab1Txt == null) {
        break missingId;
      }

      id = R.id.tab2_txt;
      TextView tab2Txt = ViewBindings.findChildViewById(rootView, id);
      if (tab2Txt == null) {
        break missingId;
      }

      id = R.id.top_close;
      RelativeLayout topClose = ViewBindings.findChildViewById(rootView, id);
      if (topClose == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root is cast directly, so the layout's root must be a LinearLayout.
      return new ActivityDiagGuideBinding((LinearLayout) rootView, guideTitle, selectUnder1,
          selectUnder2, tab1Txt, tab2Txt, topClose, viewPager);
    }
    // getResourceName turns the number into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
