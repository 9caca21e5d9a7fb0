/*
 * Shows the second skin-check guide page: three HTML-formatted text blocks and six pictures loaded
 * over the network with Picasso. The pet type and language flag are put into the argument Bundle
 * by the two-argument constructor and read back from it in onViewCreated, so a fragment rebuilt by
 * the framework sees the same values. The text is set first. Then each of the six image views gets
 * its own one-shot layout listener that requests its picture at the view's measured size.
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

public class FragmentSkinTwo extends Fragment {
    /**
     * Refreshed from the arguments in onViewCreated; used only to choose the image addresses.
     */
    boolean isKoreaLang;
    String petType;
    /**
     * Needed by the framework when it recreates the fragment. Fields stay at their defaults until
     * onViewCreated reads the arguments, and requireArguments throws if none were ever set.
     */
    public FragmentSkinTwo() {
    }

    /**
     * Saving into the Bundle as well as the fields is what lets the values outlive recreation.
     */
    public FragmentSkinTwo(String petType_, boolean isKoreaLang_) {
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
        // attachToRoot is false; the fragment manager attaches the inflated view to the container.
        return inflater.inflate(R.layout.fragment_skin2, container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // A fragment that the framework recreates gets its values back from its arguments.
        petType = requireArguments().getString("petType");
        isKoreaLang = requireArguments().getBoolean("isKoreaLang");
        final TextView t2_1 = (TextView) view.findViewById(R.id.t2_1);
        final TextView t2_2 = (TextView) view.findViewById(R.id.t2_2);
        final TextView t2_3 = (TextView) view.findViewById(R.id.t2_3);

        // fromHtml gained a flags parameter in API 24; the else branch uses the single-argument
        // form for older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            t2_1.setText(Html.fromHtml(getResources().getString(R.string.guide_skin_12), Html.FROM_HTML_MODE_LEGACY),TextView.BufferType.SPANNABLE);
            t2_2.setText(Html.fromHtml(getResources().getString(R.string.guide_skin_14), Html.FROM_HTML_MODE_LEGACY),TextView.BufferType.SPANNABLE);
            t2_3.setText(Html.fromHtml(getResources().getString(R.string.guide_skin_16), Html.FROM_HTML_MODE_LEGACY),TextView.BufferType.SPANNABLE);
        } else {
            t2_1.setText(Html.fromHtml(getResources().getString(R.string.guide_skin_12)));
            t2_2.setText(Html.fromHtml(getResources().getString(R.string.guide_skin_14)));
            t2_3.setText(Html.fromHtml(getResources().getString(R.string.guide_skin_16)));
        }


        // The six views pair with path1 to path6 in order, so skin_guide4 shows path1 and
        // skin_guide9 shows path6; changing one side means changing its partner.
        final ImageView skin_guide4 = (ImageView) view.findViewById(R.id.skin_guide4);
        final ImageView skin_guide5 = (ImageView) view.findViewById(R.id.skin_guide5);
        final ImageView skin_guide6 = (ImageView) view.findViewById(R.id.skin_guide6);
        final ImageView skin_guide7 = (ImageView) view.findViewById(R.id.skin_guide7);
        final ImageView skin_guide8 = (ImageView) view.findViewById(R.id.skin_guide8);
        final ImageView skin_guide9 = (ImageView) view.findViewById(R.id.skin_guide9);


        String path1 ="";
        String path2="";
        String path3="";
        String path4="";
        String path5 = "";
        String path6 = "";
        // Both branches hold the same six addresses, so the language flag currently makes no
        // difference to the pictures.
        if(isKoreaLang){


            path1="https://media.guide.example/resource/images/check_guide/skin_04.png";
            path2 ="https://media.guide.example/resource/images/check_guide/skin_05.png";
            path3 = "https://media.guide.example/resource/images/check_guide/skin_06.png";
            path4 = "https://media.guide.example/resource/images/check_guide/skin_07.png";
            path5 = "https://media.guide.example/resource/images/check_guide/skin_08.png";
            path6 = "https://media.guide.example/resource/images/check_guide/skin_09.png";

        }else{//설명 영문
            path1="https://media.guide.example/resource/images/check_guide/skin_04.png";
            path2 ="https://media.guide.example/resource/images/check_guide/skin_05.png";
            path3 = "https://media.guide.example/resource/images/check_guide/skin_06.png";
            path4 = "https://media.guide.example/resource/images/check_guide/skin_07.png";
            path5 = "https://media.guide.example/resource/images/check_guide/skin_08.png";
            path6 = "https://media.guide.example/resource/images/check_guide/skin_09.png";

        }

        // The anonymous listener below can only capture an effectively final local, and path1 is
        // reassigned, so a fixed copy is taken.
        String finalPath1 = path1;
        // Global layout fires after measurement. Before it, the view reports 0 by 0 and there
        // would be no size to resize to.
        skin_guide4.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing first makes the load run once; left registered, each relayout such as a
                // scroll-triggered one would request the picture again.
                skin_guide4.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Picasso decodes to the view's size and centerInside fits the picture inside it
                // with its aspect ratio kept. A 400x100 picture in a 200x200 view becomes 200x50.
                Picasso.get().load(finalPath1).resize(skin_guide4.getWidth(), skin_guide4.getHeight()).centerInside().into(skin_guide4);

            }
        });
        // The second view repeats the same run-once pattern with path2.
        String finalPath2 = path2;
        skin_guide5.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                skin_guide5.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                Picasso.get().load(finalPath2).resize(skin_guide5.getWidth(), skin_guide5.getHeight()).centerInside().into(skin_guide5);

            }
        });

        // The third view uses path3, sized to its own measured bounds.
        String finalPath3 = path3;
        skin_guide6.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                skin_guide6.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                Picasso.get().load(finalPath3).resize(skin_guide6.getWidth(), skin_guide6.getHeight()).centerInside().into(skin_guide6);

            }
        });

        // The fourth view loads path4 the same way.
        String finalPath4 = path4;
        skin_guide7.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                skin_guide7.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                Picasso.get().load(finalPath4).resize(skin_guide7.getWidth(), skin_guide7.getHeight()).centerInside().into(skin_guide7);

            }
        });
        // The fifth view pairs with path5.
        String finalPath5 = path5;
        skin_guide8.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                skin_guide8.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                Picasso.get().load(finalPath5).resize(skin_guide8.getWidth(), skin_guide8.getHeight()).centerInside().into(skin_guide8);

            }
        });
        // The last view takes path6; the six listeners run independently, so the pictures can
        // arrive in any order.
        String finalPath6 = path6;
        skin_guide9.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                skin_guide9.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // As with the others, a view whose measured size is still zero when this runs
                // gives Picasso no target size.
                Picasso.get().load(finalPath6).resize(skin_guide9.getWidth(), skin_guide9.getHeight()).centerInside().into(skin_guide9);

            }
        });
    }
}
