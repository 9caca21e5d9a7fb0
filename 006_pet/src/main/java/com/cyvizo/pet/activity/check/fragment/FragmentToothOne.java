/*
 * Shows the first tooth-check guide page: two HTML-formatted text resources and two network
 * pictures whose addresses depend on the pet type. The constructor puts the pet type and language
 * flag into the argument Bundle, and onViewCreated reads them back before choosing between the dog
 * and cat picture sets. Each picture is requested from Picasso inside a one-shot global layout
 * listener, so its size matches the measured ImageView.
 */
package com.cyvizo.pet.activity.check.fragment;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cyvizo.pet.R;
import com.squareup.picasso.Picasso;

public class FragmentToothOne extends Fragment {

    boolean isKoreaLang;
    /**
     * Chooses dog or cat pictures below; it may be null if the arguments lacked the key.
     */
    String petType;
    /**
     * The constructor the framework uses on recreation. A fragment made with it and never given
     * arguments fails at requireArguments.
     */
    public FragmentToothOne() {
    }

    /**
     * Stores both values in the argument Bundle so they survive the framework rebuilding the
     * fragment.
     */
    public FragmentToothOne(String petType_,  boolean isKoreaLang_) {
        this.petType = petType_;
        this.isKoreaLang = isKoreaLang_;
        Bundle args = new Bundle();
        args.putString("petType", petType_);
        args.putBoolean("isKoreaLang", isKoreaLang_);
        setArguments(args);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The fragment manager attaches the returned view, hence attachToRoot false.
        return inflater.inflate(R.layout.fragment_tooth1, container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // A fragment that the framework recreates gets its values back from its arguments.
        petType = requireArguments().getString("petType");
        isKoreaLang = requireArguments().getBoolean("isKoreaLang");
        final TextView t1_1 = (TextView) view.findViewById(R.id.t1_1);
        final TextView t1_2 = (TextView) view.findViewById(R.id.t1_2);

        // API 24 and later take a flags argument for fromHtml; older versions only offer the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            t1_1.setText(Html.fromHtml(getResources().getString(R.string.guide_tooth_4), Html.FROM_HTML_MODE_LEGACY),TextView.BufferType.SPANNABLE);
            t1_2.setText(Html.fromHtml(getResources().getString(R.string.guide_tooth_6), Html.FROM_HTML_MODE_LEGACY),TextView.BufferType.SPANNABLE);

        } else {
            t1_1.setText(Html.fromHtml(getResources().getString(R.string.guide_tooth_4)));
            t1_2.setText(Html.fromHtml(getResources().getString(R.string.guide_tooth_6)));
        }


        final ImageView tooth1_img1 = (ImageView) view.findViewById(R.id.tooth1_img1);
        final ImageView tooth1_img2 = (ImageView) view.findViewById(R.id.tooth1_img2);


        String path1="";
        String path2="";

        // The language flag picks the outer branch, but both inner choices are the same, so only
        // petType changes the result.
        if(isKoreaLang){
            // A null pet type is treated as a dog, and null is checked first so equals is never
            // called on null. The match is case-sensitive: "DOG" gives the dog pictures, while
            // "CAT", "dog" or any other value gives the cat variants.
            if(petType==null || petType.equals("DOG")){
                path1 ="https://media.guide.example/resource/images/check_guide/tooth_01.png";
                path2 ="https://media.guide.example/resource/images/check_guide/tooth_02.png";
            }else{
                path1 ="https://media.guide.example/resource/images/check_guide/tooth_01_cat.png";
                path2 ="https://media.guide.example/resource/images/check_guide/tooth_02_cat.png";
            }

        }else{//설명 영문
            if(petType==null || petType.equals("DOG")){
                path1 ="https://media.guide.example/resource/images/check_guide/tooth_01.png";
                path2 ="https://media.guide.example/resource/images/check_guide/tooth_02.png";
            }else{
                path1 ="https://media.guide.example/resource/images/check_guide/tooth_01_cat.png";
                path2 ="https://media.guide.example/resource/images/check_guide/tooth_02_cat.png";
            }
        }


        // The listener can only capture effectively final locals, and path1 is reassigned above,
        // so a fixed copy is taken.
        String finalPath1 = path1;

        // Waits for layout, because before measurement getWidth and getHeight are 0 and the resize
        // would have no size.
        tooth1_img1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Unregistering first keeps this to a single load, since the callback fires on
                // every layout pass.
                tooth1_img1.getViewTreeObserver().removeOnGlobalLayoutListener(this);


                // The picture is decoded to the view's size and scaled by centerInside so the
                // whole picture fits with its proportions kept.
                Picasso.get().load(finalPath1).resize(tooth1_img1.getWidth(), tooth1_img1.getHeight()).centerInside().into(tooth1_img1);


            }
        });
        String finalPath2 = path2;
        // The second picture is loaded the same way into its own view.
        tooth1_img2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tooth1_img2.getViewTreeObserver().removeOnGlobalLayoutListener(this);


                Picasso.get().load(finalPath2).resize(tooth1_img2.getWidth(), tooth1_img2.getHeight()).centerInside().into(tooth1_img2);


            }
        });
    }
}
