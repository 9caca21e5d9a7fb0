/*
 * Holds the activity and a class index and, when run, shows one of five guide hints with no shared
 * cases. Indices 0 to 4 map in order to model_2_1 through model_2_5, each in a plain or _blue form
 * picked by a flag on the owner.
 */
package com.cyvizo.pet.activity.check;

import android.view.View;

import com.cyvizo.pet.R;

public final class Model2LabelUpdater implements Runnable {
    public final EyeCameraActivity owner;
    public final int index;

    public Model2LabelUpdater(EyeCameraActivity owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void run() {
        // The guide is made visible before the switch, so an index outside 0 to 4 leaves it
        // showing whatever text it already had.
        owner.auto_guideview.setVisibility(View.VISIBLE);
        switch (index) {
            // Unlike the model-1 updaters, indices 0 and 1 get separate strings here.
            case 0:
                if (owner.isSamsungCustom) {
                    owner.htmlGuideText(owner.getResources().getString(R.string.model_2_1_blue));
                } else {
                    owner.htmlGuideText(owner.getResources().getString(R.string.model_2_1));
                }
                break;
            case 1:
                if (owner.isSamsungCustom) {
                    owner.htmlGuideText(owner.getResources().getString(R.string.model_2_2_blue));
                } else {
                    owner.htmlGuideText(owner.getResources().getString(R.string.model_2_2));
                }
                break;
            case 2:
                if (owner.isSamsungCustom) {
                    owner.htmlGuideText(owner.getResources().getString(R.string.model_2_3_blue));
                } else {
                    owner.htmlGuideText(owner.getResources().getString(R.string.model_2_3));
                }
                break;
            case 3:
                if (owner.isSamsungCustom) {
                    owner.htmlGuideText(owner.getResources().getString(R.string.model_2_4_blue));
                } else {
                    owner.htmlGuideText(owner.getResources().getString(R.string.model_2_4));
                }
                break;
            case 4:
                if (owner.isSamsungCustom) {
                    owner.htmlGuideText(owner.getResources().getString(R.string.model_2_5_blue));
                } else {
                    owner.htmlGuideText(owner.getResources().getString(R.string.model_2_5));
                }
                break;
        }
    }
}
