/*
 * Shows the captured eye photos stored in the app's files directory in a swipeable pager, lets the
 * user delete them one at a time, and sends back which ones remain. A boolean array in the
 * ImageCheck extra says which of the two files exist: index 0 maps to eyer.png and index 1 to
 * eyel.png. onCreate turns that array into the imageUrl list, and pagerSetting builds the pager
 * from that list. Close, back, and deleting the last photo each rewrite the same array from the
 * list and return it with RESULT_OK.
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
    /**
     * Number of pages the adapter reports. onCreate sets it from the count of true flags, and each
     * delete resets it to the list size.
     */
    public int imageCount = 0;
    /**
     * Index of the page on screen. The page listener keeps it current, and delete uses it to pick
     * which entry of imageUrl to remove.
     */
    public int current_position = 0;
    ArrayList<String> imageUrl;
    RelativeLayout close;
    TextView count_text,delete;
    /**
     * Received from the caller and returned to it. The code writes indices 0 and 1, so it expects
     * at least two entries.
     */
    boolean[] ImageCheck;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getDeviceWidth()) {
            setContentView(R.layout.activity_pinch);
        }
        else {
            setContentView(R.layout.activity_pinch_s);
        }
        if (Build.VERSION.SDK_INT < 23) {
            Window window = getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // finally change the color
            window.setStatusBarColor(getResources().getColor(android.R.color.black));
        }
        close = findViewById(R.id.close);
        delete = findViewById(R.id.delete);
        count_text = findViewById(R.id.count_text);
        ImageCheck = getIntent().getBooleanArrayExtra("ImageCheck");
        imageUrl = new ArrayList<>();
        imageCount = 0;
        // Example: {true, false} gives imageUrl [eyer.png] and imageCount 1, while {true, true}
        // gives [eyer.png, eyel.png] and imageCount 2. With both files present, the right-eye file
        // is first.
        for(int k = 0; k < ImageCheck.length; k++){
            if(ImageCheck[k]) imageCount++;
            if(k == 0 && ImageCheck[k]){
                imageUrl.add("eyer.png");
            }
            else if(k == 1 && ImageCheck[k]){
                imageUrl.add("eyel.png");
            }
        }

        int position = getIntent().getIntExtra("position",0);
        // The requested start page only matters with two photos. With one photo there is a single
        // page, so it falls back to 0.
        if(imageCount == 2){
            current_position = position;
        }
        else{
            current_position = 0;
        }

        pager = (ViewPager) findViewById(R.id.pager);
        pagerSetting();
        close.setOnClickListener(v ->{
            // Disabling the button first keeps a second tap from queuing another finish during the
            // delay.
            close.setEnabled(false);
            mHandler.postDelayed(()->{
                ImageCheck[0] = false;
                ImageCheck[1] = false;
                // After one second the flags are rebuilt from the file names still in the list, so
                // a photo deleted on this screen comes back as false.
                for(int q = 0; q < imageUrl.size(); q++){
                    if(imageUrl.get(q).equals("eyer.png")){
                        ImageCheck[0] = true;
                    }
                    else if(imageUrl.get(q).equals("eyel.png")){
                        ImageCheck[1] = true;
                    }
                }

                Intent intent = new Intent();
                intent.putExtra("ImageCheck",ImageCheck);
                setResult(RESULT_OK, intent);
                finish();
            },1000);
        });
        delete.setOnClickListener(v ->{
            delete.setEnabled(false);
            mHandler.postDelayed(()->{
                if(current_position<0){
                    current_position=0;
                }
                // Removes the entry for the page on screen. Example with two photos on page 1:
                // index 1 is removed, one entry is left, and current_position drops to 0. On page
                // 0, index 0 is removed, and the decrement to -1 is clamped back to 0.
                imageUrl.remove(current_position);

                // Removing the last photo ends the screen with both flags false, without waiting
                // for close.
                if(imageUrl.size() == 0){
                    ImageCheck[0] = false;
                    ImageCheck[1] = false;
                    Intent intent = new Intent();
                    intent.putExtra("ImageCheck",ImageCheck);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                else {
                    imageCount = imageUrl.size();
                    current_position--;
                    if(current_position<0){
                        current_position=0;
                    }
                    // A fresh adapter makes the pager drop the removed page and show the adjusted
                    // position. The button is re-enabled only on this path.
                    pagerSetting();
                    delete.setEnabled(true);
                }
            },100);
        });
        if(imageUrl.size() == 1){
            count_text.setVisibility(View.GONE);
        }
        else {
            count_text.setVisibility(View.VISIBLE);
            // Java adds the numbers before joining the text, so position 0 of 2 gives "1/2".
            String test = current_position + 1 + "/" + imageUrl.size();
            count_text.setText(test);
        }
    }
    /**
     * Attaches the page listener, installs a new adapter over imageUrl, moves to current_position
     * and refreshes the counter. It is called once from onCreate and again after each delete that
     * leaves photos.
     */
    public void pagerSetting(){
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each swipe updates the position that delete relies on and rewrites the counter.
                current_position = position;
                String test = current_position + 1 + "/" + imageUrl.size();
                count_text.setText(test);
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
                File file = new File(getFilesDir(),imageUrl.get(position));
                // Dropping Picasso's cached copy first makes each page load the file as it is now
                // on disk, not an older in-memory image of the same path.
                Picasso.get().invalidate(file);
                Picasso.get().load(file).fit().centerCrop().into(piv);
                container.addView(piv);
                return piv;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                PinchImageView piv = (PinchImageView)object;
                piv.reset(); // reset should be called first.
                container.removeView(piv);
            }

            @Override
            public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            }
        });

        pager.setCurrentItem(current_position);
        // A single photo needs no counter, so the counter is hidden.
        if(imageUrl.size() == 1){
            count_text.setVisibility(View.GONE);
        }
        else {
            count_text.setVisibility(View.VISIBLE);
            String test = current_position + 1 + "/" + imageUrl.size();
            count_text.setText(test);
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
        // Back does not finish at once. Like close, it returns the flags rebuilt from the
        // remaining files after one second.
        mHandler.postDelayed(()->{
            ImageCheck[0] = false;
            ImageCheck[1] = false;
            for(int q = 0; q < imageUrl.size(); q++){
                if(imageUrl.get(q).equals("eyer.png")){
                    ImageCheck[0] = true;
                }
                else if(imageUrl.get(q).equals("eyel.png")){
                    ImageCheck[1] = true;
                }
            }

            Intent intent = new Intent();
            intent.putExtra("ImageCheck",ImageCheck);
            setResult(RESULT_OK, intent);
            finish();
        },1000);
    }
}
