package com.cyvizo.pet.activity.check;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.RequiresApi;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cyvizo.pet.R;
import com.cyvizo.pet.vet.util.AlertDialogHelper;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.card.MaterialCardView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EyeCameraActivity extends BaseCheckMainActivity {

    /**
     * Cleared when the stored image for that eye is discarded after an error.
     */
    public boolean PickModeImage_Left = false;
    public boolean PickModeImage_Right = false;
    boolean isSamsungCustom = false;
    ImageView eye_r_now;
    ImageView right_eye;
    ImageView eye_l_now;
    ImageView left_eye;
    ImageView pc_check_again;
    RelativeLayout pick_completeview;
    MaterialCardView pickcardview;
    MaterialCardView send_btn;
    private boolean next = true;
    LinearLayout camera_allow_view;
    boolean isFileSendProgress = false;
    RelativeLayout loadingparentview;
    ViewPager viewPager;
    LinearLayout dots_indicator_parentview;
    TextView error_diag_confirm;
    BottomSheetBehavior sheetBehavior_error_diagpopup;
    RelativeLayout pop_eye_selectview;
    RelativeLayout select_eye1;
    ImageView select_eye1_check;
    RelativeLayout select_eye2;
    ImageView select_eye2_check;
    TextView pop_eye_select_yes;
    boolean isSelcetEye1 = false;
    boolean isSelcetEye2 = false;
    RelativeLayout search_parentview;
    View circle_out;
    View circle_in;
    View alphaview;
    RelativeLayout ppp;
    RelativeLayout ppp_child;
    ImageView intro_circle;

    /**
     * Shows the error result as a bottom sheet with one pager page per eye entry. Confirming
     * resets the capture screen so the failed eye or eyes can be retaken.
     */
    @SuppressLint("InflateParams")
    public void ErrorPop(String result_, int mode) throws JSONException {

        search_parentview.setVisibility(View.VISIBLE);
        pick_completeview.setVisibility(View.GONE);
        loadingparentview.setVisibility(View.GONE);

        JSONObject object;

        JSONArray dataobj = null;

        JSONArray EYER_Array;
        JSONArray EYEL_Array;

        viewpagerData = new ArrayList<>();

        // Mode 0 reads the "data" key and every other mode reads "result". A missing key or
        // malformed text throws JSONException to the caller before any page is built.
        object = new JSONObject(result_);
        if (mode == 0) {
            dataobj = object.getJSONArray("data");
        } else {
            dataobj = object.getJSONArray("result");
        }

        int viewpageCount = 0;
        // All error flags are cleared so a previous result cannot leak in. Only the eye flags are
        // set again below.
        isErrorR = false;
        isErrorL = false;
        isErrorEAR = false;
        isErrorBELLY = false;
        isErrorFOOT = false;
        isErrorETC = false;

        // Only eye entries become pages
        for (int i = 0; i < dataobj.length(); i++) {
            // Each element of the list must itself be a JSON array whose index 0 is a tag. A
            // non-array element throws JSONException out of ErrorPop. Tags other than EYER and
            // EYEL are skipped, so they add no page, no dot and no flag.
            JSONArray object1 = dataobj.getJSONArray(i);
            if (object1.getString(0).equals("EYER")) {
                EYER_Array = object1;
                viewpageCount += 1;
                viewpagerData.add(EYER_Array);
                isErrorR = true;
            } else if (object1.getString(0).equals("EYEL")) {
                EYEL_Array = object1;
                viewpageCount += 1;
                viewpagerData.add(EYEL_Array);
                isErrorL = true;
            }
        }
        final int finalViewPagerCount = viewpageCount;

        // These four arrays are indexed by page position in instantiateItem and onPageSelected, so
        // they must be reallocated to the page count before the adapter is set. With no eye
        // entries they are empty and the pager shows nothing.
        image_f_row_loading = new ImageView[finalViewPagerCount];
        image_s_row_loading = new ImageView[finalViewPagerCount];

        depth1_on = new ImageView[finalViewPagerCount];
        depth1_off = new ImageView[finalViewPagerCount];

        // Clearing first keeps repeated error popups from stacking old dots.
        dots_indicator_parentview.removeAllViews();
        for (int i = 0; i < finalViewPagerCount; i++) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View viewDots;

            if (getDeviceWidth()) {
                viewDots = inflater.inflate(R.layout.dot_indicatorview, null);
            } else {
                viewDots = inflater.inflate(R.layout.dot_indicatorview_s, null);
            }
            depth1_on[i] = viewDots.findViewById(R.id.depth1_on);
            depth1_off[i] = viewDots.findViewById(R.id.depth1_off);
            if (i == 0) {
                depth1_on[i].setVisibility(View.VISIBLE);
                depth1_off[i].setVisibility(View.GONE);
            } else {
                depth1_on[i].setVisibility(View.GONE);
                depth1_off[i].setVisibility(View.VISIBLE);
            }
            dots_indicator_parentview.addView(viewDots);
        }

        // A single page needs no indicator.
        if (finalViewPagerCount <= 1) {
            dots_indicator_parentview.setVisibility(View.GONE);
        } else {
            dots_indicator_parentview.setVisibility(View.VISIBLE);
        }

        LayoutInflater mInflater = LayoutInflater.from(this);
        viewPager.setAdapter(new PagerAdapter() {

            @Override
            public boolean isViewFromObject(@NotNull View v, @NotNull Object o) {
                // Each page view is its own key, so instantiateItem must add the view to the
                // container and return that same view.
                return v == o;
            }

            @Override
            public int getCount() {
                return finalViewPagerCount;
            }

            @RequiresApi(api = Build.VERSION_CODES.N)
            @SuppressLint("InflateParams")
            @NotNull
            @Override
            public Object instantiateItem(@NotNull ViewGroup container, int position) {
                final View view;
                if (getDeviceWidth()) {
                    view = mInflater.inflate(R.layout.row_error_diagpopup, null);
                } else {
                    view = mInflater.inflate(R.layout.row_error_diagpopup_s, null);
                }

                TextView no_diagnosis_title = view.findViewById(R.id.no_diagnosis_title);
                ImageView row_error_imageview1 = view.findViewById(R.id.row_error_imageview1);
                TextView row_error_text1 = view.findViewById(R.id.row_error_text1);
                ImageView row_error_imageview2 = view.findViewById(R.id.row_error_imageview2);
                TextView row_error_text2 = view.findViewById(R.id.row_error_text2);
                image_f_row_loading[position] = view.findViewById(R.id.image_f_row_loading);
                image_s_row_loading[position] = view.findViewById(R.id.image_s_row_loading);


                try {
                    // Entry layout: index 2 is the HTML title, 3 the first text, 4 the first image
                    // URL and 5 the second text. FROM_HTML_MODE_LEGACY needs API 24, hence the
                    // RequiresApi annotation. If an index is missing, the catch below leaves the
                    // remaining views of that page unset.
                    no_diagnosis_title.setText(Html.fromHtml(viewpagerData.get(position).getString(2), Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);

                    row_error_text1.setText(viewpagerData.get(position).getString(3));
                    Picasso.get().load(viewpagerData.get(position).getString(4)).fit().centerCrop().into(row_error_imageview1);
                    row_error_text2.setText(viewpagerData.get(position).getString(5));

                    JSONArray conditionRead = viewpagerData.get(position);
                    conditionRead.getString(0);

                    // A second image is present only in longer entries
                    if (conditionRead.length() >= 7) {
                        Picasso.get().load(viewpagerData.get(position).getString(6)).fit().centerCrop().into(row_error_imageview2);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Only the first page starts its loading shimmer here, because the page-change
                // listener does not fire for the page shown first. Later pages start theirs in
                // onPageSelected.
                if (position == 0) {
                    // The overlays appear after 500 ms and are hidden at 3200 ms, so they stay
                    // visible for about 2.7 s. The isFinishing check keeps the callbacks from
                    // touching views after the activity closes.
                    mHandler.postDelayed(() -> {
                        if (EyeCameraActivity.this.isFinishing()) {
                            return;
                        }
                        Animation anim1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.alpha2);

                        image_f_row_loading[position].startAnimation(anim1);
                        image_f_row_loading[position].setVisibility(View.VISIBLE);
                        image_s_row_loading[position].startAnimation(anim1);
                        image_s_row_loading[position].setVisibility(View.VISIBLE);

                    }, 500);

                    mHandler.postDelayed(() -> {
                        if (EyeCameraActivity.this.isFinishing()) {
                            return;
                        }

                        image_f_row_loading[position].setVisibility(View.GONE);
                        image_f_row_loading[position].clearAnimation();
                        image_s_row_loading[position].setVisibility(View.GONE);
                        image_s_row_loading[position].clearAnimation();

                    }, 3200);
                }

                container.addView(view);

                return view;
            }

            @Override
            public void destroyItem(@NotNull ViewGroup container, int position, @NotNull Object object) {
            }

            @Override
            public void setPrimaryItem(@NotNull ViewGroup container, int position, @NotNull Object object) {
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                mHandler.postDelayed(() -> {
                    if (EyeCameraActivity.this.isFinishing()) {
                        return;
                    }

                    Animation anim1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.alpha2);
                    image_f_row_loading[position].startAnimation(anim1);
                    image_f_row_loading[position].setVisibility(View.VISIBLE);
                    image_s_row_loading[position].startAnimation(anim1);
                    image_s_row_loading[position].setVisibility(View.VISIBLE);
                }, 500);

                mHandler.postDelayed(() -> {
                    if (EyeCameraActivity.this.isFinishing()) {
                        return;
                    }
                    image_f_row_loading[position].setVisibility(View.GONE);
                    image_f_row_loading[position].clearAnimation();
                    image_s_row_loading[position].setVisibility(View.GONE);
                    image_s_row_loading[position].clearAnimation();

                }, 3200);

                // Dots share page positions, so exactly one dot, the selected page's, shows its
                // "on" image.
                if (depth1_off.length > 0) {
                    for (int i = 0; i < depth1_off.length; i++) {
                        if (i == position) {

                            depth1_on[i].setVisibility(View.VISIBLE);
                            depth1_off[i].setVisibility(View.GONE);
                        } else {
                            depth1_on[i].setVisibility(View.GONE);
                            depth1_off[i].setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The sheet is made non-draggable so the confirm button is the only way to dismiss it.
        runOnUiThread(() -> {
            sheetBehavior_error_diagpopup.setDraggable(false);
            sheetBehavior_error_diagpopup.setState(BottomSheetBehavior.STATE_EXPANDED);
        });

        // 확인 버튼 클릭 시
        error_diag_confirm.setOnClickListener(v -> {
            // The sheet collapses straight away (see below), and the screen reset runs 200 ms
            // later.
            mHandler.postDelayed(() -> {
                MoveDefault(ppp, ppp_child, alphaview, circle_in, circle_out);
                alphaview.setVisibility(View.INVISIBLE);

                if (pick_completeview.getVisibility() != View.VISIBLE) {
                    guideEyeTxt();
                }

                send_btn.setEnabled(true);
                isFileSendProgress = false;

                mHandler.postDelayed(() -> next = true, 2000);

                mHandler.postDelayed(() -> next = true, 1000);
                pickcardview.setVisibility(View.VISIBLE);

                send_btn.setVisibility(View.GONE);
                pick_completeview.setVisibility(View.GONE);

                search_parentview.setVisibility(View.VISIBLE);
                camera_allow_view.setVisibility(View.GONE);
                search_parentview.setVisibility(View.VISIBLE);

                // When both eyes were picked and both failed, both are reset and capture restarts
                // at the right eye. When only one failed, just that eye's stored image is deleted
                // and re-prompted.
                if (PickModeImage_Left && PickModeImage_Right) {
                    if (isErrorR && isErrorL) {
                        next = true;
                        mHandler.post(() -> {

                            next = true;
                            mHandler.postDelayed(() -> next = true, 1000);
                            setMOVING(false);
                            setreplace_key("");
                            setDIAGRESULT(0);

                            PickModeImage_Left = false;
                            PickModeImage_Right = false;
                            pickcardview.setVisibility(View.VISIBLE);

                            right_eye.setImageResource(R.drawable.cat_eye_01);
                            left_eye.setImageResource(R.drawable.cat_eyedefault_02);

                            send_btn.setVisibility(View.GONE);

                            eye_r_now.setVisibility(View.VISIBLE);
                            eye_l_now.setVisibility(View.INVISIBLE);

                            pc_check_again.setVisibility(View.VISIBLE);
                        });
                    } else if (isErrorR) {

                        next = true;
                        setMOVING(false);
                        setreplace_key("");
                        setDIAGRESULT(0);

                        mHandler.post(() -> {
                            mHandler.postDelayed(() -> next = true, 1000);
                            // The right-eye pick flag and its preview are reset only if the stored
                            // file was actually deleted.
                            File file = new File(getFilesDir(), "eyer.png");
                            if (file.delete()) {
                                PickModeImage_Right = false;
                                right_eye.setImageResource(R.drawable.cat_eye_01);
                                eye_r_now.setVisibility(View.VISIBLE);
                                eye_l_now.setVisibility(View.INVISIBLE);
                            }
                        });
                    } else if (isErrorL) {
                        mHandler.postDelayed(() -> next = true, 1000);
                        mHandler.post(() -> {

                            mHandler.postDelayed(() -> next = true, 1000);
                            File file = new File(getFilesDir(), "eyel.png");

                            if (file.delete()) {
                                PickModeImage_Left = false;
                                eye_r_now.setVisibility(View.INVISIBLE);
                                eye_l_now.setVisibility(View.VISIBLE);
                                left_eye.setImageResource(R.drawable.cat_eye_02);
                            }
                        });
                    }
                } else {
                    if (isErrorR) {
                        mHandler.postDelayed(() -> next = true, 1000);

                        setMOVING(false);
                        setreplace_key("");
                        setDIAGRESULT(0);
                        pc_check_again.setVisibility(View.VISIBLE);

                        mHandler.post(() -> {
                            File file = new File(getFilesDir(), "eyer.png");
                            if (file.delete()) {
                                PickModeImage_Right = false;
                                right_eye.setImageResource(R.drawable.cat_eye_01);
                                eye_r_now.setVisibility(View.VISIBLE);
                                eye_l_now.setVisibility(View.INVISIBLE);
                            }
                        });
                    } else if (isErrorL) {
                        mHandler.postDelayed(() -> next = true, 1000);
                        mHandler.post(() -> {

                            // Unlike the other branches, the left-eye views here are reset even
                            // when deleting the file fails. Only the pick flag depends on the
                            // delete.
                            File file = new File(getFilesDir(), "eyel.png");
                            if (file.delete()) {
                                PickModeImage_Left = false;
                            }
                            eye_r_now.setVisibility(View.INVISIBLE);
                            eye_l_now.setVisibility(View.VISIBLE);
                            left_eye.setImageResource(R.drawable.cat_eye_02);

                            pc_check_again.setVisibility(View.VISIBLE);
                        });
                    }
                }
                // Runs after the branch posts above, so the guide text reflects the reset eye
                // state.
                mHandler.postDelayed(this::guideEyeTxt, 1000);
            }, 200);

            mHandler.post(() -> sheetBehavior_error_diagpopup.setState(BottomSheetBehavior.STATE_COLLAPSED));
        });
    }

    /**
     * Button index 0 selects both eyes, hides the eye selector and applies the settings. Any other
     * index changes nothing.
     */
    public final AlertDialogHelper.CallBack callbackEyeClosePOP = new AlertDialogHelper.CallBack() {
        @Override
        public void onPressButton(int btnIndex) {
            if (0 == btnIndex) {
                isSelcetEye1 = true;
                isSelcetEye2 = true;
                pop_eye_selectview.setVisibility(View.GONE);
                setPopEyeGuid(true);

                setEyeLeftSelect(isSelcetEye1);
                setEyeRightSelect(isSelcetEye2);

                initModeSetting(true);
                initEyeSetting();
                // The intro circle only runs when there is no eye result yet and the alternate
                // style flag is off. It pulses for 3000 ms and is then hidden.
                if (!getEyeResult()) {
                    if (!isSamsungCustom) {
                        Animation circleAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.alpha3);
                        intro_circle.startAnimation(circleAnimation);
                        intro_circle.setVisibility(View.VISIBLE);
                        mHandler.postDelayed(() -> {
                            intro_circle.clearAnimation();
                            intro_circle.setVisibility(View.GONE);
                        }, 3000);
                    }
                }
            }
        }
    };

    /**
     * Applies the flash check only when asked, then styles each eye option from its selection
     * flag. The confirm button looks active when at least one eye is selected and grey otherwise.
     */
    public void initModeSetting(boolean isFlashOff) {
        if (isFlashOff) {
            flash_check();
        }
        if (isSelcetEye1) {
            if (isSamsungCustom) {
                select_eye1_check.setBackgroundResource(R.drawable.v4_common_check_check_on_blue);
            } else {
                select_eye1_check.setBackgroundResource(R.drawable.v4_common_check_check_on);
            }
            select_eye1.setBackgroundResource(R.drawable.round_radius_17_e9e9e9);
        } else {
            select_eye1_check.setBackgroundResource(R.drawable.v4_common_check_check_off);
            select_eye1.setBackgroundResource(R.drawable.round_radius_17_f2f2f2);
        }

        if (isSelcetEye2) {
            if (isSamsungCustom) {
                select_eye2_check.setBackgroundResource(R.drawable.v4_common_check_check_on_blue);
            } else {
                select_eye2_check.setBackgroundResource(R.drawable.v4_common_check_check_on);
            }
            select_eye2.setBackgroundResource(R.drawable.round_radius_17_e9e9e9);
        } else {
            select_eye2_check.setBackgroundResource(R.drawable.v4_common_check_check_off);
            select_eye2.setBackgroundResource(R.drawable.round_radius_17_f2f2f2);
        }
        if (isSelcetEye1 || isSelcetEye2) {
            if (isSamsungCustom) {
                pop_eye_select_yes.setBackgroundResource(R.drawable.round_radius_10_2c7fdf);
                pop_eye_select_yes.setTextColor(Color.parseColor("#ffffff"));
            } else {
                pop_eye_select_yes.setBackgroundResource(R.drawable.round_radius_10_fee34c);
                pop_eye_select_yes.setTextColor(Color.parseColor("#191919"));
            }
        } else {
            pop_eye_select_yes.setBackgroundResource(R.drawable.round_radius_10_d3d3d3);
            pop_eye_select_yes.setTextColor(Color.parseColor("#ffffff"));
        }
    }


    /**
     * Rebuilt on every ErrorPop. Element i is the entry shown on page i.
     */
    ArrayList<JSONArray> viewpagerData;


    /**
     * Set from the EYER and EYEL tags in ErrorPop. They decide which stored eye image the confirm
     * button discards.
     */
    boolean isErrorR;
    boolean isErrorL;
    boolean isErrorEAR;
    boolean isErrorBELLY;
    boolean isErrorFOOT;
    boolean isErrorETC;


    ImageView[] image_f_row_loading;
    ImageView[] image_s_row_loading;
    ImageView[] depth1_on;
    ImageView[] depth1_off;


    boolean isCompleteCheck1 = false;
    boolean isCompleteCheck2 = false;
}
