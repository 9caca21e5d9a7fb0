/*
 * Reacts to page changes in the skin camera's ViewPager by flashing the selected page's two
 * loading images and switching the page indicators. Only onPageSelected does any work; the
 * scrolling callbacks are left empty. The loading-image arrays are filled per position by
 * SkinPagerAdapter.instantiateItem.
 */
package com.cyvizo.pet.activity.check;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.viewpager.widget.ViewPager;

import com.cyvizo.pet.R;

public final class SkinPageChangeListener implements ViewPager.OnPageChangeListener {
    public final SkinCameraActivity activity;

    public SkinPageChangeListener(SkinCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        // At 500 ms the R.anim.alpha2 animation starts on both loading images of the page; at 3200
        // ms they are hidden and cleared. The isFinishing checks stop either step once the
        // activity is closing. A single Animation object drives both images.
        activity.mHandler.postDelayed(() -> {
            if (activity.isFinishing()) {
                return;
            }
            Animation animation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.alpha2);
            activity.image_f_row_loading[position].startAnimation(animation);
            activity.image_f_row_loading[position].setVisibility(View.VISIBLE);
            activity.image_s_row_loading[position].startAnimation(animation);
            activity.image_s_row_loading[position].setVisibility(View.VISIBLE);
        }, 500);
        activity.mHandler.postDelayed(() -> {
            if (activity.isFinishing()) {
                return;
            }
            activity.image_f_row_loading[position].setVisibility(View.GONE);
            activity.image_f_row_loading[position].clearAnimation();
            activity.image_s_row_loading[position].setVisibility(View.GONE);
            activity.image_s_row_loading[position].clearAnimation();
        }, 3200);

        // depth1_on and depth1_off are indexed by page. Only the selected index shows its "on"
        // view, and every other index shows its "off" view, which needs depth1_on to be at least
        // as long as depth1_off.
        if (activity.depth1_off.length > 0) {
            for (int i = 0; i < activity.depth1_off.length; i++) {
                if (i == position) {
                    activity.depth1_on[i].setVisibility(View.VISIBLE);
                    activity.depth1_off[i].setVisibility(View.GONE);
                } else {
                    activity.depth1_on[i].setVisibility(View.GONE);
                    activity.depth1_off[i].setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
