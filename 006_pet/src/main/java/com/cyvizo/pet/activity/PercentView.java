package com.cyvizo.pet.activity;

import android.content.Context;
import android.util.AttributeSet;

import com.cyvizo.pet.check.model.InnerFillView;

/**
 * The round progress of the camera screens' auto mode, under the name their layouts and code use:
 * the pie wedge of {@link InnerFillView}, whose setPercentage takes the sweep in degrees (0..360).
 */
public class PercentView extends InnerFillView {
    public PercentView(Context context) {
        super(context);
    }

    public PercentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PercentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
