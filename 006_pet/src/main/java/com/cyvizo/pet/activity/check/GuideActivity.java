/*
 * Hosts a two-page guide for one check type, chosen by the "loadType" extra (EYE, SKIN, JOINT or
 * TOOTH), with two tab labels kept in step with a ViewPager2. ViewPagerAdapter creates each page's
 * fragment from loadType and passes it the "petType" extra and the isKorea result. Page swipes and
 * tab taps restyle the tabs the same way, and the "isTab2" extra picks the starting page. loadType
 * must be non-null, because both the title choice and the adapter call equals on it.
 */
package com.cyvizo.pet.activity.check;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.os.ConfigurationCompat;
import androidx.core.os.LocaleListCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.cyvizo.pet.R;
import com.cyvizo.pet.activity.check.fragment.FragmentEyeOne;
import com.cyvizo.pet.activity.check.fragment.FragmentEyeTwo;
import com.cyvizo.pet.activity.check.fragment.FragmentJointOne;
import com.cyvizo.pet.activity.check.fragment.FragmentJointTwo;
import com.cyvizo.pet.activity.check.fragment.FragmentSkinOne;
import com.cyvizo.pet.activity.check.fragment.FragmentSkinTwo;
import com.cyvizo.pet.activity.check.fragment.FragmentToothOne;
import com.cyvizo.pet.activity.check.fragment.FragmentToothTwo;
import com.cyvizo.pet.vet.BaseActivity;

import java.util.Locale;

public class GuideActivity extends BaseActivity {
    RelativeLayout top_close;
    ViewPager2 viewPager;
    TextView tab1_txt, tab2_txt, guide_title;
    View select_under1, select_under2;
    boolean isTab2;
    String petType, loadType;
    /**
     * Computed once in onCreate and handed to every fragment the adapter creates.
     */
    boolean isKoreaLang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_diag_guide);

        isKoreaLang = isKorea(this);

        petType = getIntent().getStringExtra("petType");
        loadType = getIntent().getStringExtra("loadType");

        viewPager = (ViewPager2) findViewById(R.id.view_pager);
        tab1_txt = findViewById(R.id.tab1_txt);
        tab2_txt = findViewById(R.id.tab2_txt);
        select_under1 = findViewById(R.id.select_under1);
        select_under2 = findViewById(R.id.select_under2);

        // The default of false opens the first page.
        isTab2 = getIntent().getBooleanExtra("isTab2", false);


        setupViewPager(viewPager);

        top_close = findViewById(R.id.top_close);
        top_close.setOnClickListener(v -> {
            finish();
            // On devices whose model string contains "A23", the slide-out animation is skipped and
            // the default transition plays.
            if (!Build.MODEL.contains("A23")) {
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            }
        });

        guide_title = findViewById(R.id.guide_title);

        // Any other loadType value leaves the title text from the layout unchanged.
        if (loadType.equals("EYE")) {
            guide_title.setText(getString(R.string.guide_eye_1));
        } else if (loadType.equals("SKIN")) {
            guide_title.setText(getString(R.string.guide_skin_1));
        } else if (loadType.equals("JOINT")) {
            guide_title.setText(getString(R.string.guide_joint_1));
        } else if (loadType.equals("TOOTH")) {
            guide_title.setText(getString(R.string.guide_tooth_1));
        }


    }


    @Override
    public void onBackPressed() {
        finish();
        if (!Build.MODEL.contains("A23")) {
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }
    }


    /**
     * Attaches the adapter, a page-change callback and two tab click listeners to the pager, then
     * selects the starting page.
     */
    private void setupViewPager(ViewPager2 viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(this);
        viewPager.setAdapter(adapter);

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Page 0 highlights tab 1 with dark text and a visible underline and greys tab 2.
                // Every other page does the reverse.
                if (position == 0) {
                    tab1_txt.setTextColor(Color.parseColor("#191919"));
                    tab2_txt.setTextColor(Color.parseColor("#b4b4b4"));

                    select_under1.setVisibility(View.VISIBLE);
                    select_under2.setVisibility(View.GONE);
                } else {
                    tab1_txt.setTextColor(Color.parseColor("#b4b4b4"));
                    tab2_txt.setTextColor(Color.parseColor("#191919"));

                    select_under1.setVisibility(View.GONE);
                    select_under2.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });

        tab1_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tab tap applies the styling immediately and then moves the pager, whose
                // onPageSelected applies the same styling again.
                tab1_txt.setTextColor(Color.parseColor("#191919"));
                tab2_txt.setTextColor(Color.parseColor("#b4b4b4"));

                select_under1.setVisibility(View.VISIBLE);
                select_under2.setVisibility(View.GONE);
                viewPager.setCurrentItem(0);
            }
        });

        tab2_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tab1_txt.setTextColor(Color.parseColor("#b4b4b4"));
                tab2_txt.setTextColor(Color.parseColor("#191919"));

                select_under1.setVisibility(View.GONE);
                select_under2.setVisibility(View.VISIBLE);

                viewPager.setCurrentItem(1);
            }
        });

        // When isTab2 is true the pager opens on the second page, and the callback registered
        // above restyles the tabs for it.
        if (isTab2) {
            viewPager.setCurrentItem(1);
        } else {
            viewPager.setCurrentItem(0);
        }


    }


    //FragmentStateAdapter에는 FragmentActivity나 그 FragmentActivity를 상속받는 FragmentManager를 파라미터로 받아야한다.
    class ViewPagerAdapter extends FragmentStateAdapter {
        public ViewPagerAdapter(FragmentActivity fa) {
            super(fa);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Any loadType other than EYE, SKIN or JOINT falls through to the tooth fragments.
            // Position 1 gives the second fragment of each pair, and any other position gives the
            // first.
            if (loadType.equals("EYE")) {
                if (position == 1) {
                    return new FragmentEyeTwo(petType, isKoreaLang);
                } else {
                    return new FragmentEyeOne(petType, isKoreaLang);
                }
            } else if (loadType.equals("SKIN")) {
                if (position == 1) {
                    return new FragmentSkinTwo(petType, isKoreaLang);
                } else {
                    return new FragmentSkinOne(petType, isKoreaLang);
                }

            } else if (loadType.equals("JOINT")) {
                if (position == 1) {
                    return new FragmentJointTwo(petType, isKoreaLang);
                } else {
                    return new FragmentJointOne(petType, isKoreaLang);
                }
            } else {
                if (position == 1) {
                    return new FragmentToothTwo(petType, isKoreaLang);
                } else {
                    return new FragmentToothOne(petType, isKoreaLang);
                }
            }


        }

        @Override
        public int getItemCount() {
            // The count is fixed at two pages to match the two tab labels.
            return 2;
        }
    }


    /**
     * Returns true when the first configured locale's language is Korean. Otherwise it falls back
     * to the language of the current keyboard subtype, and returns false when the input method
     * manager or a current subtype is unavailable.
     */
    public static boolean isKorea(Context context) {
        LocaleListCompat locales = ConfigurationCompat.getLocales(context.getResources().getConfiguration());
        Locale currentLocale = locales.get(0); // 기기설정 언어 얻기.
        // new Locale("ko").getLanguage() yields "ko", so device locales such as "ko" and "ko-KR"
        // both match.
        if (currentLocale.getLanguage().equals(new Locale("ko").getLanguage())) {
            return true;
        }

        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            InputMethodSubtype ims = imm.getCurrentInputMethodSubtype();
            if (ims != null) {
                String localeString = "";
                // From API 28 the subtype gives a BCP 47 tag directly. Older subtypes give strings
                // such as "ko_KR", which become "ko-KR" so that forLanguageTag can parse them.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    localeString = ims.getLanguageTag();
                } else {
                    localeString = ims.getLocale().replace('_', '-');
                }

                Locale keyboardLocale = Locale.forLanguageTag(localeString);
                return keyboardLocale.getLanguage().equals(new Locale("ko").getLanguage());
            }
        }

        return false;
    }
}
