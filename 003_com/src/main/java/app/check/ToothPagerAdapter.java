/*
 * Builds the pages of the tooth error guide for a ViewPager with a fixed page count. Each page
 * inflates one of two layouts and fills a title, two texts and two remote images from the
 * activity's errorGuides entry at that position. It also stores the page's two loading images in
 * the activity's arrays so ToothPageChangeListener can animate them later. The page view itself is
 * the key object, added on creation and removed on destroy.
 */
package app.check;

import android.annotation.SuppressLint;
import android.os.Build;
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
import com.cyvizo.pet.check.ToothCameraActivity;
import com.squareup.picasso.Picasso;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;

/* class */
public final class ToothPagerAdapter extends PagerAdapter {

    public final ToothCameraActivity activity;
    public final int count;
    public final LayoutInflater inflater;

    // constructor
    public ToothPagerAdapter(ToothCameraActivity activity, int count, LayoutInflater inflater) {

        this.activity = activity;
        this.count = count;
        this.inflater = inflater;
    }

    // isViewFromObject
    @Override
    public boolean isViewFromObject(@NotNull View view, @NotNull Object object) {
        // instantiateItem returns the page view itself, so an identity check is the match.
        return view == object;
    }

    // getCount
    @Override
    public int getCount() {
        return count;
    }

    // setPrimaryItem
    @Override
    public void setPrimaryItem(@NotNull ViewGroup container, int position, @NotNull Object object) {
    }
    // destroyItem
    @Override
    public void destroyItem(@NotNull ViewGroup container, int position, @NotNull Object object) {
        container.removeView((View) object);
    }
    // instantiateItem
    @RequiresApi(api = Build.VERSION_CODES.N)
    @SuppressLint("InflateParams")
    @NotNull
    @Override
    public Object instantiateItem(@NotNull ViewGroup container, final int position) {

        View view;
        // layoutSize chooses between the regular row layout and its _s variant.
        if (activity.layoutSize) {
            view = inflater.inflate(R.layout.row_error_diagpopup, null);
        } else {
            view = inflater.inflate(R.layout.row_error_diagpopup_s, null);
        }

        TextView title = view.findViewById(R.id.no_diagnosis_title);
        ImageView errorImg1 = view.findViewById(R.id.row_error_imageview1);
        TextView errorText1 = view.findViewById(R.id.row_error_text1);
        ImageView errorImg2 = view.findViewById(R.id.row_error_imageview2);
        TextView errorText2 = view.findViewById(R.id.row_error_text2);

        // The loading images are stored by position so the page change listener can reach them; a
        // page not yet built leaves its slots as they were.
        activity.firstLoadingImages[position] = view.findViewById(R.id.image_f_row_loading);
        activity.secondLoadingImages[position] = view.findViewById(R.id.image_s_row_loading);

        try {
            // Each errorGuides entry is read by index: 2 is the HTML title, 3 and 5 are the texts,
            // and 4 and 6 are image URLs that Picasso loads, scaled to fit and center-cropped.
            activity.setHtmlText(title, activity.errorGuides.get(position).getString(2));
            errorText1.setText(activity.errorGuides.get(position).getString(3));
            Picasso.get().load(activity.errorGuides.get(position).getString(4)).fit().centerCrop().into(errorImg1);

            errorText2.setText(activity.errorGuides.get(position).getString(5));
            Picasso.get().load(activity.errorGuides.get(position).getString(6)).fit().centerCrop().into(errorImg2);
        } catch (JSONException e) {
            // A JSONException stops at the failing field; fields already set stay filled, and the
            // page is still added.
            e.printStackTrace();
        }

        // Page 0 gets the same 500 ms fade-in and 3200 ms hide that the page change listener
        // schedules, so the first page animates without a selection event.
        if (position == 0) {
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
        }
        container.addView(view);
        return view;
    }
}
