/*
 * Click handler for the second guide tab. It dims tab 1 to #b4b4b4 and hides its underline, gives
 * tab 2 #191919 text and its underline, then moves the pager to page 1, matching what
 * GuidePageChangeListener shows for that page.
 */
package app.camera.ui;

import android.graphics.Color;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.cyvizo.pet.activity.check.EyeGuideActivity;

public final class GuideSecondTabListener implements View.OnClickListener {
    public final EyeGuideActivity activity;
    
    public final ViewPager2 ppGuide;
    
    public GuideSecondTabListener(EyeGuideActivity activity, ViewPager2 ppGuide) {
        this.activity = activity;
        this.ppGuide = ppGuide;
    }

    @Override
    public void onClick(View v) {
        activity.tab1_txt.setTextColor(Color.parseColor("#b4b4b4"));
        activity.tab2_txt.setTextColor(Color.parseColor("#191919"));
        activity.select_under1.setVisibility(View.GONE);
        activity.select_under2.setVisibility(View.VISIBLE);
        ppGuide.setCurrentItem(1);
    }
}
