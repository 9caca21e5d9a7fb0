/*
 * Shows the second tooth-check guide page: two HTML-formatted text resources and two network
 * pictures chosen by pet type. The two-argument constructor stores the pet type and language flag
 * in the argument Bundle, and onViewCreated restores them from it. Only the pet type affects which
 * pictures load. Each picture is fetched with Picasso after its ImageView's first layout, at the
 * measured size.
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

public class FragmentToothTwo extends Fragment {

    boolean isKoreaLang;
    String petType;
    /**
     * Used by the framework on recreation; the values then come back only through the restored
     * arguments.
     */
    public FragmentToothTwo() {
    }

    /**
     * The Bundle copy is what onViewCreated reads, so both keys must match the names used there.
     */
    public FragmentToothTwo(String petType_, boolean isKoreaLang_) {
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
        // attachToRoot is false because the fragment manager adds the view to the container.
        return inflater.inflate(R.layout.fragment_tooth2, container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // A fragment that the framework recreates gets its values back from its arguments.
        petType = requireArguments().getString("petType");
        isKoreaLang = requireArguments().getBoolean("isKoreaLang");
        final TextView t2_1 = (TextView) view.findViewById(R.id.t2_1);
        final TextView t2_2 = (TextView) view.findViewById(R.id.t2_2);


        // The flags form of fromHtml exists from API 24. Older releases use the single-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            t2_1.setText(Html.fromHtml(getResources().getString(R.string.guide_tooth_14), Html.FROM_HTML_MODE_LEGACY),TextView.BufferType.SPANNABLE);
            t2_2.setText(Html.fromHtml(getResources().getString(R.string.guide_tooth_16), Html.FROM_HTML_MODE_LEGACY),TextView.BufferType.SPANNABLE);

        } else {
            t2_1.setText(Html.fromHtml(getResources().getString(R.string.guide_tooth_14)));
            t2_2.setText(Html.fromHtml(getResources().getString(R.string.guide_tooth_16)));

        }


        final ImageView tooth2_img1 = (ImageView) view.findViewById(R.id.tooth2_img1);
        final ImageView tooth2_img2 = (ImageView) view.findViewById(R.id.tooth2_img2);

        String path1="";
        String path2="";

        // There is no language branch on this page. A null type counts as a dog, and the check is
        // case-sensitive, so "DOG" selects the dog pictures and "CAT" or "dog" selects the cat
        // variants.
        if(petType ==null || petType.equals("DOG")) {
            path1 = "https://media.guide.example/resource/images/check_guide/tooth_04.png";
            path2 = "https://media.guide.example/resource/images/check_guide/tooth_05.png";
        }else{
            path1 = "https://media.guide.example/resource/images/check_guide/tooth_04_cat.png";
            path2 = "https://media.guide.example/resource/images/check_guide/tooth_05_cat.png";
        }


        // Copied so the anonymous listener captures a local that is never reassigned, which Java
        // requires.
        String finalPath1 = path1;
        // Loading is deferred to the first layout, because an unmeasured view reports 0 by 0.
        tooth2_img1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first stops later layout passes from starting repeat
                // loads.
                tooth2_img1.getViewTreeObserver().removeOnGlobalLayoutListener(this);


                // resize uses the measured pixel size, and centerInside fits the whole picture
                // inside it with its aspect ratio kept.
                Picasso.get().load(finalPath1).resize(tooth2_img1.getWidth(), tooth2_img1.getHeight()).centerInside().into(tooth2_img1);


            }
        });

        String finalPath2 = path2;
        // The second picture follows the same once-only, load-after-layout steps.
        tooth2_img2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tooth2_img2.getViewTreeObserver().removeOnGlobalLayoutListener(this);


                Picasso.get().load(finalPath2).resize(tooth2_img2.getWidth(), tooth2_img2.getHeight()).centerInside().into(tooth2_img2);


            }
        });
    }
}
