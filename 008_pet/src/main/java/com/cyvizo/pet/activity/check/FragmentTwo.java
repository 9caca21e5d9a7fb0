/*
 * Shows the second page of the eye guide: it inflates a fixed layout, fills two text views from
 * string resources parsed as HTML, and swaps in cat images when the pet type is missing or "CAT".
 * The pet type travels in the fragment's arguments under the key "petType" and is read back when
 * the view is created.
 */
package com.cyvizo.pet.activity.check;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cyvizo.pet.R;

public class FragmentTwo extends Fragment {

    String petType;

    /**
     * An instance built this way needs arguments set on it separately, because onViewCreated calls
     * requireArguments, which throws IllegalStateException when no arguments exist.
     */
    public FragmentTwo() {
    }

    /**
     * The key "petType" written here must match the one read in onViewCreated.
     */
    public FragmentTwo(String petType) {
        this.petType = petType;
        Bundle args = new Bundle();
        args.putString("petType", petType);
        setArguments(args);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_eye2, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // A fragment that the framework recreates gets its values back from its arguments.
        petType = requireArguments().getString("petType");

        TextView t2_1 = (TextView)view.findViewById(R.id.t2_1);
        TextView t2_2 = (TextView)view.findViewById(R.id.t2_2);


        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            t2_1.setText(Html.fromHtml(getResources().getString(R.string.guide_eye_12), Html.FROM_HTML_MODE_LEGACY ), TextView.BufferType.SPANNABLE);
            t2_2.setText(Html.fromHtml(getResources().getString(R.string.guide_eye_14), Html.FROM_HTML_MODE_LEGACY ), TextView.BufferType.SPANNABLE);
        } else {
            t2_1.setText(Html.fromHtml(getResources().getString(R.string.guide_eye_12)));
            t2_2.setText(Html.fromHtml(getResources().getString(R.string.guide_eye_14)));
        }


        ImageView eye2_img1 = (ImageView)view.findViewById(R.id.eye2_img1);
        ImageView eye2_img2 = (ImageView)view.findViewById(R.id.eye2_img2);

        // A null type falls back to the cat images, and any other value, such as "DOG", keeps the
        // images the layout declares. The comparison is case-sensitive, so "cat" does not match.
        if (petType==null || petType.equals("CAT")){
            eye2_img1.setImageResource(R.drawable.eye_guide7);
            eye2_img2.setImageResource(R.drawable.eye_guide8);
        }

    }
}
