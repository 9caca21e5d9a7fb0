/*
 * Shows a two-page skin guide in a ViewPager2 with a text tab and an underline for each page. The
 * adapter creates FragmentSkinOne for the first page and FragmentSkinTwo for the second, both
 * given the "petType" extra read in onCreate, so petType must be set before setupViewPager runs.
 * Swiping reports the new page through onPageSelected, which recolors the tabs and toggles the
 * underlines; tapping a tab does the same and then moves the pager. The close button finishes the
 * activity.
 */
package com.cyvizo.pet.activity.check;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.cyvizo.pet.R;
import com.cyvizo.pet.vet.BaseActivity;

public class SkinGuideActivity extends BaseActivity {

    ViewPager2 viewPager;
    RelativeLayout top_close;
    TextView tab1_txt, tab2_txt;
    View select_under1, select_under2;
    String petType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin_guide);

        // Below Android M the status bar is drawn black; setStatusBarColor takes effect only when
        // the window draws system bar backgrounds and the status bar is not translucent, which the
        // two flag calls ensure.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Window window = getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(android.R.color.black));
        }

        petType = getIntent().getStringExtra("petType");
        viewPager = findViewById(R.id.view_pager);

        tab1_txt = findViewById(R.id.tab1_txt);
        tab2_txt = findViewById(R.id.tab2_txt);

        select_under1 = findViewById(R.id.select_under1);
        select_under2 = findViewById(R.id.select_under2);

        // Runs after the tab texts and underlines are found, because the listeners registered
        // there use them.
        setupViewPager(viewPager);

        top_close = findViewById(R.id.top_close);

        top_close.setOnClickListener(v -> {
            finish();
        });
    }

    private void setupViewPager(ViewPager2 viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(this);
        viewPager.setAdapter(adapter);

        // Position 0 highlights the first tab and shows its underline, and any other position
        // highlights the second; #191919 marks the selected tab and #b4b4b4 the unselected one.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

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

        // Tab taps set the colors themselves because setCurrentItem on the page already shown
        // reports no page change, so onPageSelected would not run then.
        tab1_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tab1_txt.setTextColor(Color.parseColor("#191919"));
                tab2_txt.setTextColor(Color.parseColor("#b4b4b4"));
                select_under1.setVisibility(View.VISIBLE);
                select_under2.setVisibility(View.GONE);

                viewPager.setCurrentItem(0);
            }
        });

        tab2_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tab1_txt.setTextColor(Color.parseColor("#b4b4b4"));
                tab2_txt.setTextColor(Color.parseColor("#191919"));
                select_under1.setVisibility(View.GONE);
                select_under2.setVisibility(View.VISIBLE);

                viewPager.setCurrentItem(1);
            }
        });
    }

    class ViewPagerAdapter extends FragmentStateAdapter {

        public ViewPagerAdapter(FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {

            // Position 1 gives the second skin page; every other position, which with two pages
            // means 0, gives the first.
            if (position == 1) {
                return new FragmentSkinTwo(petType);

            } else {
                return new FragmentSkinOne(petType);
            }
        }

        @Override
        public int getItemCount() {
            return 2;
        }
    }
}
