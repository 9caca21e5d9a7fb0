/*
 * Shows the images named as strings in the "imageList" extra in a swipeable pinch-zoom pager that
 * opens at the "now_position" page. A counter reads "n/total" and follows the selected page. A
 * label shows a resource string followed by the "detailTime" extra. Nothing is changed here: the
 * close button and the back key both return RESULT_CANCELED, the back key only after one second.
 */
package com.cyvizo.pet.activity.menu1;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cyvizo.pet.R;
import com.cyvizo.pet.vet.BaseActivity;
import com.cyvizo.pet.view.pinchimageview.PinchImageView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 피부 이미지 핀치 조회 화면
 */
public class PinchSkinImageActivity extends BaseActivity {
    /**
     * Posts the delayed finish in onBackPressed.
     */
    Handler mHandler = new Handler();
    /**
     * Page count given to the adapter, set once to the list size.
     */
    public int imageCount = 0;
    public int position = 0;

    ArrayList<String> imageList;

    RelativeLayout close;

    public int current_position = 0;
    int now_position;

    TextView count_text, detail_time;

    String detailTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getDeviceWidth()) {
            setContentView(R.layout.activity_pinch_detail);
        } else {
            setContentView(R.layout.activity_pinch_detail_s);
        }

        // The list extra is required; without it imageList is null and the size read below throws.
        imageList = getIntent().getStringArrayListExtra("imageList");
        current_position = getIntent().getIntExtra("now_position", 0);
        detailTime = getIntent().getStringExtra("detailTime");

        close = findViewById(R.id.close);

        imageCount = imageList.size();

        count_text = findViewById(R.id.count_text);

        // The counter is 1-based: now_position 2 in a list of four shows "3/4".
        count_text.setText((current_position + 1) + "/" + imageList.size());

        detail_time = findViewById(R.id.detail_time);

        // The label is the resource string, a space, then the time text as passed in.
        detail_time.setText(getResources().getString(R.string.analyze_44) + " " + detailTime);

        ViewPager pager = findViewById(R.id.pager);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                current_position = position;
                // Same 1-based counter as above, updated on each page change.
                count_text.setText((current_position + 1) + "/" + imageCount);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() { return imageCount; }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PinchImageView iv = new PinchImageView(PinchSkinImageActivity.this);

                // Positions 0 to 3 each load the list entry with the same index; a page at index 4
                // or above gets no load call. NO_CACHE for both memory and network makes Picasso
                // skip its memory cache and the disk cache, so each page load fetches the image
                // again.
                if(position == 0) {
                    Picasso.get().load(imageList.get(0)).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(iv);
                } else if(position == 1) {
                    Picasso.get().load(imageList.get(1)).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(iv);
                } else if(position == 2) {
                    Picasso.get().load(imageList.get(2)).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(iv);
                } else if(position == 3) {
                    Picasso.get().load(imageList.get(3)).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(iv);
                }

                container.addView(iv);
                return iv;
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages are reset and removed as the pager drops them out of its range.
                PinchImageView iv = (PinchImageView)object;
                iv.reset();
                container.removeView(iv);
            }
        });
        // Opens at the page passed in; the counter set above already matches it.
        pager.setCurrentItem(current_position);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once so taps that arrive before the screen closes do nothing.
                close.setEnabled(false);
                Intent intent = new Intent();
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * super is not called; the screen closes one second after the key press and returns
     * RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        }, 1000);
    }
}
