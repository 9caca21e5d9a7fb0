/*
 * Shows up to two stored images from the app's files directory in a swipeable, pinch-zoomable
 * pager and returns which of them the user kept. onCreate turns the boolean "ImageCheck" extra
 * into the imageUrl list of file names. pagerSetting builds a fresh adapter from that list and
 * current_position, and the delete handler shortens the list and calls pagerSetting again. Closing
 * or pressing back maps the remaining names onto ImageCheck slots 0 and 1 and returns the array
 * with RESULT_OK.
 */
package com.cyvizo.pet.activity.check;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cyvizo.pet.R;
import com.cyvizo.pet.activity.BaseCameraActivity;
import com.cyvizo.pet.view.pinchimageview.PinchImageView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class DetailImageActivity extends BaseCameraActivity {
    ViewPager pager;
    TextView count_text, delete;
    RelativeLayout close;
    /**
     * imageCount is the page count the adapter reports, and current_position is the selected page
     * index, kept in step with the pager.
     */
    public int imageCount = 0, current_position = 0;

    /**
     * Passed in and returned by the caller: index 0 stands for "eyer.png" and index 1 for
     * "eyel.png". The close, delete and back handlers write both indexes, so the array needs at
     * least two elements.
     */
    boolean[] ImageCheck;
    ArrayList<String> imageUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getDeviceWidth chooses between two layouts; both must provide the close, delete,
        // count_text and pager ids looked up below.
        if (getDeviceWidth()) {
            setContentView(R.layout.activity_pinch);
        } else {
            setContentView(R.layout.activity_pinch_s);
        }

        // Below API 23 the window draws its own system bar background with translucency cleared
        // and paints the status bar black.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Window window = getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(android.R.color.black));
        }


        close = findViewById(R.id.close);
        delete = findViewById(R.id.delete);
        count_text = findViewById(R.id.count_text);

        ImageCheck = getIntent().getBooleanArrayExtra("ImageCheck");
        imageUrl = new ArrayList<>();
        imageCount = 0;
        // Each true flag adds one page, and only indexes 0 and 1 map to a file name. For example,
        // flags {true, false} give the list ["eyer.png"] and an imageCount of 1.
        for (int k = 0; k < ImageCheck.length; k++) {
            if (ImageCheck[k]) {
                imageCount++;
            }
            if (k == 0 && ImageCheck[k]) {
                imageUrl.add("eyer.png");
            } else if (k == 1 && ImageCheck[k]) {
                imageUrl.add("eyel.png");
            }

        }

        int position = getIntent().getIntExtra("position", 0);
        // The caller's "position" extra is used only when both images exist, because with a single
        // page index 0 is the only valid one.
        if (imageCount == 2) {
            current_position = position;
        } else {
            current_position = 0;
        }

        pager = findViewById(R.id.pager);
        pagerSetting();

        close.setOnClickListener(v -> {
            // Disabling the button stops repeated taps from queuing a second delayed finish during
            // the one-second wait.
            close.setEnabled(false);
            mHandler.postDelayed(() -> {

                // The flags are rebuilt from what is left in imageUrl, so an image deleted here
                // comes back as false even if it arrived as true.
                ImageCheck[0] = false;
                ImageCheck[1] = false;
                for (int q = 0; q < imageUrl.size(); q++) {

                    if (imageUrl.get(q).equals("eyer.png")) {
                        ImageCheck[0] = true;
                    } else if (imageUrl.get(q).equals("eyel.png")) {
                        ImageCheck[1] = true;
                    }

                }
                Intent intent = new Intent();
                intent.putExtra("ImageCheck", ImageCheck);
                setResult(RESULT_OK, intent);
                finish();
            }, 1000);


        });

        delete.setOnClickListener(v -> {
            delete.setEnabled(false);
            mHandler.postDelayed(() -> {
                if (imageUrl.isEmpty()) {
                    return;
                }
                if (current_position < 0) {
                    current_position = 0;
                }

                // The removed entry is the page the pager last reported through onPageSelected.
                imageUrl.remove(current_position);
                if (imageUrl.size() == 0) {
                    ImageCheck[0] = false;
                    ImageCheck[1] = false;
                    Intent intent = new Intent();
                    intent.putExtra("ImageCheck", ImageCheck);
                    setResult(RESULT_OK, intent);
                    finish();

                } else {
                    imageCount = imageUrl.size();
                    // Stepping back one page keeps the selection on a remaining neighbour.
                    // Deleting page 1 of two leaves position 0, and deleting page 0 gives -1,
                    // which is clamped back to 0.
                    current_position = current_position - 1;
                    if (current_position < 0) {
                        current_position = 0;
                    }

                    // A new adapter is set instead of notifying the old one, so the pager reloads
                    // from the shortened list and the new imageCount.
                    pagerSetting();
                    delete.setEnabled(true);
                }
            }, 100);

        });


        // This follows the same counter rule as the end of pagerSetting: one image hides the
        // counter, and two images at current_position 0 show "1/2".
        if (imageUrl.size() == 1) {
            count_text.setVisibility(View.GONE);
        } else {
            count_text.setVisibility(View.VISIBLE);
            String countText = (current_position + 1) + "/" + imageUrl.size();
            count_text.setText(countText);
        }


    }

    public void pagerSetting() {
        // Clearing first stops each rebuild after a delete from stacking another listener.
        pager.clearOnPageChangeListeners();
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeping current_position equal to the visible page makes delete remove that
                // page's file.
                current_position = position;
                String countText = (current_position + 1) + "/" + imageUrl.size();
                count_text.setText(countText);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageCount;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
                return view == o;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                PinchImageView piv = new PinchImageView(DetailImageActivity.this);
                File file = new File(getFilesDir(), imageUrl.get(position));

                // Dropping Picasso's cached copy forces the file to be read again, so a file
                // rewritten under the same name is not shown from cache.
                Picasso.get().invalidate(file);
                Picasso.get().load(file)
                        .fit()
                        .centerCrop()
                        .into(piv);

                container.addView(piv);
                return piv;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                PinchImageView piv = (PinchImageView) object;
                // The zoom state is reset before the view leaves the container.
                piv.reset();
                container.removeView(piv);
            }

            @Override
            public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

            }
        });

        // Selects the remembered page on the freshly set adapter.
        pager.setCurrentItem(current_position);

        if (imageUrl.size() == 1) {
            count_text.setVisibility(View.GONE);
        } else {
            count_text.setVisibility(View.VISIBLE);
            String countText = (current_position + 1) + "/" + imageUrl.size();
            count_text.setText(countText);
        }


    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();

    }


    @Override
    public void onBackPressed() {

        // Performs the same flag rebuild and result as the close button, after the same one-second
        // delay.
        mHandler.postDelayed(() -> {
            ImageCheck[0] = false;
            ImageCheck[1] = false;
            for (int q = 0; q < imageUrl.size(); q++) {

                if (imageUrl.get(q).equals("eyer.png")) {
                    ImageCheck[0] = true;
                } else if (imageUrl.get(q).equals("eyel.png")) {
                    ImageCheck[1] = true;
                }

            }
            Intent intent = new Intent();
            intent.putExtra("ImageCheck", ImageCheck);
            setResult(RESULT_OK, intent);
            finish();
        }, 1000);

    }
}
