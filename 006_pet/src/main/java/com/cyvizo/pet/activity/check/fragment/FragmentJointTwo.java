/*
 * Shows one page of the joint-check guide: three text blocks filled from HTML string resources and
 * four pictures fetched over the network with Picasso. The two-argument constructor stores the pet
 * type and language flag both in fields and in the argument Bundle. onViewCreated reads them back
 * from that Bundle, so the values survive when the framework rebuilds the fragment through the
 * no-argument constructor. Each picture is requested only after its ImageView's first layout pass,
 * so the download can be sized to the view's measured width and height.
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

public class FragmentJointTwo extends Fragment {
    /**
     * Language flag that onViewCreated overwrites from the arguments before choosing the image
     * addresses.
     */
    boolean isKoreaLang;
    String petType;
    /**
     * Constructor the framework calls when it recreates the fragment. If code creates the fragment
     * with it and never calls setArguments, requireArguments in onViewCreated throws
     * IllegalStateException.
     */
    public FragmentJointTwo() {
    }

    public FragmentJointTwo(String petType_, boolean isKoreaLang_) {
        this.petType = petType_;
        this.isKoreaLang = isKoreaLang_;
        Bundle args = new Bundle();
        // These keys must match the ones read in onViewCreated, or the pet type comes back null
        // and the flag false.
        args.putString("petType", petType_);
        args.putBoolean("isKoreaLang", isKoreaLang_);
        setArguments(args);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_joint2, container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // A fragment that the framework recreates gets its values back from its arguments.
        petType = requireArguments().getString("petType");
        isKoreaLang = requireArguments().getBoolean("isKoreaLang");
        final TextView t2_1 = (TextView) view.findViewById(R.id.t2_1);
        final TextView t2_2 = (TextView) view.findViewById(R.id.t2_2);
        final TextView t2_3 = (TextView) view.findViewById(R.id.t2_3);

        // From API 24 fromHtml takes a flags argument, and FROM_HTML_MODE_LEGACY keeps the older
        // block spacing. Older devices use the one-argument form, which has no flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            t2_1.setText(Html.fromHtml(getResources().getString(R.string.guide_joint_13), Html.FROM_HTML_MODE_LEGACY),TextView.BufferType.SPANNABLE);
            t2_2.setText(Html.fromHtml(getResources().getString(R.string.guide_joint_15), Html.FROM_HTML_MODE_LEGACY),TextView.BufferType.SPANNABLE);
            t2_3.setText(Html.fromHtml(getResources().getString(R.string.guide_joint_17), Html.FROM_HTML_MODE_LEGACY),TextView.BufferType.SPANNABLE);
        } else {
            t2_1.setText(Html.fromHtml(getResources().getString(R.string.guide_joint_13)));
            t2_2.setText(Html.fromHtml(getResources().getString(R.string.guide_joint_15)));
            t2_3.setText(Html.fromHtml(getResources().getString(R.string.guide_joint_17)));
        }



        final ImageView joint2_img1 = (ImageView) view.findViewById(R.id.joint2_img1);
        final ImageView joint2_img2 = (ImageView) view.findViewById(R.id.joint2_img2);
        final ImageView joint2_img3 = (ImageView) view.findViewById(R.id.joint2_img3);
        final ImageView joint2_img4 = (ImageView) view.findViewById(R.id.joint2_img4);

        String path1 ="";
        String path2="";
        String path3="";
        String path4="";
        // Both branches assign the same four addresses, so the language flag does not change which
        // pictures load.
        if(isKoreaLang){


            path1="https://media.guide.example/resource/images/check_guide/joint_04.png";
            path2 ="https://media.guide.example/resource/images/check_guide/joint_05.png";
            path3 = "https://media.guide.example/resource/images/check_guide/joint_06.png";
            path4 = "https://media.guide.example/resource/images/check_guide/joint_07.png";
        }else{//설명 영문
            path1 ="https://media.guide.example/resource/images/check_guide/joint_04.png";
            path2 ="https://media.guide.example/resource/images/check_guide/joint_05.png";
            path3 = "https://media.guide.example/resource/images/check_guide/joint_06.png";
            path4 = "https://media.guide.example/resource/images/check_guide/joint_07.png";
        }
        // The anonymous listener can only capture locals that are never reassigned, and path1 is
        // assigned more than once, so a fixed copy is taken here.
        String finalPath1 = path1;
        // A global layout listener runs once the view has been measured. Before that, getWidth and
        // getHeight return 0 and Picasso would have no target size.
        joint2_img1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first because the listener otherwise fires on every later layout pass
                // and would start a new load each time.
                joint2_img1.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // resize decodes to the view's pixel size and centerInside scales the picture to
                // fit whole inside it with its aspect ratio kept. For a 300x200 view, a 600x600
                // picture ends up 200x200.
                Picasso.get().load(finalPath1).resize(joint2_img1.getWidth(), joint2_img1.getHeight()).centerInside().into(joint2_img1);

            }
        });



        // The second picture repeats the run-once, load-after-layout steps of the first.
        String finalPath2 = path2;
        joint2_img2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                joint2_img2.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                Picasso.get().load(finalPath2).resize(joint2_img2.getWidth(), joint2_img2.getHeight()).centerInside().into(joint2_img2);

            }
        });

        // The third picture follows the same pattern, sized to its own view.
        String finalPath3 = path3;
        joint2_img3.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                joint2_img3.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                Picasso.get().load(finalPath3).resize(joint2_img3.getWidth(), joint2_img3.getHeight()).centerInside().into(joint2_img3);

            }
        });
        // The fourth picture is loaded the same way; each listener is independent, so the four
        // loads can finish in any order.
        String finalPath4 = path4;
        joint2_img4.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                joint2_img4.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                Picasso.get().load(finalPath4).resize(joint2_img4.getWidth(), joint2_img4.getHeight()).centerInside().into(joint2_img4);

            }
        });
    }
}
