/*
 * Builds the pages of a ViewPager of diagnosis error hints, one page per entry of the activity's
 * viewpagerData list. Each page is inflated from one of two layouts chosen by
 * activity.getDeviceWidth(), then filled from fixed indices of that entry's JSONArray. Its two
 * loading views are stored in the activity's arrays at the page position, so EyePageChangeListener
 * can later flash them by position. Page 0 schedules the same show-then-hide flash itself when it
 * is built.
 */
package com.cyvizo.pet.activity.check;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.cyvizo.pet.R;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;

public final class EyeDiagnosisPagerAdapter extends PagerAdapter {

    public final EyeCameraActivity activity;
    /**
     * Page total reported by getCount; viewpagerData and the two loading-view arrays in the
     * activity must hold at least this many entries, or instantiateItem fails on index bounds.
     */
    public final int count;
    public final LayoutInflater inflater;

    public EyeDiagnosisPagerAdapter(EyeCameraActivity activity, int count, LayoutInflater inflater) {
        this.activity = activity;
        this.count = count;
        this.inflater = inflater;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as its key, so identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup collection, int position, @NonNull Object view) {
        // Removes only the view; the loading views stored in the activity for this position are
        // left in place until the page is built again.
        collection.removeView((View) view);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup collection, final int position) {
        View layout;

        // A true result picks row_error_diagpopup, false picks the row_error_diagpopup_s variant.
        if (activity.getDeviceWidth()) {
            // Inflated without a parent; the page is attached by collection.addView before
            // returning.
            layout = inflater.inflate(R.layout.row_error_diagpopup, null);
        } else {
            layout = inflater.inflate(R.layout.row_error_diagpopup_s, null);
        }

        TextView title = layout.findViewById(R.id.no_diagnosis_title);
        ImageView requiredChar1 = layout.findViewById(R.id.row_error_imageview1);
        TextView requiredText1 = layout.findViewById(R.id.row_error_text1);
        ImageView requiredChar2 = layout.findViewById(R.id.row_error_imageview2);
        TextView requiredText2 = layout.findViewById(R.id.row_error_text2);

        // Overwritten each time this position is rebuilt, so the arrays always point at the latest
        // views for a page.
        activity.image_f_row_loading[position] = layout.findViewById(R.id.image_f_row_loading);
        activity.image_s_row_loading[position] = layout.findViewById(R.id.image_s_row_loading);

        try {
            // Entry layout used here: index 2 title (rendered through HtmlTxt), 3 first text, 4
            // first image URL, 5 second text, and an optional index 6 for the second image URL.
            activity.HtmlTxt(title, activity.viewpagerData.get(position).getString(2));
            requiredText1.setText(activity.viewpagerData.get(position).getString(3));
            Picasso.get().load(activity.viewpagerData.get(position).getString(4)).fit().centerCrop().into(requiredChar1);
            requiredText2.setText(activity.viewpagerData.get(position).getString(5));

            JSONArray json1 = activity.viewpagerData.get(position);
            String lineCode = json1.getString(0);

            // 두 번째 이미지 값이 있을 때만 보여줌
            if (json1.length() >= 7) {
                // Index 6 exists only when the array has at least 7 entries; otherwise
                // requiredChar2 keeps whatever the layout defines.
                Picasso.get().load(activity.viewpagerData.get(position).getString(6)).fit().centerCrop().into(requiredChar2);
            }
        } catch (JSONException e) {
            // A bad or short entry stops filling at the failing index, but the page is still added
            // and returned.
            e.printStackTrace();
        }

        // Only page 0 gets its flash scheduled here.
        if (position == 0) {
            // After 500 ms, both loading views fade in with alpha2; the isFinishing check skips
            // view work once the activity is closing.
            activity.mHandler.postDelayed(() -> {
                if (activity.isFinishing()) return;

                Animation anim = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.alpha2);
                activity.image_f_row_loading[position].startAnimation(anim);
                activity.image_f_row_loading[position].setVisibility(View.VISIBLE);
                activity.image_s_row_loading[position].startAnimation(anim);
                activity.image_s_row_loading[position].setVisibility(View.VISIBLE);
            }, 500);

            // Fires at 3200 ms, so the loading views stay visible for 2700 ms before being hidden
            // and their animation cleared.
            activity.mHandler.postDelayed(() -> {
                if (activity.isFinishing()) return;

                activity.image_f_row_loading[position].setVisibility(View.GONE);
                activity.image_f_row_loading[position].clearAnimation();
                activity.image_s_row_loading[position].setVisibility(View.GONE);
                activity.image_s_row_loading[position].clearAnimation();
            }, 500 + 2700);
        }

        // The view must be added before it is returned so that isViewFromObject matches it to its
        // key.
        collection.addView(layout);
        return layout;
    }
}
