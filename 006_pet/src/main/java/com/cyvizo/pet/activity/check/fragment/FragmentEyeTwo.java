/*
 * Shows the second eye-check guide page: two HTML-formatted text blocks and two network images
 * chosen by pet type. The constructor saves the pet type and language flag in the arguments, and
 * onViewCreated reads them back. Each image loads after layout so Picasso can size it to its view.
 */
package com.cyvizo.pet.activity.check.fragment;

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

public class FragmentEyeTwo extends Fragment{

    String petType;
    boolean isKoreaLang;

    /**
     * The framework uses this when it recreates the fragment; the values come back from the
     * arguments.
     */
    public FragmentEyeTwo() {
    }

    public FragmentEyeTwo(String petType, boolean isKoreaLang){
        this.petType = petType;
        this.isKoreaLang = isKoreaLang;
        Bundle args = new Bundle();
        args.putString("petType", petType);
        args.putBoolean("isKoreaLang", isKoreaLang);
        // The arguments are what onViewCreated reads, so they survive recreation where the fields
        // do not.
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_eye2, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        // A fragment that the framework recreates gets its values back from its arguments.
        petType = requireArguments().getString("petType");
        isKoreaLang = requireArguments().getBoolean("isKoreaLang");
        TextView t2_1 = (TextView) v.findViewById(R.id.t2_1);
        TextView t2_2 = (TextView) v.findViewById(R.id.t2_2);

        // Parses the resource text as HTML in legacy mode, so its tags show as styled spans.
        t2_1.setText(Html.fromHtml(getResources().getString(R.string.guide_eye_12), Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
        t2_2.setText(Html.fromHtml(getResources().getString(R.string.guide_eye_14), Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);

        ImageView eye2_img1 = (ImageView) v.findViewById(R.id.eye2_img1);
        ImageView eye2_img2 = (ImageView) v.findViewById(R.id.eye2_img2);

        String path1;
        String path2;
        // A null petType or DOG selects the dog images; any other pet type selects the _cat
        // variants.
        if(petType==null || petType.equals("DOG")){
            path1 = "https://media.guide-assets.example/resource/images/check_guide/eye_04.png";
            path2 = "https://media.guide-assets.example/resource/images/check_guide/eye_05.png";
        } else {
            path1 = "https://media.guide-assets.example/resource/images/check_guide/eye_04_cat.png";
            path2 = "https://media.guide-assets.example/resource/images/check_guide/eye_05_cat.png";
        }

        // Waits for the first layout so getWidth and getHeight are nonzero, and removes itself so
        // it runs once. It then loads the image and scales it to fit inside the view.
        eye2_img1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                eye2_img1.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                Picasso.get().load(path1).resize(eye2_img1.getWidth(), eye2_img1.getHeight()).centerInside().into(eye2_img1);
            }
        });

        eye2_img2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                eye2_img2.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                Picasso.get().load(path2).resize(eye2_img2.getWidth(), eye2_img2.getHeight()).centerInside().into(eye2_img2);
            }
        });

    }
}
