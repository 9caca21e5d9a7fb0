/*
 * Shows the first joint-check guide page: two HTML-formatted text blocks and two fixed network
 * images. Nothing here depends on pet type or language. Each image loads after layout so Picasso
 * can resize it to its view.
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

public class FragmentJointOne extends Fragment{

    String petType;
    boolean isKoreaLang;

    public FragmentJointOne(){
    }

    /**
     * Stores the values on the instance only; no arguments bundle is set.
     */
    public FragmentJointOne(String petType, boolean isKoreaLang){
        this.petType = petType;
        this.isKoreaLang = isKoreaLang;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_joint1, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        TextView t1_1 = (TextView) v.findViewById(R.id.t1_1);
        TextView t1_2 = (TextView) v.findViewById(R.id.t1_2);

        // Legacy HTML mode needs API 24 (N); older devices fall back to the single-argument
        // fromHtml.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            t1_1.setText(Html.fromHtml(getResources().getString(R.string.guide_joint_4), Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
            t1_2.setText(Html.fromHtml(getResources().getString(R.string.guide_joint_6), Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
        }
        else{
            t1_1.setText(Html.fromHtml(getResources().getString(R.string.guide_joint_4)));
            t1_2.setText(Html.fromHtml(getResources().getString(R.string.guide_joint_6)));
        }

        ImageView joint1_img1 = (ImageView) v.findViewById(R.id.joint1_img1);
        ImageView joint1_img2 = (ImageView) v.findViewById(R.id.joint1_img2);

        // The same two images are shown for every pet type and language.
        String path1 = "https://media.guide-assets.example/resource/images/check_guide/joint_01.png";
        String path2 = "https://media.guide-assets.example/resource/images/check_guide/joint_02.png";

        // Deferred to the first global layout so the view has a size. The listener removes itself
        // so the load runs once, and the image is scaled to fit inside the view.
        joint1_img1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                joint1_img1.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                Picasso.get().load(path1).resize(joint1_img1.getWidth(), joint1_img1.getHeight()).centerInside().into(joint1_img1);
            }
        });

        joint1_img2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                joint1_img2.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                Picasso.get().load(path2).resize(joint1_img2.getWidth(), joint1_img2.getHeight()).centerInside().into(joint1_img2);
            }
        });

    }
}
