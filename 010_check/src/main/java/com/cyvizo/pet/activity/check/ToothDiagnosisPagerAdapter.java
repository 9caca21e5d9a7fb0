/*
 * Builds the retry-guidance pages for a ViewPager. Each page is inflated from one of two layouts
 * and filled with a title, two texts and two images from its entry in activity.errorGuides. Each
 * page also stores its two loading overlay views in the activity's firstLoadingImages and
 * secondLoadingImages arrays, so that ToothPageChangeListener can blink them when the page is
 * selected.
 */
package com.cyvizo.pet.activity.check;

import com.cyvizo.pet.check.ToothCameraActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.cyvizo.pet.R;
import com.squareup.picasso.Picasso;

import common.BaseCameraActivity;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Pages of retry guidance. The page count is fixed at construction, and page i reads
 * activity.errorGuides.get(i) as a JSONArray.
 */
public final class ToothDiagnosisPagerAdapter extends PagerAdapter {

    public final ToothCameraActivity activity;
    /**
     * Also the minimum size of errorGuides and of both loading-image arrays, since each position
     * indexes all three.
     */
    public final int count;
    public final LayoutInflater inflater;

    public ToothDiagnosisPagerAdapter(ToothCameraActivity activity, int count, LayoutInflater layoutInflater) {
        this.activity = activity;
        this.count = count;
        this.inflater = layoutInflater;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // Pages are the inflated views themselves, as returned by instantiateItem.
        return view == object;
    }

    @Override
    public final void setPrimaryItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public final int getCount() {
        return count;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view added in instantiateItem; the activity arrays keep their reference to
        // it until the position is built again.
        container.removeView((View) object);
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        View view;
        // layoutSize picks the regular layout when true and the _s variant otherwise; both need
        // the same view ids, because the lookups below are shared.
        if (activity.layoutSize) {
            view = inflater.inflate(R.layout.row_error_diagpopup, null);
        } else {
            view = inflater.inflate(R.layout.row_error_diagpopup_s, null);
        }
        TextView titleView = view.findViewById(R.id.no_diagnosis_title);
        ImageView imageView1 = view.findViewById(R.id.row_error_imageview1);
        TextView textView1 = view.findViewById(R.id.row_error_text1);
        ImageView imageView2 = view.findViewById(R.id.row_error_imageview2);
        TextView textView2 = view.findViewById(R.id.row_error_text2);
        // Stored by position, so that later delayed tasks, here and in ToothPageChangeListener,
        // can find this page's overlays.
        activity.firstLoadingImages[position] = view.findViewById(R.id.image_f_row_loading);
        activity.secondLoadingImages[position] = view.findViewById(R.id.image_s_row_loading);

        try {
            // Entry fields 2 to 6 are the title as HTML, the first text, the first image location,
            // the second text and the second image location; Picasso fits and center-crops each
            // image into its view.
            BaseCameraActivity.setHtmlText(titleView, ((JSONArray) activity.errorGuides.get(position)).getString(2));
            textView1.setText(((JSONArray) activity.errorGuides.get(position)).getString(3));
            Picasso.get().load(((JSONArray) activity.errorGuides.get(position)).getString(4)).fit().centerCrop().into(imageView1);
            textView2.setText(((JSONArray) activity.errorGuides.get(position)).getString(5));
            Picasso.get().load(((JSONArray) activity.errorGuides.get(position)).getString(6)).fit().centerCrop().into(imageView2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Page 0 gets the same overlay blink that ToothPageChangeListener runs on selection: the
        // overlays are shown with the alpha2 animation after 500 ms and hidden after 3200 ms, and
        // both steps are skipped once the activity is finishing.
        if (position == 0) {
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
        }
        container.addView(view);
        return view;
    }
}
