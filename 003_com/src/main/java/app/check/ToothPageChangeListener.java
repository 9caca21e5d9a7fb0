/*
 * Reacts to tooth error-guide page changes by flashing the selected page's two loading images and
 * moving the page indicator. The image arrays are indexed by page position and are filled by
 * ToothPagerAdapter as it builds each page.
 */
package app.check;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.viewpager.widget.ViewPager;

import com.cyvizo.pet.R;
import com.cyvizo.pet.check.ToothCameraActivity;

/* class */
public final class ToothPageChangeListener implements ViewPager.OnPageChangeListener {

    public final ToothCameraActivity activity;
    // constructor
    public ToothPageChangeListener(ToothCameraActivity activity) {
        this.activity = activity;
    }

    // onPageScrolled
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    // onPageSelected
    @Override
    public void onPageSelected(final int position) {
        // At 500 ms both images start the alpha2 animation together, sharing one Animation
        // instance; at 3200 ms they are hidden and cleared. Each delayed step returns early if the
        // activity is finishing.
        activity.handler.postDelayed(() -> {
            if (activity.isFinishing()) return;

            Animation animation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.alpha2);
            activity.firstLoadingImages[position].startAnimation(animation);
            activity.firstLoadingImages[position].setVisibility(View.VISIBLE);
            activity.secondLoadingImages[position].startAnimation(animation);
            activity.secondLoadingImages[position].setVisibility(View.VISIBLE);
        }, 500L);

        activity.handler.postDelayed(() -> {
            if (activity.isFinishing()) return;
            activity.firstLoadingImages[position].setVisibility(View.GONE);
            activity.firstLoadingImages[position].clearAnimation();
            activity.secondLoadingImages[position].setVisibility(View.GONE);
            activity.secondLoadingImages[position].clearAnimation();
        }, 3200L);

        // Only the selected position shows its selected indicator; every other position shows its
        // unselected one. selectedIndicators must be at least as long as unselectedIndicators,
        // whose length sets the loop bound.
        if (activity.unselectedIndicators.length > 0) {
            for (int i = 0; i < activity.unselectedIndicators.length; i++) {
                if (i == position) {
                    activity.selectedIndicators[i].setVisibility(View.VISIBLE);
                    activity.unselectedIndicators[i].setVisibility(View.GONE);
                } else {
                    activity.selectedIndicators[i].setVisibility(View.GONE);
                    activity.unselectedIndicators[i].setVisibility(View.VISIBLE);
                }
            }
        }
    }

    // onPageScrollStateChanged
    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
