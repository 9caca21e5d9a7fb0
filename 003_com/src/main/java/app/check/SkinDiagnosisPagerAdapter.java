/*
 * Builds the pages of a diagnosis pager on the skin camera screen from activity.viewpagerData,
 * with one JSONArray per page. instantiateItem inflates one of two layouts based on
 * activity.getDeviceWidth and fills it from indexes 2 to 6 of that page's array. It also records
 * the page's two loading views into activity arrays by position. For page 0 only, it schedules
 * those views to fade in after 500 ms and to hide after 3200 ms. The page count is fixed at
 * construction and must not exceed the size of viewpagerData or the length of either loading
 * array.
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

import androidx.viewpager.widget.PagerAdapter;

import com.cyvizo.pet.R;
import com.cyvizo.pet.activity.check.SkinCameraActivity;
import com.squareup.picasso.Picasso;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;

/**
 * Pages over activity.viewpagerData. Each page shows an HTML title and two text-and-image rows.
 */
public final class SkinDiagnosisPagerAdapter extends PagerAdapter {
    public final SkinCameraActivity activity;
    /**
     * The number of pages reported to the pager; positions 0 to count-1 index viewpagerData and
     * both loading arrays.
     */
    public final int count;
    public final LayoutInflater inflater;

    public SkinDiagnosisPagerAdapter(SkinCameraActivity activity, int count, LayoutInflater inflater) {
        this.activity = activity;
        this.count = count;
        this.inflater = inflater;
    }

    @Override
    public final boolean isViewFromObject(@NotNull View view, @NotNull Object object) {
        // Each page key is the inflated view itself, as returned by instantiateItem.
        return view == object;
    }

    @Override
    public final int getCount() {
        return count;
    }

    @SuppressLint("InflateParams")
    @NotNull
    @Override
    public final Object instantiateItem(@NotNull final ViewGroup container, final int position) {
        // A true getDeviceWidth picks row_error_diagpopup and false picks the _s variant.
        // Inflating with a null parent leaves the layout params to be set by addView below.
        View view = activity.getDeviceWidth() ?
                inflater.inflate(R.layout.row_error_diagpopup, null) :
                inflater.inflate(R.layout.row_error_diagpopup_s, null);

        TextView diagnosisTitle = view.findViewById(R.id.no_diagnosis_title);
        ImageView firstRowImage = view.findViewById(R.id.row_error_imageview1);
        TextView firstRowText = view.findViewById(R.id.row_error_text1);
        ImageView secondRowImage = view.findViewById(R.id.row_error_imageview2);
        TextView secondRowText = view.findViewById(R.id.row_error_text2);

        // The loading views are stored per position so the delayed runnables below can reach them
        // later.
        activity.image_f_row_loading[position] = view.findViewById(R.id.image_f_row_loading);
        activity.image_s_row_loading[position] = view.findViewById(R.id.image_s_row_loading);

        try {
            // FROM_HTML_MODE_LEGACY needs API 24; older devices use the one-argument fromHtml.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Index 2 holds the HTML title, 3 and 5 the row texts, and 4 and 6 the row image
                // URLs; indexes 0 and 1 are not read here.
                CharSequence htmlText = Html.fromHtml(activity.viewpagerData.get(position).getString(2), Html.FROM_HTML_MODE_LEGACY);
                diagnosisTitle.setText(htmlText, TextView.BufferType.SPANNABLE);
            } else {
                CharSequence htmlText = Html.fromHtml(activity.viewpagerData.get(position).getString(2));
                diagnosisTitle.setText(htmlText);
            }

            firstRowText.setText(activity.viewpagerData.get(position).getString(3));
            Picasso.get()
                    .load(activity.viewpagerData.get(position).getString(4))
                    .fit()
                    .centerCrop()
                    .into(firstRowImage);

            secondRowText.setText(activity.viewpagerData.get(position).getString(5));

            // The second image loads only when the array has exactly 7 entries; with 6 entries
            // there is no index 6, and the image stays unset.
            if (!(activity.viewpagerData.get(position).length() != 7)) {
                Picasso.get()
                        .load(activity.viewpagerData.get(position).getString(6))
                        .fit()
                        .centerCrop()
                        .into(secondRowImage);
            }
        } catch (JSONException e) {
            // A bad or missing entry stops the filling at that point, but the page is still added,
            // and any fields set before the failure keep their values.
            e.printStackTrace();
        }

        // Only the first page runs the loading effect; no changes are scheduled for the loading
        // views of other pages.
        if (position == 0) {
            // 로딩 애니메이션 표시
            activity.mHandler.postDelayed(() -> {
                // Skips the work if the activity is finishing, since the runnable can fire after
                // that.
                if (activity.isFinishing()) return;

                Animation fadeInAnim = AnimationUtils.loadAnimation(
                        activity.getApplicationContext(),
                        R.anim.alpha2
                );

                activity.image_f_row_loading[position].startAnimation(fadeInAnim);
                activity.image_f_row_loading[position].setVisibility(View.VISIBLE);

                // The same Animation instance drives both loading views.
                activity.image_s_row_loading[position].startAnimation(fadeInAnim);
                activity.image_s_row_loading[position].setVisibility(View.VISIBLE);

            }, 500);

            // 로딩 애니메이션 숨김
            activity.mHandler.postDelayed(() -> {
                // Runs 2700 ms after the views appear: they are hidden and their animations
                // cleared.
                if (activity.isFinishing()) return;

                activity.image_f_row_loading[position].setVisibility(View.GONE);
                activity.image_f_row_loading[position].clearAnimation();

                activity.image_s_row_loading[position].setVisibility(View.GONE);
                activity.image_s_row_loading[position].clearAnimation();
            }, 3200);
        }

        // The view is both added to the container and returned as the page key that
        // isViewFromObject compares.
        container.addView(view);
        return view;
    }

    /**
     * setPrimaryItem is empty; destroyItem removes the page added in instantiateItem from the container.
     */
    @Override
    public final void setPrimaryItem(@NotNull ViewGroup container, int position, @NotNull Object object) {
    }

    @Override
    public final void destroyItem(@NotNull ViewGroup container, int position, @NotNull Object object) {
        // The key is the View returned by instantiateItem, so it can be cast back and removed.
        container.removeView((View) object);
    }
}
