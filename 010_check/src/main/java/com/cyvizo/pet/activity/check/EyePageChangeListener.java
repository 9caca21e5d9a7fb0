/*
 * Reacts to a new page in the eye diagnosis ViewPager by flashing that page's two loading views
 * and moving the page indicator. The flash uses the same 500 ms show and 3200 ms hide schedule on
 * activity.mHandler as EyeDiagnosisPagerAdapter, and it reads the view arrays that the adapter
 * fills per position. A page therefore has to be instantiated before it is selected.
 */
package com.cyvizo.pet.activity.check;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.viewpager.widget.ViewPager;

import com.cyvizo.pet.R;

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
        // These delayed posts are never cancelled, so quick swiping queues a separate flash for
        // each page passed through.
        activity.mHandler.postDelayed(() -> {
            if (activity.isFinishing()) return;

            Animation anim = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.alpha2);
            // image_f_row_loading and image_s_row_loading are indexed by page position, so the
            // adapter must already have built this page.
            activity.image_f_row_loading[position].startAnimation(anim);
            activity.image_f_row_loading[position].setVisibility(View.VISIBLE);
            activity.image_s_row_loading[position].startAnimation(anim);
            activity.image_s_row_loading[position].setVisibility(View.VISIBLE);
        }, 500);

        activity.mHandler.postDelayed(() -> {
            if (activity.isFinishing()) return;

            activity.image_f_row_loading[position].setVisibility(View.GONE);
            activity.image_f_row_loading[position].clearAnimation();
            activity.image_s_row_loading[position].setVisibility(View.GONE);
            activity.image_s_row_loading[position].clearAnimation();
        }, 500 + 2700);

        // depth1_on and depth1_off hold paired indicator views per page, and depth1_on must be at
        // least as long as depth1_off. For example, selecting position 1 of 3 shows depth1_on[1]
        // and depth1_off[0] and depth1_off[2], and hides the rest.
        if (activity.depth1_off.length > 0) {
            for (int i = 0; i < activity.depth1_off.length; i++) {
                // If Here is which Image.
                if (i == position) {
                    activity.depth1_on[i].setVisibility(View.VISIBLE);
                    activity.depth1_off[i].setVisibility(View.GONE);
                } else {
                    // If Not Here is Image
                    activity.depth1_on[i].setVisibility(View.GONE);
                    activity.depth1_off[i].setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
