/*
 * Shows the first skin-check guide page: two HTML-formatted text resources and two network
 * pictures loaded through Picasso. The pet type and language flag travel in the argument Bundle
 * set by the two-argument constructor and are read back in onViewCreated before any view is
 * filled. Each picture waits for its view's first layout, so the request is sized to the measured
 * view rather than to zero.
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

public class FragmentSkinOne extends Fragment {
    boolean isKoreaLang;
    String petType;
    /**
     * The framework uses this constructor on recreation; the values then come only from the
     * arguments it restores.
     */
    public FragmentSkinOne() {
    }

    /**
     * Keeps the values in fields and also in arguments, which is the copy onViewCreated relies on.
     */
    public FragmentSkinOne(String petType_, boolean isKoreaLang_) {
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
        // The container is passed only for layout parameters; the fragment manager attaches the
        // view.
        return inflater.inflate(R.layout.fragment_skin1, container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // A fragment that the framework recreates gets its values back from its arguments.
        petType = requireArguments().getString("petType");
        isKoreaLang = requireArguments().getBoolean("isKoreaLang");
        final TextView t1_1 = (TextView) view.findViewById(R.id.t1_1);
        final TextView t1_2 = (TextView) view.findViewById(R.id.t1_2);

        final ImageView skin1_img1 = (ImageView) view.findViewById(R.id.skin1_img1);
        final ImageView skin1_img2 = (ImageView) view.findViewById(R.id.skin1_img2);

        // API 24 and later need the flags form of fromHtml; earlier versions only have the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            t1_1.setText(Html.fromHtml(getResources().getString(R.string.guide_skin_4), Html.FROM_HTML_MODE_LEGACY),TextView.BufferType.SPANNABLE);
            t1_2.setText(Html.fromHtml(getResources().getString(R.string.guide_skin_6), Html.FROM_HTML_MODE_LEGACY),TextView.BufferType.SPANNABLE);

        } else {
            t1_1.setText(Html.fromHtml(getResources().getString(R.string.guide_skin_4)));
            t1_2.setText(Html.fromHtml(getResources().getString(R.string.guide_skin_6)));
        }


        String path1="";
        String path2="";
        // Both branches set identical addresses, so the language flag does not affect these two
        // pictures.
        if(isKoreaLang){
            path1 ="https://media.guide.example/resource/images/check_guide/skin_01.png";
            path2 ="https://media.guide.example/resource/images/check_guide/skin_02.png";
        }else{//설명 영문
            path1 ="https://media.guide.example/resource/images/check_guide/skin_01.png";
            path2 ="https://media.guide.example/resource/images/check_guide/skin_02.png";
        }


        // A fixed copy is needed because path1 is reassigned and an anonymous class can only
        // capture effectively final locals.
        String finalPath1 = path1;
        skin1_img1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Unregistering before loading keeps this to one request, since global layout
                // fires again on each relayout.
                skin1_img1.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Loading inside the layout callback means getWidth and getHeight hold measured
                // sizes; centerInside then fits the whole picture within them.
                Picasso.get().load(finalPath1).resize(skin1_img1.getWidth(), skin1_img1.getHeight()).centerInside().into(skin1_img1);

            }
        });

        String finalPath2 = path2;
        // The second picture uses the same once-only listener, sized to its own view.
        skin1_img2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                skin1_img2.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                Picasso.get().load(finalPath2).resize(skin1_img2.getWidth(), skin1_img2.getHeight()).centerInside().into(skin1_img2);

            }
        });


    }
}
