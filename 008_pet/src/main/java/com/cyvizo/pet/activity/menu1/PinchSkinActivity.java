/*
 * Shows the saved skin photos in a swipeable pager of pinch-zoom views, lets the user delete the
 * one on screen, and returns an updated set of flags to the caller. The boolean array from the
 * intent decides which of four fixed file names are shown. After that, fileList, imageCount and
 * current_position are shared by the click handlers, the page listener and the adapter. Each
 * delete shrinks fileList and calls pagerSetting again to install a fresh adapter. Closing or
 * going back rebuilds the flags from what is left in fileList, and returns RESULT_OK only when the
 * count changed.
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

public class PinchSkinActivity extends BaseActivity {
    ViewPager                     pager;
    RelativeLayout close;
    TextView delete;
    TextView count_text;
    Handler mHandler     = new Handler();
    /**
     * Page count reported by the adapter. It is set to fileList.size() at start and after each
     * delete, and must match it or instantiateItem would index past the end of the list.
     */
    public int                    imageCount   = 0;
    /**
     * Index of the page on screen. It is set from the intent, by page selection and by delete, and
     * is clamped to zero before each use.
     */
    public int current_position = 0;
    /**
     * Flags in fixed slots: 0 ear, 1 belly, 2 foot, 3 etc. The same array is rewritten in place
     * and sent back as the result.
     */
    boolean[] isfile;
    /**
     * Number of images at start, compared with the count on exit to choose the result code.
     */
    int originalCount = 0;
    ArrayList<String>             fileList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Picks one of two layouts based on getDeviceWidth. Both must contain the close, delete,
        // count_text and pager ids used below.
        if(getDeviceWidth() == true) {
            setContentView(R.layout.activity_skinpinch);
        }
        else{
            setContentView(R.layout.activity_skinpinch_s);
        }

        close        = findViewById(R.id.close);
        delete      = findViewById(R.id.delete);
        count_text = findViewById(R.id.count_text);

        // The intent must carry an "isfile" array with at least four entries, because slots 0 to 3
        // are read without checks.
        isfile = getIntent().getBooleanArrayExtra("isfile");
        current_position     = getIntent().getIntExtra("position",0);
        fileList = new ArrayList<>();

        // The list keeps slot order, so {true, false, true, false} gives ["ear.png", "foot.png"],
        // and position 1 then means the foot image.
        if(isfile[0] == true) fileList.add("ear.png");
        if(isfile[1] == true) fileList.add("belly.png");
        if(isfile[2] == true) fileList.add("foot.png");
        if(isfile[3] == true) fileList.add("etc.png");

        imageCount = fileList.size();
        originalCount = imageCount;

        pagerSetting();

        // Maps each remaining name back to its slot. Example: with three images at start and one
        // deleted, changeCount is 2, not 3, so RESULT_OK is sent. With no deletes the counts match
        // and RESULT_CANCELED is sent, though the intent still carries the flags.
        close.setOnClickListener(v -> {
            isfile[0] = false;
            isfile[1] = false;
            isfile[2] = false;
            isfile[3] = false;
            int changeCount = 0;
            for(int q=0;q<fileList.size();q++){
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
            intent.putExtra("isfile",isfile);
            if(originalCount == changeCount)
                setResult(RESULT_CANCELED, intent);
            else
                setResult(RESULT_OK, intent);
            finish();
        });

        delete.setOnClickListener(view -> {
            // The delete runs 10 ms later on the main looper rather than inside the click
            // callback. The button is off until then, so a second tap posts no second delete.
            delete.setEnabled(false);
            mHandler.postDelayed(() -> {
                        if(current_position < 0) current_position = 0;
                        // Removes by index, so the page shown and the list entry at
                        // current_position must line up.
                        fileList.remove(current_position);
                        // Deleting the last image ends the screen at once, with every flag cleared
                        // and RESULT_OK.
                        if(fileList.size() == 0){
                            isfile[0] = false;
                            isfile[1] = false;
                            isfile[2] = false;
                            isfile[3] = false;
                            Intent intent = new Intent();
                            intent.putExtra("isfile",isfile);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                        else{
                            imageCount = fileList.size();
                            // Steps back to the previous image. Example: with three images and
                            // index 1 showing, a delete leaves two and shows index 0. Deleting
                            // index 0 stays at 0 and shows what was the second image.
                            current_position--;
                            if(current_position < 0) current_position = 0;
                            // A fresh adapter is installed, so the pager builds its pages from the
                            // shortened list instead of keeping views of removed files.
                            pagerSetting();
                            // Re-enabled only on this branch, because on the empty-list branch the
                            // activity is finishing.
                            delete.setEnabled(true);
                        }
                    }
                    , 10);
        });

    }

    /**
     * Builds the pager from the current fileList and imageCount, moves it to current_position and
     * refreshes the counter. It runs once in onCreate and again after each delete.
     */
    public void pagerSetting(){
        pager = findViewById(R.id.pager);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                current_position = position;
                if(fileList.size() == 1) count_text.setVisibility(View.GONE);
                else{
                    count_text.setVisibility(View.VISIBLE);
                    // The counter is 1-based: page index 0 of three shows "1/3".
                    count_text.setText((current_position + 1)+"/"+fileList.size());
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageCount;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                PinchImageView piv = new PinchImageView(PinchSkinActivity.this);
                // Files live under this package's files/skin folder on shared storage, under the
                // fixed names held in fileList.
                File file = new File("/storage/emulated/0/Android/data/"+getPackageName()+"/files/skin", fileList.get(position));
                // Drops any cached copy, so the image is decoded from the file's current contents
                // rather than from an older image cached for the same file.
                Picasso.get().invalidate(file);
                Picasso.get().load(file).fit().centerCrop().into(piv);
                container.addView(piv);
                return piv;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                PinchImageView piv = (PinchImageView) object;
                // Clears the view's zoom state before it is detached.
                piv.reset();
                container.removeView(piv);
            }

            @Override
            public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            }

        });

        // Clamps a negative start position. setCurrentItem comes after setAdapter so that the
        // target page exists.
        if(current_position < 0) current_position = 0;
        pager.setCurrentItem(current_position);

        // With one image the counter is hidden. Otherwise it shows the same text that
        // onPageSelected sets.
        if(fileList.size() == 1) count_text.setVisibility(View.GONE);
        else{
            count_text.setVisibility(View.VISIBLE);
            count_text.setText((current_position + 1)+"/"+fileList.size());
        }
    }

    /**
     * Does the same as the close button: rebuilds the flags and the result code, then finishes
     * without calling super.
     */
    @Override
    public void onBackPressed() {
        isfile[0] = false;
        isfile[1] = false;
        isfile[2] = false;
        isfile[3] = false;
        int changeCount = 0;
        for(int q=0;q<fileList.size();q++){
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
        intent.putExtra("isfile",isfile);
        if(originalCount == changeCount)
            setResult(RESULT_CANCELED, intent);
        else
            setResult(RESULT_OK, intent);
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
