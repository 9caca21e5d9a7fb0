package app.check;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.viewpager.widget.ViewPager;

import base.BaseActivity;

import com.cyvizo.pet.R;
import com.cyvizo.pet.activity.check.SkinCameraActivity;

/**
 * Keeps the page dots in step with the selected page, fades in that page's image and label, then
 * hides them again.
 */
public final class SkinPageChangeListener implements ViewPager.OnPageChangeListener {
    public final SkinCameraActivity activity;

    public SkinPageChangeListener(SkinCameraActivity activity) {
        this.activity = activity;
    }

    public final void onPageScrolled(int i, float f, int i2) {
    }

    public final void onPageSelected(int i) {
        this.activity.mHandler.postDelayed(() -> {
            // Skips the view work once the activity is finishing.
            if (activity.isFinishing()) return;
            Animation loadAnimation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.alpha2);
            activity.image_f_row_loading[i].startAnimation(loadAnimation);
            activity.image_f_row_loading[i].setVisibility(View.VISIBLE);
            activity.image_s_row_loading[i].startAnimation(loadAnimation);
            activity.image_s_row_loading[i].setVisibility(View.VISIBLE);
        }, 500);
    
        this.activity.mHandler.postDelayed(() -> {
            if (activity.isFinishing()) return;
            activity.image_f_row_loading[i].setVisibility(View.GONE);
            activity.image_f_row_loading[i].clearAnimation();
            activity.image_s_row_loading[i].setVisibility(View.GONE);
            activity.image_s_row_loading[i].clearAnimation();
        }, 3200);
    
        // dotsSelected must be at least as long as dotsUnselected. Exactly one selected dot is
        // shown, at index i.
        if (activity.depth1_off.length > 0) {
            for (int i2 = 0; i2 < activity.depth1_off.length; i2++) {
                if (i2 == i) {
                    activity.depth1_on[i2].setVisibility(View.VISIBLE);
                    activity.depth1_off[i2].setVisibility(View.GONE);
                } else {
                    activity.depth1_on[i2].setVisibility(View.GONE);
                    activity.depth1_off[i2].setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public final void onPageScrollStateChanged(int i) {
    }
}
