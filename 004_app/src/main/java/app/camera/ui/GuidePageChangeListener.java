/*
 * Keeps the two guide tab headers in step with the pager. Whenever a page is selected, by swipe or
 * by setCurrentItem, the matching tab's text turns #191919 and its underline shows, while the
 * other tab turns #b4b4b4 and its underline is hidden. The two scroll callbacks only pass through
 * to the base class.
 */
package app.camera.ui;

import android.graphics.Color;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.cyvizo.pet.activity.check.EyeGuideActivity;

public final class GuidePageChangeListener extends ViewPager2.OnPageChangeCallback {
    
    public final EyeGuideActivity activity;

    public GuidePageChangeListener(EyeGuideActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);

        if (position == 0) {
            activity.tab1_txt.setTextColor(Color.parseColor("#191919"));
            activity.tab2_txt.setTextColor(Color.parseColor("#b4b4b4"));
            activity.select_under1.setVisibility(View.VISIBLE);
            activity.select_under2.setVisibility(View.GONE);

        } else {
            // Any position other than 0 counts as the second tab, so pages past index 1, if any,
            // also highlight tab 2.
            activity.tab1_txt.setTextColor(Color.parseColor("#b4b4b4"));
            activity.tab2_txt.setTextColor(Color.parseColor("#191919"));
            activity.select_under1.setVisibility(View.GONE);
            activity.select_under2.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        super.onPageScrollStateChanged(state);
    }
}
