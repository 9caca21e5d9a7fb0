package app.camera.ui;

import android.graphics.Color;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.cyvizo.pet.activity.check.EyeGuideActivity;

/**
 * Selects the first guide tab when clicked.
 */
public final class GuideFirstTabListener implements View.OnClickListener {
    public final EyeGuideActivity activity;
    
    public final ViewPager2 ppGuide;

    public GuideFirstTabListener(EyeGuideActivity activity, ViewPager2 ppGuide) {
        this.activity = activity;
        this.ppGuide = ppGuide;
    }

    @Override
    public void onClick(View v) {
        // Styles the tabs before switching pages, so they still update when page 0 is already
        // current and no page-selected callback fires.
        activity.firstTabTitle.setTextColor(Color.parseColor("#191919"));
        activity.secondTabTitle.setTextColor(Color.parseColor("#b4b4b4"));
        activity.firstTabIndicator.setVisibility(View.VISIBLE);
        activity.secondTabIndicator.setVisibility(View.GONE);
        ppGuide.setCurrentItem(0);
    }
}
