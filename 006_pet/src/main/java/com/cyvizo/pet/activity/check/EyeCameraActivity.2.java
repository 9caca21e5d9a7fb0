package com.cyvizo.pet.activity.check;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.camera.view.PreviewView;
import androidx.viewpager.widget.ViewPager;

import com.cyvizo.pet.R;
import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import java.util.Locale;

public class EyeCameraActivity extends BaseCheckMainActivity{

    String petName;
    boolean isSamsungCustom = false;
    MaterialCardView pet_photo_cardview;
    ImageView pet_photo;
    TextView pet_name;
    TextView close;
    LinearLayout eyemode_image_menu;
    ImageView eye_r_now, right_eye, eye_l_now, left_eye;
    ImageView bubble_edit,pc_check_again;
    LinearLayout eye_r_p,eye_l_p;
    LinearLayout camera_enable_btn;
    RelativeLayout pick_completeview;
    LinearLayout refresh_btn;
    RelativeLayout flash_btn;
    ImageView flash_image;
    ImageView camera_lens_btn;
    RelativeLayout front_change_btn;
    ImageView change_image;
    LinearLayout guide_btn;
    LinearLayout pop_guide_btn;
    PreviewView txView;
    ImageView noiseview;
    RelativeLayout noiseview_parent;
    LinearLayout camera_allow_view;
    RelativeLayout loadingparentview;
    TextView loading_title_ment;
    TextView loading_ment;
    TextView loading_percent;
    TextView loading_percent_unit;
    TextView camera_loading_title1_txt;
    CircularProgressIndicator loading_progressbar;

    LinearLayout bottom_error_diagpopup;
    ViewPager viewPager;
    LinearLayout dots_indicator_parentview;

    TextView error_diag_confirm;
    BottomSheetBehavior sheetBehavior_error_diagpopup;

    View mViewBg;

    RelativeLayout pop_eye_selectview;
    RelativeLayout pop_eye_select_no;
    RelativeLayout select_eye1;
    ImageView select_eye1_check;
    ImageView select_eye_r_img;
    TextView select_eye_r_txt;
    RelativeLayout select_eye2;
    ImageView select_eye2_check;
    ImageView select_eye_l_img;
    TextView select_eye_l_txt;
    TextView pop_flash_txt;
    ImageView pop_flash_select;
    TextView pop_eye_select_yes;

    LottieAnimationView check_loading;
    LottieAnimationView check_loading_cat;

    TextView allow_camera_ment;

    String petType;

    RelativeLayout search_parentview;
    View circle_out,circle_in;

    View alphaview;

    RelativeLayout ppp;
    RelativeLayout ppp_child;


    RelativeLayout pop_guide;
    TextView pop_guide_open;
    RelativeLayout pop_guide_close;

    boolean isFirstEyeCheck = false;
    boolean isGuideView = false;
    RelativeLayout pop_joint_complete;
    TextView pop_joint_complete_confirm;

    String petPhoto;
    ImageView guide3_bubble;

    String guideUrl;

    /**
     * Looks up every view, then applies the Samsung color theme and the language-specific images.
     * It must run after the layout is set, or findViewById returns null. It also reads
     * isSamsungCustom, petName, petPhoto and petType, so those must be assigned before it is
     * called.
     */
    @SuppressLint("SetTextI18n")
    public void initSetting(){

        check_loading = findViewById(R.id.check_loading);
        check_loading_cat = findViewById(R.id.check_loading_cat);

        pop_joint_complete = findViewById(R.id.pop_joint_complete);
        pop_joint_complete_confirm = findViewById(R.id.pop_joint_complete_confirm);

        // An empty listener makes the overlay clickable, so taps on it are consumed instead of
        // reaching the views underneath.
        pop_joint_complete.setOnClickListener(v -> {});
        pop_joint_complete_confirm.setOnClickListener(v -> {
           finish();
        });

        search_parentview = findViewById(R.id.search_parentview);
        circle_out = findViewById(R.id.circle_out);
        circle_in = findViewById(R.id.circle_in);

        alphaview = findViewById(R.id.alphaview);

        ppp = findViewById(R.id.ppp);
        ppp_child = findViewById(R.id.ppp_child);


        allow_camera_ment = findViewById(R.id.allow_camera_ment);

        viewPager = findViewById(R.id.viewpager);
        dots_indicator_parentview = findViewById(R.id.dots_indicator_parentview);

        pet_photo_cardview = findViewById(R.id.pet_photo_cardview);
        pet_photo = findViewById(R.id.pet_photo);
        pet_name = findViewById(R.id.pet_name);
        close = findViewById(R.id.close);


        // The Samsung variant shows no pet photo or name at all, whatever petName and petPhoto
        // hold.
        if(isSamsungCustom){
            pet_photo_cardview.setVisibility(View.GONE);
            pet_name.setText("");
        }else{
            if(petName != null){
                pet_name.setText(petName);
            }
            // The petPhoto field only decides whether a photo exists. The image itself is read
            // again from the intent extra of the same name.
            if(petPhoto!=null && !petPhoto.equals("")){

                Bundle bundle = getIntent().getExtras();
                if (bundle != null && bundle.containsKey("petPhoto")) {
                    Object petPhotoObject = bundle.get("petPhoto");
                    // The extra may be a String to load or an Integer resource id. Any other type,
                    // or a missing extra, leaves pet_photo unchanged.
                    if (petPhotoObject instanceof String) {
                        String petPhotoString = (String) petPhotoObject;
                        // Memory and network caches are both skipped, so a photo replaced under
                        // the same address is fetched fresh each time.
                        Picasso.get()
                                .load(petPhotoString)
                                .memoryPolicy(MemoryPolicy.NO_CACHE)
                                .networkPolicy(NetworkPolicy.NO_CACHE)
                                .fit()
                                .centerCrop()
                                .into(pet_photo);
                    } else if (petPhotoObject instanceof Integer) {
                        // 이미지 리소스 ID
                        int resourceId = (int) petPhotoObject;
                        Picasso.get()
                                .load(resourceId)
                                .memoryPolicy(MemoryPolicy.NO_CACHE)
                                .networkPolicy(NetworkPolicy.NO_CACHE)
                                .fit()
                                .centerCrop()
                                .into(pet_photo);
                    }
                }
            }else{
                // With no photo, a default image is chosen by pet type. Any value other than "DOG"
                // gets the cat image, and petType must not be null here.
                if(petType.equals("DOG")){
                    Picasso.get()
                            .load(R.drawable.dog_none_3)
                            .fit()
                            .centerCrop()
                            .into(pet_photo);
                }else{
                    Picasso.get()
                            .load(R.drawable.cat_none_3)
                            .fit()
                            .centerCrop()
                            .into(pet_photo);
                }
            }
        }


        txView = findViewById(R.id.view_finder);
        eyemode_image_menu = findViewById(R.id.eyemode_image_menu);
        eye_r_now = findViewById(R.id.eye_r_now);
        right_eye = findViewById(R.id.right_eye);
        eye_l_now = findViewById(R.id.eye_l_now);
        left_eye = findViewById(R.id.left_eye);
        bubble_edit = findViewById(R.id.bubble_edit);
        pc_check_again = findViewById(R.id.pc_check_again);
        eye_r_p = findViewById(R.id.eye_r_p);
        eye_l_p = findViewById(R.id.eye_l_p);
        pick_completeview = findViewById(R.id.pick_completeview);
        refresh_btn = findViewById(R.id.refresh_btn);
        camera_enable_btn = findViewById(R.id.camera_enable_btn);
        flash_btn = findViewById(R.id.flash_btn);
        flash_image = findViewById(R.id.flash_image);
        front_change_btn = findViewById(R.id.front_change_btn);
        change_image = findViewById(R.id.change_image);
        guide_btn = findViewById(R.id.guide_btn);
        pop_guide_btn = findViewById(R.id.pop_guide_btn);

        loadingparentview = findViewById(R.id.loadingparentview);
        loading_ment = findViewById(R.id.loading_ment);
        loading_progressbar = findViewById(R.id.loading_progressbar);
        loading_title_ment = findViewById(R.id.loading_title_ment);
        loading_percent = findViewById(R.id.loading_percent);
        loading_percent_unit = findViewById(R.id.loading_percent_unit);
        camera_loading_title1_txt = findViewById(R.id.camera_loading_title1_txt);

        // The Samsung theme swaps the loading screen to a white background with blue accents.
        if(isSamsungCustom){
            loadingparentview.setBackgroundColor(Color.parseColor("#ffffff"));
            loading_title_ment.setTextColor(Color.parseColor("#111111"));
            loading_ment.setTextColor(Color.parseColor("#535353"));
            loading_percent.setTextColor(Color.parseColor("#2c7fdf"));
            loading_percent_unit.setTextColor(Color.parseColor("#2c7fdf"));
            camera_loading_title1_txt.setTextColor(Color.parseColor("#535353"));

            loading_progressbar.setIndicatorColor(Color.parseColor("#2c7fdf"));
            loading_progressbar.setTrackColor(Color.parseColor("#eaebed"));

            bubble_edit.setBackgroundResource(R.drawable.bubble_edit_blue);
        }

        noiseview = findViewById(R.id.noiseview);
        noiseview_parent = findViewById(R.id.noiseview_parent);

        bottom_error_diagpopup = findViewById(R.id.bottom_error_diagpopup);
        error_diag_confirm = findViewById(R.id.error_diag_confirm);
        // BottomSheetBehavior.from throws unless bottom_error_diagpopup is a child of a
        // CoordinatorLayout with a bottom sheet behavior.
        sheetBehavior_error_diagpopup = BottomSheetBehavior.from(bottom_error_diagpopup);

        mViewBg = findViewById(R.id.bg);

        if(isSamsungCustom){
            error_diag_confirm.setBackgroundResource(R.drawable.round_radius_30_2c7fdf);
            error_diag_confirm.setTextColor(Color.parseColor("#ffffff"));
        }



        camera_allow_view = findViewById(R.id.camera_allow_view);

        pop_eye_selectview = findViewById(R.id.pop_eye_selectview);
        pop_eye_select_no = findViewById(R.id.pop_eye_select_no);
        select_eye1 = findViewById(R.id.select_eye1);
        select_eye1_check = findViewById(R.id.select_eye1_check);
        select_eye_r_img = findViewById(R.id.select_eye_r_img);
        select_eye_r_txt = findViewById(R.id.select_eye_r_txt);
        select_eye2 = findViewById(R.id.select_eye2);
        select_eye2_check = findViewById(R.id.select_eye2_check);
        select_eye_l_img = findViewById(R.id.select_eye_l_img);
        select_eye_l_txt = findViewById(R.id.select_eye_l_txt);

        pop_flash_txt = findViewById(R.id.pop_flash_txt);
        pop_flash_select = findViewById(R.id.pop_flash_select);
        pop_eye_select_yes = findViewById(R.id.pop_eye_select_yes);

        pop_guide = findViewById(R.id.pop_guide);
        pop_guide_open = findViewById(R.id.pop_guide_open);
        pop_guide_close = findViewById(R.id.pop_guide_close);

        // Consumes taps on the guide overlay so the camera screen behind it cannot be used while
        // it is open.
        pop_guide.setOnClickListener(v -> {});

        if(isSamsungCustom){
            pop_guide_open.setBackgroundResource(R.drawable.round_radius_10_2c7fdf);
            pop_guide_open.setTextColor(Color.parseColor("#ffffff"));
        }

        HtmlTxt(pop_flash_txt, getResources().getString(R.string.v4_pop_eye_6));

        // The popup is hidden before the guide opens, so it is already gone when the user returns.
        pop_guide_open.setOnClickListener(v -> {
            pop_guide.setVisibility(View.GONE);

            Intent intent;
            // Without a guideUrl the in-app guide is opened for this pet type in "EYE" mode.
            // Otherwise the URL is shown in the web guide.
            if(guideUrl == null){
                intent = new Intent(EyeCameraActivity.this, GuideActivity.class);
                intent.putExtra("petType", petType);
                intent.putExtra("loadType", "EYE");
            }else{
                intent = new Intent(EyeCameraActivity.this, GuideWebActivity.class);
                intent.putExtra("guideUrl", guideUrl);
            }
            startActivity(intent);

            // These flags record that the guide was opened from the first-check prompt.
            isFirstEyeCheck = false;
            isGuideView = true;
        });
        // Declining the guide ends the whole activity, not just the popup.
        pop_guide_close.setOnClickListener(v -> {
            finish();
        });


        guide3_bubble = findViewById(R.id.guide3_bubble);

        // 한국어가 아닐 때
        String currentLanguage = Locale.getDefault().getLanguage();
        // Every language other than Korean gets the English artwork. This runs after the Samsung
        // block, so the English bubble replaces bubble_edit_blue set earlier. The Samsung blue
        // result image is used only in Korean.
        if(!currentLanguage.equals("ko") && !currentLanguage.equals("KO")){
            pc_check_again.setBackgroundResource(R.drawable.common_check_again_en);
            bubble_edit.setBackgroundResource(R.drawable.bubble_edit_en);

            ImageView guide3_select = findViewById(R.id.guide3_select);
            guide3_bubble.setBackgroundResource(R.drawable.bubble_edit_en);
            guide3_select.setBackgroundResource(R.drawable.common_check_again_en);
            camera_lens_btn.setBackgroundResource(R.drawable.common_check_cam_result_en);

        }else{
            if (isSamsungCustom) {
                camera_lens_btn.setBackgroundResource(R.drawable.common_check_cam_result_blue);
            } else {
                camera_lens_btn.setBackgroundResource(R.drawable.common_check_cam_result);
            }
        }
    }

    int CircleSize = 0;

}
