/*
 * Shows an eye-photo guide as two swipeable pages under a two-tab header. The pet type, and a flag
 * that opens the second tab, come from the intent. setupViewPager installs an adapter that builds
 * FragmentOne for page 0 and FragmentTwo for page 1, and passes the pet type to both. Swiping and
 * tab taps both restyle the header, so the selected tab gets the first color and shows its
 * underline.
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

public class EyeGuideActivity extends BaseActivity {
    RelativeLayout top_close;
    ViewPager2 viewPager;
    public TextView tab1_txt,tab2_txt;
    public View select_under1,select_under2;
    String petType;
    /**
     * When true, the pager opens on the second page.
     */
    boolean isTab2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eye_guide);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Window window = getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // finally change the color
            window.setStatusBarColor(getResources().getColor(android.R.color.black));
        }
        petType = getIntent().getStringExtra("petType");
        isTab2 = getIntent().getBooleanExtra("isTab2",false);
        viewPager = findViewById(R.id.view_pager);
        tab1_txt = findViewById(R.id.tab1_txt);
        tab2_txt = findViewById(R.id.tab2_txt);
        select_under1 = findViewById(R.id.select_under1);
        select_under2 = findViewById(R.id.select_under2);
        setupViewPager(viewPager);
        top_close = findViewById(R.id.top_close);
        top_close.setOnClickListener(v -> finish());
    }
    /**
     * FragmentStateAdapter creates fragments on demand per position and may recreate them later.
     * The page count is fixed at two.
     */
    class ViewPagerAdapter extends FragmentStateAdapter {
        public ViewPagerAdapter(FragmentActivity fa) {
            super(fa);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Position 1 gets FragmentTwo. Position 0, and any other value, gets FragmentOne.
            if(position == 1)return new FragmentTwo(petType);
            return new FragmentOne(petType);
        }

        @Override
        public int getItemCount() {
            return 2;
        }
    }
    private void setupViewPager(ViewPager2 viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(this);
        viewPager.setAdapter(adapter);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if(position==0){
                    tab1_txt.setTextColor(Color.parseColor("#191919"));
                    tab2_txt.setTextColor(Color.parseColor("#b4b4b4"));

                    select_under1.setVisibility(View.VISIBLE);
                    select_under2.setVisibility(View.GONE);
                }
                else{
                    tab1_txt.setTextColor(Color.parseColor("#b4b4b4"));
                    tab2_txt.setTextColor(Color.parseColor("#191919"));

                    select_under1.setVisibility(View.GONE);
                    select_under2.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }

        });

        // The callback is registered before this jump, so it can restyle the header for the second
        // tab.
        if(isTab2){
            viewPager.setCurrentItem(1);
        }


        // A tab tap styles the header at once and then moves the pager. The page callback then
        // applies the same styling again.
        tab1_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
    }
}
