/*
 * Shows up to four skin photos from the app's external "skin" folder in a swipeable pinch-zoom
 * pager and lets the user drop the current one from the list. The incoming four-flag array picks
 * which fixed file names enter fileList. fileList, imageCount and current_position together drive
 * the pager and the "n/total" counter. Each delete shortens fileList and rebuilds the pager
 * through pagerSetting. On close or back, the remaining names are mapped back onto the flags and
 * returned, with RESULT_OK only when the count changed.
 */
package com.cyvizo.pet.activity.menu1;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cyvizo.pet.R;
import com.cyvizo.pet.vet.BaseActivity;
import com.cyvizo.pet.view.pinchimageview.PinchImageView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * 피부 이미지 핀치 보기 및 보기 도중 선택 이미지 삭제
 */
public class PinchSkinActivity extends BaseActivity {
    /**
     * Created along with the activity, so it posts to the main thread; only the delete handler
     * uses it.
     */
    Handler mHandler = new Handler();

    ViewPager pager;
    /**
     * Returned by the adapter's getCount, so it must equal fileList.size() whenever pagerSetting
     * builds an adapter.
     */
    public int imageCount = 0;

    ArrayList<String> fileList = new ArrayList<>();

    /**
     * Flags by index: 0 is ear.png, 1 is belly.png, 2 is foot.png and 3 is etc.png. The extra must
     * hold at least four entries, or the reads below throw.
     */
    boolean[] isfile;

    RelativeLayout close;

    TextView delete;

    /**
     * Page the user is on; onPageSelected sets it, and the delete handler removes the name at this
     * index.
     */
    public int current_position = 0;

    TextView count_text;

    /**
     * Image count at start, compared on exit with what remains to pick the result code.
     */
    int originalCount = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getDeviceWidth()) {
            setContentView(R.layout.activity_skinpinch);
        } else {
            setContentView(R.layout.activity_skinpinch_s);
        }

        close = findViewById(R.id.close);
        delete = findViewById(R.id.delete);

        count_text = findViewById(R.id.count_text);

        isfile = getIntent().getBooleanArrayExtra("isfile");

        current_position = getIntent().getIntExtra("position", 0);

        // Names follow flag order, so a page index maps to a name: flags {true, false, true, true}
        // give [ear.png, foot.png, etc.png], and page 1 is foot.png.
        fileList = new ArrayList<>();

        if(isfile[0]) {
            fileList.add("ear.png");
        }
        if(isfile[1]) {
            fileList.add("belly.png");
        }
        if(isfile[2]) {
            fileList.add("foot.png");
        }
        if(isfile[3]) {
            fileList.add("etc.png");
        }

        imageCount = fileList.size();
        originalCount = imageCount;

        // fileList and imageCount must be filled first, since the adapter and the counter read
        // both.
        pagerSetting();

        close.setOnClickListener(v -> {

            // Flags are cleared and then set again only for names still in fileList, so removed
            // images come back false.
            isfile[0] = false;
            isfile[1] = false;
            isfile[2] = false;
            isfile[3] = false;

            int changeCount = 0;

            // Each known name adds one, so changeCount ends equal to the number of names left.
            for(int q=0; q < fileList.size(); q++) {
                switch(fileList.get(q)){
                    case "ear.png":
                        isfile[0] = true;
                        changeCount++;
                        break;
                    case "belly.png":
                        isfile[1] = true;
                        changeCount++;
                        break;
                    case "foot.png":
                        isfile[2] = true;
                        changeCount++;
                        break;
                    case "etc.png":
                        isfile[3] = true;
                        changeCount++;
                        break;
                }
            }

            Intent intent = new Intent();
            intent.putExtra("isfile", isfile);

            // Files are only ever removed, so any deletion makes changeCount smaller and the caller
            // gets RESULT_OK.
            if(originalCount == changeCount) {
                setResult(RESULT_CANCELED, intent);
            } else {
                setResult(RESULT_OK, intent);
            }

            finish();

        });

        delete.setOnClickListener(v -> {

            // The removal runs on the main thread 10 ms after the tap. The button is off until
            // then, so a second tap posts no second removal.
            delete.setEnabled(false);
            mHandler.postDelayed(() -> {
                if (current_position < 0) {
                    current_position = 0;
                }
                // With current_position 2 and three names, this removes the third name.
                fileList.remove(current_position);
                // The last image is gone: every flag is false and the result is RESULT_OK at once,
                // without the count comparison.
                if(fileList.size() == 0) {

                    isfile[0] = false;
                    isfile[1] = false;
                    isfile[2] = false;
                    isfile[3] = false;
                    //모든 파일들이 삭제됨
                    Intent intent = new Intent();
                    intent.putExtra("isfile", isfile);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    imageCount = fileList.size();
                    // Steps back to the previous image. Removing page 1 of [ear, foot, etc] shows
                    // ear at page 0. Removing page 0 gives -1, which is clamped to 0 and shows the
                    // new first image.
                    current_position--;
                    if (current_position < 0) {
                        current_position = 0;
                    }
                    // A new adapter is built so every page is created again from the shortened
                    // list.
                    pagerSetting();
                    // Re-enabled only in this branch; the other branch finishes the activity.
                    delete.setEnabled(true);
                }
            }, 10);
        });

    }

    /**
     * Attaches a new page listener and adapter to the pager, moves to current_position and writes
     * the counter. It is called from onCreate and again after each delete.
     */
    public void pagerSetting() {
        pager = findViewById(R.id.pager);
        // This runs again after each delete, so earlier listeners are removed first; otherwise
        // each of them would also fire on every page change.
        pager.clearOnPageChangeListeners();
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                current_position = position;
                // A single image hides the counter; otherwise page index 1 of 3 shows "2/3".
                if(fileList.size() == 1) {
                    count_text.setVisibility(View.GONE);
                } else {
                    count_text.setVisibility(View.VISIBLE);
                    String countTxt = (current_position + 1) + "/"
                            + fileList.size();
                    count_text.setText(countTxt);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        pager.setAdapter(new PagerAdapter() {
            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                PinchImageView iv = new PinchImageView(PinchSkinActivity.this);

                // Each page loads its file from the "skin" folder under the app's external files
                // directory.
                File file = new File(getExternalFilesDir("skin"), fileList.get(position));

                // Drops Picasso's cached copy of this file so the image is read from disk again.
                Picasso.get().invalidate(file);
                // fit() sizes the image to the view once the view is measured; centerCrop() fills
                // the view and cuts off the overflow.
                Picasso.get().load(file).fit().centerCrop().into(iv);


                container.addView(iv);
                return iv;
            }

            @Override
            public int getCount() {
                return imageCount;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
                // Each page's key object is its own view.
                return view == o;
            }

            @Override
            public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            }
            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                PinchImageView iv = (PinchImageView)object;
                // The view is reset before it leaves the container.
                iv.reset();
                container.removeView(iv);
            }
        });

        if (current_position < 0) {
            current_position = 0;
        }
        // The counter is written below directly rather than left to the page listener, so it is
        // right even when the selected page does not change.
        pager.setCurrentItem(current_position);

        if(fileList.size() == 1) {
            count_text.setVisibility(View.GONE);
        } else {
            count_text.setVisibility(View.VISIBLE);
            String countTxt = (current_position + 1) + "/"
                    + fileList.size();
            count_text.setText(countTxt);
        }
    }

    /**
     * Returns the same result as the close button. super is not called, so finish() alone ends the
     * screen.
     */
    @Override
    public void onBackPressed() {
        isfile[0] = false;
        isfile[1] = false;
        isfile[2] = false;
        isfile[3] = false;

        int changeCount = 0;

        for(int q=0; q < fileList.size(); q++) {
            switch(fileList.get(q)){
                case "ear.png":
                    isfile[0] = true;
                    changeCount++;
                    break;
                case "belly.png":
                    isfile[1] = true;
                    changeCount++;
                    break;
                case "foot.png":
                    isfile[2] = true;
                    changeCount++;
                    break;
                case "etc.png":
                    isfile[3] = true;
                    changeCount++;
                    break;
            }
        }

        Intent intent = new Intent();
        intent.putExtra("isfile", isfile);

        // Equal counts mean nothing was removed, so the caller gets RESULT_CANCELED.
        if(originalCount == changeCount) {
            setResult(RESULT_CANCELED, intent);
        } else {
            setResult(RESULT_OK, intent);
        }

        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
