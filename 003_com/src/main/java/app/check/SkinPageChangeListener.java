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
        ((BaseActivity) this.activity).rootView.postDelayed(() -> {
            // Skips the view work once the activity is finishing.
            if (activity.isFinishing()) return;
            Animation loadAnimation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.alpha2);
            activity.pageImages[i].startAnimation(loadAnimation);
            activity.pageImages[i].setVisibility(View.VISIBLE);
            activity.pageLabels[i].startAnimation(loadAnimation);
            activity.pageLabels[i].setVisibility(View.VISIBLE);
        }, 500);
    
        ((BaseActivity) this.activity).rootView.postDelayed(() -> {
            if (activity.isFinishing()) return;
            activity.pageImages[i].setVisibility(View.GONE);
            activity.pageImages[i].clearAnimation();
            activity.pageLabels[i].setVisibility(View.GONE);
            activity.pageLabels[i].clearAnimation();
        }, 3200);
    
        // dotsSelected must be at least as long as dotsUnselected. Exactly one selected dot is
        // shown, at index i.
        if (activity.dotsUnselected.length > 0) {
            for (int i2 = 0; i2 < activity.dotsUnselected.length; i2++) {
                if (i2 == i) {
                    activity.dotsSelected[i2].setVisibility(View.VISIBLE);
                    activity.dotsUnselected[i2].setVisibility(View.GONE);
                } else {
                    activity.dotsSelected[i2].setVisibility(View.GONE);
                    activity.dotsUnselected[i2].setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public final void onPageScrollStateChanged(int i) {
    }
}
