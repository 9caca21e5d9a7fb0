/*
 * Fills the first page of the eye guide with two HTML-formatted guide texts and two pictures. When
 * the pet type is a cat or unknown, the pictures are swapped for a different pair.
 */
package com.cyvizo.pet.activity.check;

import android.os.Build;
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

public class FragmentOne extends Fragment {
    String petType;

    public FragmentOne() {
    }

    /**
     * Copies the pet type into the argument bundle as well as the field. A fragment rebuilt
     * through the empty constructor can then read it back in onViewCreated.
     */
    public FragmentOne(String petType){
        this.petType = petType;
        Bundle args = new Bundle();
        args.putString("petType", petType);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_eye1,container,false);
    }
    /**
     * Reads the pet type back from the arguments. requireArguments throws IllegalStateException
     * when the fragment came from the empty constructor and no arguments were set.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // A fragment that the framework recreates gets its values back from its arguments.
        petType = requireArguments().getString("petType");
        TextView t1_1 = view.findViewById(R.id.t1_1);
        TextView t1_2 = view.findViewById(R.id.t1_2);
        // From API 24 on, the fromHtml overload that takes a flag is used. Older devices fall back
        // to the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            t1_1.setText(Html.fromHtml(getResources().getString(R.string.guide_eye_4),Html.FROM_HTML_MODE_LEGACY),TextView.BufferType.SPANNABLE);
            t1_2.setText(Html.fromHtml(getResources().getString(R.string.guide_eye_6),Html.FROM_HTML_MODE_LEGACY),TextView.BufferType.SPANNABLE);
        } else {
            t1_1.setText(Html.fromHtml(getResources().getString(R.string.guide_eye_4)));
            t1_2.setText(Html.fromHtml(getResources().getString(R.string.guide_eye_6)));
        }

        ImageView eye1_img1 = view.findViewById(R.id.eye1_img1);
        ImageView eye1_img2 = view.findViewById(R.id.eye1_img2);
        // A null pet type counts as a cat. Any other value keeps the pictures set in the layout.
        if(petType == null || petType.equals("CAT")){
            eye1_img1.setImageResource(R.drawable.eye_guide5);
            eye1_img2.setImageResource(R.drawable.eye_guide6);
        }
    }
}
