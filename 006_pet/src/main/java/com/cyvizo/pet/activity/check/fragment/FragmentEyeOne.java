/*
 * Shows the first eye-check guide page: two HTML-formatted text blocks from string resources and
 * two guide images loaded over the network with Picasso. The constructor takes the pet type and a
 * language flag and saves them in the fragment arguments, and onViewCreated reads them back from
 * there. The pet type picks the dog or cat image pair. Each image loads only after layout, so it
 * can be sized to its view.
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

public class FragmentEyeOne extends Fragment{

    /**
     * Set by the constructor; onViewCreated overwrites them from the arguments.
     */
    String petType;
    boolean isKoreaLang;

    /**
     * The framework uses this when it recreates the fragment, and the values then come only from
     * the saved arguments.
     */
    public FragmentEyeOne() {
    }

    public FragmentEyeOne(String petType, boolean isKoreaLang){
        this.petType = petType;
        this.isKoreaLang = isKoreaLang;
        // The arguments bundle survives recreation of the fragment, while the fields set just
        // above do not.
        Bundle args = new Bundle();
        args.putString("petType", petType);
        args.putBoolean("isKoreaLang", isKoreaLang);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_eye1, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        // A fragment that the framework recreates gets its values back from its arguments.
        petType = requireArguments().getString("petType");
        isKoreaLang = requireArguments().getBoolean("isKoreaLang");
        TextView t1_1 = (TextView) v.findViewById(R.id.t1_1);
        TextView t1_2 = (TextView) v.findViewById(R.id.t1_2);

        // FROM_HTML_MODE_LEGACY exists from API 24 (N); older devices use the single-argument
        // fromHtml.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            t1_1.setText(Html.fromHtml(getResources().getString(R.string.guide_eye_4), Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
            t1_2.setText(Html.fromHtml(getResources().getString(R.string.guide_eye_6), Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
        }
        else{
            t1_1.setText(Html.fromHtml(getResources().getString(R.string.guide_eye_4)));
            t1_2.setText(Html.fromHtml(getResources().getString(R.string.guide_eye_6)));
        }

        ImageView eye1_img1 = (ImageView) v.findViewById(R.id.eye1_img1);
        ImageView eye1_img2 = (ImageView) v.findViewById(R.id.eye1_img2);

        String path1;
        String path2;

        // A null petType or DOG picks the dog images; any other value, such as CAT, picks the _cat
        // variants.
        if (isKoreaLang) {
            if(petType==null || petType.equals("DOG")){
                path1 = "https://media.guide-assets.example/resource/images/check_guide/eye_01.png";
                path2 = "https://media.guide-assets.example/resource/images/check_guide/eye_02.png";
            } else {
                path1 = "https://media.guide-assets.example/resource/images/check_guide/eye_01_cat.png";
                path2 = "https://media.guide-assets.example/resource/images/check_guide/eye_02_cat.png";
            }
        } else {
            if(petType==null || petType.equals("DOG")){
                path1 = "https://media.guide-assets.example/resource/images/check_guide/eye_01.png";
                path2 = "https://media.guide-assets.example/resource/images/check_guide/eye_02.png";
            } else {
                path1 = "https://media.guide-assets.example/resource/images/check_guide/eye_01_cat.png";
                path2 = "https://media.guide-assets.example/resource/images/check_guide/eye_02_cat.png";
            }
        }

        if(petType==null || petType.equals("DOG")){

            // Width and height are 0 until layout, so the load waits for the first global layout
            // and the listener removes itself so it runs once. The download is then resized to the
            // view's size, and centerInside keeps the aspect ratio within that box.
            eye1_img1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    eye1_img1.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    Picasso.get().load(path1).resize(eye1_img1.getWidth(), eye1_img1.getHeight()).centerInside().into(eye1_img1);
                }
            });

            eye1_img2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    eye1_img2.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    Picasso.get().load(path2).resize(eye1_img2.getWidth(), eye1_img2.getHeight()).centerInside().into(eye1_img2);
                }
            });

        } else{

            // Waits for layout once, the same way as the dog branch, using the cat paths chosen
            // above.
            eye1_img1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    eye1_img1.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    Picasso.get().load(path1).resize(eye1_img1.getWidth(), eye1_img1.getHeight()).centerInside().into(eye1_img1);
                }
            });

            eye1_img2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    eye1_img2.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    Picasso.get().load(path2).resize(eye1_img2.getWidth(), eye1_img2.getHeight()).centerInside().into(eye1_img2);
                }
            });

        }
    }
}
