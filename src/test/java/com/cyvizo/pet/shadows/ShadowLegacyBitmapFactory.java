package com.cyvizo.pet.shadows;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.GraphicsShadowPicker;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowNativeBitmapFactory;

/**
 * Robolectric's LEGACY BitmapFactory divides a file's size by inSampleSize but copies the pixels
 * unscaled, so the bitmap holds only the top-left part of the picture (the diagnosis crops that
 * BaseActivity.copyImageToSubFolder decodes at half size lost all but their top-left quarter). This
 * shadow decodes the whole picture and scales it down by inSampleSize, as Android does. NATIVE
 * graphics mode keeps Robolectric's own BitmapFactory.
 */
@Implements(value = BitmapFactory.class, shadowPicker = ShadowLegacyBitmapFactory.Picker.class, isInAndroidSdk = false)
public class ShadowLegacyBitmapFactory extends ShadowBitmapFactory {

    @Implementation
    protected static Bitmap decodeFile(String pathName, BitmapFactory.Options options) {
        int sample = options == null ? 1 : options.inSampleSize;
        if (sample <= 1 || options.inJustDecodeBounds) {
            return ShadowBitmapFactory.decodeFile(pathName, options);
        }
        Bitmap full;
        options.inSampleSize = 1;
        try {
            full = ShadowBitmapFactory.decodeFile(pathName, options);
        } finally {
            options.inSampleSize = sample;
        }
        if (full == null) {
            return null;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(full, Math.max(1, full.getWidth() / sample),
                Math.max(1, full.getHeight() / sample), true);
        options.outWidth = scaled.getWidth();
        options.outHeight = scaled.getHeight();
        return scaled;
    }

    /** LEGACY graphics mode takes this shadow, NATIVE keeps Robolectric's native BitmapFactory. */
    public static final class Picker extends GraphicsShadowPicker<Object> {
        public Picker() {
            super(ShadowLegacyBitmapFactory.class, ShadowNativeBitmapFactory.class);
        }
    }
}
