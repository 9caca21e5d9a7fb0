/*
 * Builds each page of a diagnosis pager from one JSONArray row of activity.viewpagerData: it
 * inflates one of two row layouts, fills a title, two texts and up to two images, and stores the
 * page's two loading views in the activity's arrays. The first page also schedules its
 * loading-view blink when it is created. Later pages get the blink from EyePageChangeListener when
 * selected, which reads the same array slots. Each page is its own key: instantiateItem returns
 * the inflated View, isViewFromObject compares against it and destroyItem removes it.
 */
package app.check;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.viewpager.widget.PagerAdapter;

import com.cyvizo.pet.R;
import com.cyvizo.pet.activity.check.EyeCameraActivity;
import com.squareup.picasso.Picasso;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * A pager over activity.viewpagerData. Each page stores its two loading views at its own position in
 * image_f_row_loading and image_s_row_loading, so both arrays need at least pageCount slots.
 */
public final class DiagnosisPagerAdapter extends PagerAdapter {
    public final int pageCount;
    public final LayoutInflater inflater;
    public final EyeCameraActivity activity;

    public DiagnosisPagerAdapter(EyeCameraActivity activity, int pageCount, LayoutInflater inflater) {
        this.activity = activity;
        this.pageCount = pageCount;
        this.inflater = inflater;
    }

    /**
     * instantiateItem returns the inflated row view as the page key, so an identity check is
     * enough.
     */
    @Override
    public boolean isViewFromObject(@NotNull View view, @NotNull Object o) {
        return view == o;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    /**
     * Html.fromHtml with a flags argument needs API 24, which is why the method is limited to N
     * and above.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    @SuppressLint("InflateParams")
    @NotNull
    @Override
    public Object instantiateItem(@NotNull ViewGroup container, int position) {
        // getDeviceWidth() returning true selects row_error_diagpopup, false the _s variant; the
        // view is inflated without a parent and attached by container.addView at the end.
        final View rowView;
        if (activity.getDeviceWidth())
            rowView = inflater.inflate(R.layout.row_error_diagpopup, null);
        else
            rowView = inflater.inflate(R.layout.row_error_diagpopup_s, null);

        TextView no_diagnosis_title = rowView.findViewById(R.id.no_diagnosis_title);
        ImageView row_error_imageview1 = rowView.findViewById(R.id.row_error_imageview1);
        TextView row_error_text1 = rowView.findViewById(R.id.row_error_text1);

        ImageView row_error_imageview2 = rowView.findViewById(R.id.row_error_imageview2);
        TextView row_error_text2 = rowView.findViewById(R.id.row_error_text2);

        activity.image_f_row_loading[position] = rowView.findViewById(R.id.image_f_row_loading);
        activity.image_s_row_loading[position] = rowView.findViewById(R.id.image_s_row_loading);

        // Row indices used: 2 is the HTML title, 3 the first text, 4 the first image URL, 5 the
        // second text, 6 an optional second image URL. A JSONException stops binding at that
        // field, but the page is still added to the container.
        try {
            no_diagnosis_title.setText(Html.fromHtml(activity.viewpagerData.get(position).getString(2), Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
            row_error_text1.setText(activity.viewpagerData.get(position).getString(3));

            Picasso.get()
                    .load(activity.viewpagerData.get(position).getString(4))
                    .fit()
                    .centerCrop()
                    .into(row_error_imageview1);

            row_error_text2.setText(activity.viewpagerData.get(position).getString(5));

            JSONArray rD = activity.viewpagerData.get(position);
            rD.getString(0);
            // The second image is loaded only when the row has an index 6, that is at least seven
            // entries; a six-entry row leaves row_error_imageview2 without a loaded image.
            if (rD.length() >= 7)
                Picasso.get()
                        .load(activity.viewpagerData.get(position).getString(6))
                        .fit()
                        .centerCrop()
                        .into(row_error_imageview2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Page 0 runs the same 500 ms show and 3200 ms hide sequence that
        // EyePageChangeListener.onPageSelected runs, so the loading views stay visible for about
        // 2.7 seconds.
        if (position == 0) {
            activity.mHandler.postDelayed(() -> {
                // Skips all view work if the activity is finishing by the time the delay elapses.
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
        }

        container.addView(rowView);
        return rowView;
    }

    @Override
    public void destroyItem(@NotNull ViewGroup container, int position, @NotNull Object object) {
        container.removeView((View) object);
    }

    /**
     * Left empty, so becoming the primary page triggers nothing here.
     */
    @Override
    public void setPrimaryItem(@NotNull ViewGroup container, int position, @NotNull Object object) {

    }
}
