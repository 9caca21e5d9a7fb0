/*
 * Binds the skin_guide layout: a LinearLayout root holding two TextViews, two plain Views, a
 * RelativeLayout and a ViewPager2. Both inflate overloads end in bind, which resolves the six IDs
 * in a fixed order and constructs the binding only once every view exists. A missing view stops
 * the lookups at that point and raises NullPointerException carrying its resource name, so no
 * partly filled binding is ever returned.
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

public final class ActivitySkinGuideBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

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
   * Only bind calls this, passing views that are all non-null; the root is kept privately and
   * exposed through getRoot.
   */
  private ActivitySkinGuideBinding(@NonNull LinearLayout rootView, @NonNull View selectUnder1,
      @NonNull View selectUnder2, @NonNull TextView tab1Txt, @NonNull TextView tab2Txt,
      @NonNull RelativeLayout topClose, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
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
  public static ActivitySkinGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySkinGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the layout's own root even when parent is given, which the
    // LinearLayout cast in bind needs; attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_skin_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySkinGuideBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      // These two are typed as plain View, so any widget with this ID satisfies the lookup, unlike
      // the TextView, RelativeLayout and ViewPager2 slots below.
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

      return new ActivitySkinGuideBinding((LinearLayout) rootView, selectUnder1, selectUnder2,
          tab1Txt, tab2Txt, topClose, viewPager);
    }
    // id names the last lookup tried, which is the first missing view; for example, if tab2_txt is
    // absent, the message reports it and top_close and view_pager are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
