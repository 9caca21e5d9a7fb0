package com.cyvizo.pet.activity.check;

import com.cyvizo.pet.check.ToothCameraActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.viewpager.widget.ViewPager;

import com.cyvizo.pet.R;

/**
 * On each page change, replays the loading overlay for that page and moves the indicator dots.
 */
public final class ToothPageChangeListener implements ViewPager.OnPageChangeListener {

    public final ToothCameraActivity activity;

    public ToothPageChangeListener(ToothCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageScrolled(int i, float f, int i3) {
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
    }

    @Override
    public final void onPageSelected(final int i) {

        // Same 500 ms show and 3200 ms hide timing as page 0 in ToothDiagnosisPagerAdapter. The
        // views come from instantiateItem, so the page must already be instantiated.
        activity.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                Animation loadAnimation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.alpha2);
                activity.firstLoadingImages[i].startAnimation(loadAnimation);
                activity.firstLoadingImages[i].setVisibility(View.VISIBLE);
                activity.secondLoadingImages[i].startAnimation(loadAnimation);
                activity.secondLoadingImages[i].setVisibility(View.VISIBLE);
            }
        }, 500L);

        activity.handler.postDelayed(new Runnable(){
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                activity.firstLoadingImages[i].setVisibility(View.GONE);
                activity.firstLoadingImages[i].clearAnimation();
                activity.secondLoadingImages[i].setVisibility(View.GONE);
                activity.secondLoadingImages[i].clearAnimation();
            }
        }, 3200L);

        // selectedIndicators must be at least as long as unselectedIndicators. Only the dot at the
        // selected index shows its selected state.
        if (activity.unselectedIndicators.length > 0) {
            for (int i2 = 0; i2 < activity.unselectedIndicators.length; i2++) {
                if (i2 == i) {
                    activity.selectedIndicators[i2].setVisibility(View.VISIBLE);
                    activity.unselectedIndicators[i2].setVisibility(View.GONE);
                } else {
                    activity.selectedIndicators[i2].setVisibility(View.GONE);
                    activity.unselectedIndicators[i2].setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
