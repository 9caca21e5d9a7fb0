/*
 * Shows a two-page guide screen built on a ViewPager2 with two tab labels. onCreate first decides
 * whether the user is Korean. It then reads the pet type, the load type and the starting tab from
 * the launching intent, and hands this activity to the pager adapter, the page-change callback and
 * both tab click listeners. The title text is chosen from the load type. The close button and the
 * back key both finish with a slide-out animation, which is skipped on devices whose model name
 * contains "A23".
 */
package com.cyvizo.pet.activity.check;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.TextView;

import androidx.core.os.ConfigurationCompat;
import androidx.core.os.LocaleListCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.cyvizo.pet.R;

import java.util.Locale;

import base.CheckBaseActivity;

public class GuideActivity extends CheckBaseActivity {
  public String petType;
  public String loadType;
  /**
   * Starting page comes from the "isTab2" extra; when the extra is absent it defaults to false,
   * which opens the first page.
   */
  public boolean isTab2;
  public ViewPager2 viewPager;
  public TextView tab1Text;
  public TextView tab2Text;
  public View underline1;
  public View underline2;
  /**
   * Set before the pager adapter is attached, and stays false when neither the locale nor the
   * keyboard reports Korean.
   */
  public boolean isKorean;
  public TextView titleView;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_diag_guide);

    // Korean if either the UI locale or the current keyboard language is Korean
    LocaleListCompat locales = ConfigurationCompat.getLocales(getResources().getConfiguration());
    // Only the language subtag of the first preferred locale is compared, so "ko-KR" and "ko" both
    // give "ko".
    String userLang = locales.get(0).getLanguage();
    if (userLang.equals("ko")) {
      isKorean = true;
    } else {
      InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      if (imm != null) {
        InputMethodSubtype imeSubtype = imm.getCurrentInputMethodSubtype();
        if (imeSubtype != null) {
          // From API 28 the subtype returns a language tag directly; older releases give a locale
          // string such as "ko_KR", whose underscores become hyphens so that Locale.forLanguageTag
          // can parse it as "ko-KR".
          String languageTag =
              Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                  ? imeSubtype.getLanguageTag()
                  : imeSubtype.getLocale().replace('_', '-');
          Locale currentLocale = Locale.forLanguageTag(languageTag);
          isKorean = currentLocale.getLanguage().equals("ko");
        }
      }
    }

    petType = getIntent().getStringExtra("petType");
    loadType = getIntent().getStringExtra("loadType");

    viewPager = findViewById(R.id.view_pager);
    tab1Text = findViewById(R.id.tab1_txt);
    tab2Text = findViewById(R.id.tab2_txt);
    underline1 = findViewById(R.id.select_under1);
    underline2 = findViewById(R.id.select_under2);
    isTab2 = getIntent().getBooleanExtra("isTab2", false);

    // Both tab listeners get this same pager reference, so a tab click can change the page it
    // shows.
    ViewPager2 pager = viewPager;
    pager.setAdapter(new GuidePagerAdapter(this, this));
    viewPager.registerOnPageChangeCallback(new GuidePageChangeCallback(this));

    tab1Text.setOnClickListener(new Tab1ClickListener(this, pager));
    tab2Text.setOnClickListener(new Tab2ClickListener(this, pager));

    // Runs after setAdapter so the pages exist when the starting item is chosen; item 1 is the
    // second tab.
    if (isTab2) {
      viewPager.setCurrentItem(1);
    } else {
      viewPager.setCurrentItem(0);
    }

    findViewById(R.id.top_close)
        .setOnClickListener(
            v -> {
              finish();
              // finish() has already been called; on matching models the custom slide is skipped
              // and the system's default transition is used.
              if (Build.MODEL.contains("A23")) return;
              overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            });

    titleView = findViewById(R.id.guide_title);
    // Any load type other than these four leaves the title that the layout supplies.
    if (loadType.equals("EYE")) {
      titleView.setText(getString(R.string.guide_eye_1));
    } else if (loadType.equals("SKIN")) {
      titleView.setText(getString(R.string.guide_skin_1));
    } else if (loadType.equals("JOINT")) {
      titleView.setText(getString(R.string.guide_joint_1));
    } else if (loadType.equals("TOOTH")) {
      titleView.setText(getString(R.string.guide_tooth_1));
    }
  }

  /**
   * Does the same as the close button: it finishes without calling super and applies the same
   * model-dependent slide-out.
   */
  public final void onBackPressed() {
    finish();
    if (Build.MODEL.contains("A23")) return;
    overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
  }
}
