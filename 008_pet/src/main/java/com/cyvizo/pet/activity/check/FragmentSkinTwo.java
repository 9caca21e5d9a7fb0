/*
 * Shows the second page of the skin guide: it inflates a fixed layout and fills its three text
 * views from string resources parsed as HTML, so markup in those strings shows as styled text.
 */
package com.cyvizo.pet.activity.check;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cyvizo.pet.R;

public class FragmentSkinTwo extends Fragment {
    String petType;

    public FragmentSkinTwo() {
    }

    public FragmentSkinTwo(String petType) {
        this.petType = petType;

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; inflating with true would attach it once here and then again when the
        // manager adds it.
        return inflater.inflate(R.layout.fragment_skin2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        TextView t2_1 = (TextView) view.findViewById(R.id.t2_1);
        TextView t2_2 = (TextView) view.findViewById(R.id.t2_2);
        TextView t2_3 = (TextView) view.findViewById(R.id.t2_3);


        // The two-argument Html.fromHtml exists only from Android N, and FROM_HTML_MODE_LEGACY
        // matches what the one-argument form does on older versions, so both branches render the
        // strings alike.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            t2_1.setText(Html.fromHtml(getResources().getString(R.string.guide_skin_12), Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
            t2_2.setText(Html.fromHtml(getResources().getString(R.string.guide_skin_14), Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
            t2_3.setText(Html.fromHtml(getResources().getString(R.string.guide_skin_16), Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
        } else {
            t2_1.setText(Html.fromHtml(getResources().getString(R.string.guide_skin_12)));
            t2_2.setText(Html.fromHtml(getResources().getString(R.string.guide_skin_14)));
            t2_3.setText(Html.fromHtml(getResources().getString(R.string.guide_skin_16)));
        }


    }
}
