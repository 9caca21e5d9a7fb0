/*
 * Fills the first page of the skin guide: it inflates the page layout and sets two HTML-formatted
 * guide strings. It uses whichever fromHtml overload the running API level offers.
 */
package com.cyvizo.pet.activity.check;

import android.annotation.SuppressLint;
import android.os.Build;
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

/**
 * The lint suppression covers the constructor below that takes an argument.
 */
@SuppressLint("ValidFragment")
public class FragmentSkinOne extends Fragment {
    String petType;

    public FragmentSkinOne() {
    }

    /**
     * Keeps the pet type only in the field, not in the arguments. A fragment rebuilt through the
     * empty constructor therefore has it null.
     */
    @SuppressLint("ValidFragment")
    public FragmentSkinOne(String petType) {
        this.petType = petType;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_skin1,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        TextView t1_1 = view.findViewById(R.id.t1_1);
        TextView t1_2 = view.findViewById(R.id.t1_2);
        // Same API 24 split as the eye guide: the fromHtml overload that takes a flag on newer
        // devices, and the single-argument form before that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            t1_1.setText(Html.fromHtml(getResources().getString(R.string.guide_skin_4),Html.FROM_HTML_MODE_LEGACY),TextView.BufferType.SPANNABLE);
            t1_2.setText(Html.fromHtml(getResources().getString(R.string.guide_skin_6),Html.FROM_HTML_MODE_LEGACY),TextView.BufferType.SPANNABLE);
        } else {
            t1_1.setText(Html.fromHtml(getResources().getString(R.string.guide_skin_4)));
            t1_2.setText(Html.fromHtml(getResources().getString(R.string.guide_skin_6)));
        }
    }
}
