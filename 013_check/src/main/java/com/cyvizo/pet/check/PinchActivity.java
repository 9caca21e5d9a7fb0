/*
 * Full-screen viewer for images stored in the app's files directory. It shows a swipeable
 * ViewPager of pinch-zoom views above a row of thumbnails. File names arrive in the "fileList"
 * extra. current_position links the pager, the "n/total" counter and the thumbnail highlight, and
 * updateCounter redraws the counter and highlight from it. Delete removes the current name and
 * records it in deleteFileList. The close button and back both return that list, with RESULT_OK
 * only if something was deleted.
 */
package com.cyvizo.pet.check;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cyvizo.pet.R;
import com.cyvizo.pet.util.PinchImageView;
import com.google.android.material.card.MaterialCardView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class PinchActivity extends AppCompatActivity {
	RelativeLayout close;
	View delete;

	TextView count_text;
	/**
	 * Replaced in onCreate by the intent extra; entries are names resolved against getFilesDir().
	 */
	ArrayList<String> fileList = new ArrayList<>();
	/**
	 * Names removed in this session, returned to the caller under "deleteFileList".
	 */
	ArrayList<String> deleteFileList = new ArrayList<>();
	ViewPager pager;

	private String mode;

	/**
	 * Kept equal to fileList.size() after each delete; reaching zero ends the activity.
	 */
	public int imageCount = 0;
	public int current_position = 0;
	/**
	 * Set by the first delete; it decides between RESULT_OK and RESULT_CANCELED on exit.
	 */
	private boolean isChange = false;

	private LinearLayout scrollView;
	/**
	 * Arrays parallel to fileList and rebuilt by scrollViewSetting; index j is the thumbnail for
	 * pager page j.
	 */
	View[] row_blank;
	MaterialCardView[] row_image_parent;
	ImageView[] row_image;

	/**
	 * Example: 3 files at position 1 shows "2/3" and gives thumbnail 1 a white dp_2 stroke while
	 * the others get a transparent zero-width stroke; with 0 or 1 file the counter is hidden.
	 */
	private void updateCounter() {
		if (fileList.size() <= 1) {
			count_text.setVisibility(View.GONE);
		} else {
			count_text.setVisibility(View.VISIBLE);
			String text = (current_position + 1) + "/" + fileList.size();
			count_text.setText(text);
		}

		// Null on the first call, because pagerSetting runs before scrollViewSetting has built the
		// thumbnails.
		if(row_image_parent != null){
			for(int j=0; j < row_image_parent.length; j++){
				Log.v("mbsmin", "current_position = " + current_position);
				Log.v("mbsmin", "j = " + j);
				if(current_position == j){
					row_image_parent[j].setStrokeColor(Color.WHITE);
					row_image_parent[j].setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.dp_2));
				}
				else{
					row_image_parent[j].setStrokeColor(Color.TRANSPARENT);
					row_image_parent[j].setStrokeWidth(0);
					row_image_parent[j].invalidate();
				}
			}
		}
	}

	private void scrollViewSetting(){
		// Clears and re-inflates one thumbnail row per file, so it must run again whenever
		// fileList changes length.
		scrollView.removeAllViews();

		row_blank = new View[fileList.size()];
		row_image_parent = new MaterialCardView[fileList.size()];
		row_image = new ImageView[fileList.size()];

		for(int i=0; i < fileList.size(); i++){
			View imageRow = LayoutInflater.from(this).inflate(R.layout.row_image, null);
			row_blank[i] = imageRow.findViewById(R.id.row_blank);
			row_image_parent[i] = imageRow.findViewById(R.id.row_image_parent);
			row_image[i] = imageRow.findViewById(R.id.row_image);

			if(current_position == i){
				row_image_parent[i].setStrokeColor(Color.WHITE);
				row_image_parent[i].setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.dp_2));
			}
			else{
				row_image_parent[i].setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.dp_2));
				row_image_parent[i].setStrokeWidth(0);
			}

			// Only the first row shows its leading blank spacer.
			if(i == 0){
				row_blank[i].setVisibility(View.VISIBLE);
			}
			else{
				row_blank[i].setVisibility(View.GONE);
			}

			File imageFile = new File(getFilesDir(), fileList.get(i));
			// Picasso loads each thumbnail asynchronously, scaled to fill the view and cropped at
			// its centre.
			Picasso.get()
					.load(imageFile)
					.fit()
					.centerCrop()
					.into(row_image[i]);
			scrollView.addView(imageRow);
		}

		for(int j=0; j < fileList.size(); j++){
			// Each listener captures its own index; a tap moves the pager and then redraws the
			// counter and highlight directly.
			final int position = j;
			row_image_parent[j].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					current_position = position;
					pager.setCurrentItem(position);
					updateCounter();
				}
			});
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pinch);

		mode = getIntent().getStringExtra("mode");
		// Must be non-null, since its size is read a few lines below.
		fileList = getIntent().getStringArrayListExtra("fileList");

		close = findViewById(R.id.close);
		delete = findViewById(R.id.delete);
		count_text = findViewById(R.id.count_text);
		scrollView = findViewById(R.id.scrollView);

		imageCount = fileList.size();

		// 닫기 버튼
		close.setOnClickListener(view -> {
			Intent intent = new Intent();
			intent.putStringArrayListExtra("deleteFileList", deleteFileList);
			if(isChange){
				setResult(RESULT_OK, intent);
			}
			else{
				setResult(RESULT_CANCELED, intent);
			}
			finish();
		});

		// 삭제 버튼
		delete.setOnClickListener(view -> {
			// A delete with no files left does nothing.
			if(fileList.size() < 1){
				return;
			}
			isChange = true;
			// The name is recorded before removal, because remove shifts later entries down.
			deleteFileList.add(fileList.get(current_position));
			if (!fileList.isEmpty()) {
				fileList.remove(current_position);
			}
			imageCount = fileList.size();
			pager.getAdapter().notifyDataSetChanged();

			// Deleting the last image finishes at once with RESULT_OK.
			if (imageCount == 0) {
				Intent intent = new Intent();
				intent.putStringArrayListExtra("deleteFileList", deleteFileList);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				// current_position 보정

				current_position = fileList.size() - 1;
				pager.setCurrentItem(current_position);
				updateCounter();

				scrollViewSetting();
			}
		});

		// updateCounter runs inside pagerSetting before any thumbnails exist, which its null check
		// allows for.
		pagerSetting();
		scrollViewSetting();
	}

	public void pagerSetting() {
		pager = findViewById(R.id.pager);
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override public void onPageScrolled(int p, float offset, int offPx) {}
			@Override public void onPageSelected(int position) {
				current_position = position;
				updateCounter();
			}
			@Override public void onPageScrollStateChanged(int state) {}
		});

		pager.setAdapter(new PagerAdapter() {
			@Override public int getCount() { return fileList.size(); }


			// 👇 데이터셋 변경 즉시 반영
			@Override
			public int getItemPosition(@NonNull Object object) {
				// Reporting every page as stale makes notifyDataSetChanged destroy and recreate
				// all pages, so indices shifted by a delete show the right files.
				return POSITION_NONE;
			}

			@Override public boolean isViewFromObject(@NonNull View v, @NonNull Object o) { return v == o; }

			@NonNull
			@Override
			public Object instantiateItem(@NonNull ViewGroup container, int position) {
				// A new zoom view is created per page and becomes the page's key object, as
				// isViewFromObject expects.
				PinchImageView iv = new PinchImageView(PinchActivity.this);

				// 파일 읽기
				File imageFile = new File(getFilesDir(), fileList.get(position));
				// 1) 캐시 갱신 강제
				Picasso.get().invalidate(imageFile);

				Picasso.get()
						.load(imageFile)
						.fit()
						.centerCrop()
						.into(iv);

				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
				PinchImageView view = (PinchImageView) object;
				view.reset(); // 화면에서 내려가기 전 상태 초기화 → 다음 아이템은 100% 상태에서 시작
				container.removeView(view);
			}

			@Override
			public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
			}
		});

		// Clamps a negative position before the first page is shown.
		if(current_position < 0) current_position = 0;
		pager.setCurrentItem(current_position);
		updateCounter();
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putStringArrayListExtra("deleteFileList", deleteFileList);
		if(isChange){
			setResult(RESULT_OK, intent);
		}
		else{
			setResult(RESULT_CANCELED, intent);
		}
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
