package com.cyvizo.pet.activity.check;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.viewpager.widget.ViewPager;

import com.cyvizo.pet.R;

/**
 * Runs each time the pager settles on a page: shows that page's loading dots and marks the
 * matching indicator.
 */
public final class EyePageChangeListener implements ViewPager.OnPageChangeListener {
    public final EyeCameraActivity activity;

    public EyePageChangeListener(EyeCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(final int position) {
        // Same timing as the first page in EyeDiagnosisPagerAdapter: show at 500 ms, hide at 3200
        // ms. Earlier posts are not cancelled, so quick swipes each run their own pair.
        activity.handler.postDelayed(() -> {
            if (activity.isFinishing()) return;

            Animation anim = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.alpha2);
            activity.dotArrayA[position].startAnimation(anim);
            activity.dotArrayA[position].setVisibility(View.VISIBLE);
            activity.dotArrayB[position].startAnimation(anim);
            activity.dotArrayB[position].setVisibility(View.VISIBLE);
        }, 500);

        activity.handler.postDelayed(() -> {
            if (activity.isFinishing()) return;

            activity.dotArrayA[position].setVisibility(View.GONE);
            activity.dotArrayA[position].clearAnimation();
            activity.dotArrayB[position].setVisibility(View.GONE);
            activity.dotArrayB[position].clearAnimation();
        }, 500 + 2700);

        // dotsOn and dotsOff must be at least as long as each other's range here. Exactly one
        // position shows its "on" dot.
        if (activity.dotsOff.length > 0) {
            for (int i = 0; i < activity.dotsOff.length; i++) {
                // If Here is which Image.
                if (i == position) {
                    activity.dotsOn[i].setVisibility(View.VISIBLE);
                    activity.dotsOff[i].setVisibility(View.GONE);
                } else {
                    // If Not Here is Image
                    activity.dotsOn[i].setVisibility(View.GONE);
                    activity.dotsOff[i].setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
