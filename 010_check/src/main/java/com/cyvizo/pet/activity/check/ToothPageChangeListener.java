/*
 * Reacts to a page change in the retry-guidance ViewPager by blinking that page's two loading
 * overlays and updating the page indicator dots. The overlays are the views that
 * ToothDiagnosisPagerAdapter stored per position, so the page must be instantiated before the
 * delayed tasks run.
 */
package com.cyvizo.pet.activity.check;

import com.cyvizo.pet.check.ToothCameraActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.viewpager.widget.ViewPager;

import com.cyvizo.pet.R;

public final class ToothPageChangeListener implements ViewPager.OnPageChangeListener {

    public final ToothCameraActivity activity;

    public ToothPageChangeListener(ToothCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageSelected(final int position) {

        // After 500 ms, both overlays fade in with the alpha2 animation; the isFinishing check
        // skips this once the activity is closing.
        activity.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                Animation loadAnimation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.alpha2);
                activity.firstLoadingImages[position].startAnimation(loadAnimation);
                activity.firstLoadingImages[position].setVisibility(View.VISIBLE);
                activity.secondLoadingImages[position].startAnimation(loadAnimation);
                activity.secondLoadingImages[position].setVisibility(View.VISIBLE);
            }
        }, 500L);

        // At 3200 ms the overlays are hidden and their animations cleared. Quick swipes leave
        // earlier pages' tasks pending, and each one still acts on its own position.
        activity.handler.postDelayed(new Runnable(){
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                activity.firstLoadingImages[position].setVisibility(View.GONE);
                activity.firstLoadingImages[position].clearAnimation();
                activity.secondLoadingImages[position].setVisibility(View.GONE);
                activity.secondLoadingImages[position].clearAnimation();
            }
        }, 3200L);

        // Exactly one dot shows as selected: for 3 dots and position 1, dot 1 shows its selected
        // view and dots 0 and 2 show their unselected ones; selectedIndicators needs at least as
        // many entries as unselectedIndicators.
        if (activity.unselectedIndicators.length > 0) {
            for (int dot = 0; dot < activity.unselectedIndicators.length; dot++) {
                if (dot == position) {
                    activity.selectedIndicators[dot].setVisibility(View.VISIBLE);
                    activity.unselectedIndicators[dot].setVisibility(View.GONE);
                } else {
                    activity.selectedIndicators[dot].setVisibility(View.GONE);
                    activity.unselectedIndicators[dot].setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
