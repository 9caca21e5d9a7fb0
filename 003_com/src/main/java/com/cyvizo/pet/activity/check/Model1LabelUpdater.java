/*
 * Holds the activity and a class index and, when run, makes auto_guideview visible and shows one
 * species hint. Indices 0 and 1 show model_1_1, 2 shows model_1_3 and 3 shows model_1_4, the same
 * mapping CountdownModel1Updater uses.
 */
package com.cyvizo.pet.activity.check;

import android.view.View;

import com.cyvizo.pet.R;

public final class Model1LabelUpdater implements Runnable {
    public final EyeCameraActivity owner;
    public final int index;

    public Model1LabelUpdater(EyeCameraActivity owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void run() {
        owner.auto_guideview.setVisibility(View.VISIBLE);
        // A flag on the owner selects the _blue variant. An index outside 0 to 3 leaves the
        // current text as it is while the guide is still made visible.
        switch (index) {
            case 0:
            case 1:
                if (owner.isSamsungCustom) {
                    owner.htmlGuideText(owner.getResources().getString(R.string.model_1_1_blue));
                } else {
                    owner.htmlGuideText(owner.getResources().getString(R.string.model_1_1));
                }
                break;
            case 2:
                if (owner.isSamsungCustom) {
                    owner.htmlGuideText(owner.getResources().getString(R.string.model_1_3_blue));
                } else {
                    owner.htmlGuideText(owner.getResources().getString(R.string.model_1_3));
                }
                break;
            case 3:
                if (owner.isSamsungCustom) {
                    owner.htmlGuideText(owner.getResources().getString(R.string.model_1_4_blue));
                } else {
                    owner.htmlGuideText(owner.getResources().getString(R.string.model_1_4));
                }
                break;
        }
    }
}
