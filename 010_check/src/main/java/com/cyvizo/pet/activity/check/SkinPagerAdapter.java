/*
 * Builds the pages of the skin camera's ViewPager from activity.viewpagerData, one JSON array per
 * page. instantiateItem inflates a layout chosen by screen width and fills a title, two captions
 * and up to two images. It also stores the page's loading images in the activity's arrays so
 * SkinPageChangeListener can animate them later. The page count is fixed at construction.
 */
package com.cyvizo.pet.activity.check;

import android.os.Build;
import android.text.Html;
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

import org.json.JSONException;

public final class SkinPagerAdapter extends PagerAdapter {
    public final SkinCameraActivity activity;
    public final int pageCount;
    public final LayoutInflater inflater;

    public SkinPagerAdapter(SkinCameraActivity activity, int pageCount, LayoutInflater inflater) {
        this.activity = activity;
        this.pageCount = pageCount;
        this.inflater = inflater;
    }

    /**
     * instantiateItem returns the inflated view itself as the page key, so an identity comparison
     * is enough.
     */
    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        final View view;
        // Wide screens get row_error_diagpopup; narrow ones get the _s variant.
        if (activity.getDeviceWidth()) {
            view = inflater.inflate(R.layout.row_error_diagpopup, null);
        } else {
            view = inflater.inflate(R.layout.row_error_diagpopup_s, null);
        }
        TextView title = view.findViewById(R.id.no_diagnosis_title);
        ImageView image1 = view.findViewById(R.id.row_error_imageview1);
        TextView title1 = view.findViewById(R.id.row_error_text1);
        ImageView image2 = view.findViewById(R.id.row_error_imageview2);
        TextView title2 = view.findViewById(R.id.row_error_text2);
        // Stored by position, so these arrays must be at least pageCount long; an entry is set
        // only once its page has been created.
        activity.image_f_row_loading[position] = view.findViewById(R.id.image_f_row_loading);
        activity.image_s_row_loading[position] = view.findViewById(R.id.image_s_row_loading);

        // Each entry is read by index: 2 is an HTML title, 3 and 5 are captions, and 4 and 6 are
        // image URLs loaded by Picasso. The second image loads only when the array has exactly 7
        // elements, so a 6-element entry leaves image2 empty. A JSONException is logged, and the
        // page is still added with whatever fields were set before it.
        try {
            // The FROM_HTML_MODE_LEGACY overload exists from API 24; older devices use the
            // one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                title.setText(Html.fromHtml(activity.viewpagerData.get(position).getString(2), Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
            } else {
                title.setText(Html.fromHtml(activity.viewpagerData.get(position).getString(2)));
            }
            title1.setText(activity.viewpagerData.get(position).getString(3));
            Picasso.get().load(activity.viewpagerData.get(position).getString(4)).fit().centerCrop().into(image1);
            title2.setText(activity.viewpagerData.get(position).getString(5));
            if (activity.viewpagerData.get(position).length() == 7) {
                Picasso.get().load(activity.viewpagerData.get(position).getString(6)).fit().centerCrop().into(image2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The first page gets the same 500 ms / 3200 ms loading flash that SkinPageChangeListener
        // gives other pages when they are selected.
        if (position == 0) {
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
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the view that instantiateItem returned and added to the container.
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    }
}
