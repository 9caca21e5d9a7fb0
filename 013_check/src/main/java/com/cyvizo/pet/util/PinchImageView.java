package com.cyvizo.pet.util;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The zoom view under the name that the check viewers use: it is the viewers' one pinch view,
 * com.cyvizo.pet.view.pinchimageview.PinchImageView.
 */
public class PinchImageView extends com.cyvizo.pet.view.pinchimageview.PinchImageView {

    public PinchImageView(Context context) {
        super(context);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
