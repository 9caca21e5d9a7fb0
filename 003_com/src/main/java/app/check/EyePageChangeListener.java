/*
 * Reacts to a page selection in the diagnosis pager. The selected page's two loading views blink
 * in after 500 ms and hide at 3200 ms, and the depth1 indicator pairs show the on view only at the
 * selected index. It reads the view slots that DiagnosisPagerAdapter stored at the same position,
 * so that page must already have been instantiated.
 */
package app.check;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.viewpager.widget.ViewPager;

import com.cyvizo.pet.R;
import com.cyvizo.pet.activity.check.EyeCameraActivity;

public final class EyePageChangeListener implements ViewPager.OnPageChangeListener {
    public final EyeCameraActivity activity;

    public EyePageChangeListener(EyeCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
    @Override
    public void onPageSelected(final int position) {
        // Selecting a page again before 3200 ms adds another pair of posts; the ones already
        // queued are not removed.
        activity.mHandler.postDelayed(() -> {
            if (activity.isFinishing()) return;
            Animation anim = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.alpha2);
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
        }, 3200);

        // depth1_on is read with the same index, so it needs at least as many entries as
        // depth1_off. Example: with three indicators and position 1, on[1], off[0] and off[2] are
        // visible and the rest are gone.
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
    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
