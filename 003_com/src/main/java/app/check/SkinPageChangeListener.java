/*
 * Reacts to page selection in the camera activity's ViewPager. After 500 ms it fades in the two
 * loading-image rows belonging to the selected page, and after 3200 ms it hides them again. At the
 * same time it switches the page-indicator dots. Both delayed steps run through the activity's
 * mHandler and do nothing once the activity is finishing. The scroll callbacks are left empty.
 */
package app.check;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.viewpager.widget.ViewPager;

import base.BaseActivity;

import com.cyvizo.pet.R;
import com.cyvizo.pet.activity.check.SkinCameraActivity;

public final class SkinPageChangeListener implements ViewPager.OnPageChangeListener {
    public final SkinCameraActivity activity;

    public SkinPageChangeListener(SkinCameraActivity activity) {
        this.activity = activity;
    }

    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public final void onPageSelected(int position) {
        this.activity.mHandler.postDelayed(() -> {
            if (activity.isFinishing()) return;
            // One Animation instance is started on both rows; position indexes image_f_row_loading
            // and image_s_row_loading, so each must hold at least position + 1 views.
            Animation loadAnimation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.alpha2);
            activity.image_f_row_loading[position].startAnimation(loadAnimation);
            activity.image_f_row_loading[position].setVisibility(View.VISIBLE);
            activity.image_s_row_loading[position].startAnimation(loadAnimation);
            activity.image_s_row_loading[position].setVisibility(View.VISIBLE);
        }, 500);
    
        // Runs 2700 ms after the fade-in step, hiding both rows and detaching their animations; a
        // fast second selection queues its own pair without cancelling this one.
        this.activity.mHandler.postDelayed(() -> {
            if (activity.isFinishing()) return;
            activity.image_f_row_loading[position].setVisibility(View.GONE);
            activity.image_f_row_loading[position].clearAnimation();
            activity.image_s_row_loading[position].setVisibility(View.GONE);
            activity.image_s_row_loading[position].clearAnimation();
        }, 3200);
    
        // depth1_on must be at least as long as depth1_off. Exactly one selected dot is shown, at
        // index position.
        if (activity.depth1_off.length > 0) {
            // If position is not below depth1_off.length, no index matches and every dot ends up
            // in the off state.
            for (int dot = 0; dot < activity.depth1_off.length; dot++) {
                if (dot == position) {
                    activity.depth1_on[dot].setVisibility(View.VISIBLE);
                    activity.depth1_off[dot].setVisibility(View.GONE);
                } else {
                    activity.depth1_on[dot].setVisibility(View.GONE);
                    activity.depth1_off[dot].setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public final void onPageScrollStateChanged(int state) {
    }
}
