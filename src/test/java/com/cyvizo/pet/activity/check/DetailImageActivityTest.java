package com.cyvizo.pet.activity.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import com.cyvizo.pet.check.Viewing;
import com.cyvizo.pet.view.pinchimageview.PinchImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The eye photo viewer, opened as the eye camera opens it, shows the photo it is given. */
@RunWith(RobolectricTestRunner.class)
public class DetailImageActivityTest {
    @Test
    public void leftEyeTapShowsTheLeftEyePhoto() throws Exception {
        Viewing.startPicasso();
        // Only the left eye was photographed; the camera saves it as eyel.png.
        Viewing.png(RuntimeEnvironment.getApplication().getFilesDir(), "eyel.png", 64, 48);
        // The extras of the eye camera's left-eye thumbnail when the right eye has no photo.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailImageActivity.class)
                .putExtra("imageCount", 1)
                .putExtra("position", 1)
                .putExtra("orientation", "left")
                .putExtra("ImageCheck", new boolean[]{false, true});
        DetailImageActivity activity = Robolectric.buildActivity(DetailImageActivity.class, intent).setup().get();
        Viewing.await(() -> activity.pager.getChildCount() == 1
                && ((PinchImageView) activity.pager.getChildAt(0)).getDrawable() != null);

        assertEquals(0, activity.pager.getCurrentItem());
        assertNotNull(((PinchImageView) activity.pager.getChildAt(0)).getDrawable());
        assertEquals(View.GONE, activity.count_text.getVisibility());
    }

    /** Two quick taps on delete, with both eyes photographed, delete the photo on screen only. */
    @Test
    public void quickSecondDeleteTapDeletesNoSecondPhoto() throws Exception {
        Viewing.startPicasso();
        Viewing.png(RuntimeEnvironment.getApplication().getFilesDir(), "eyer.png", 64, 48);
        Viewing.png(RuntimeEnvironment.getApplication().getFilesDir(), "eyel.png", 64, 48);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailImageActivity.class)
                .putExtra("imageCount", 2)
                .putExtra("position", 0)
                .putExtra("orientation", "right")
                .putExtra("ImageCheck", new boolean[]{true, true});
        DetailImageActivity activity = Robolectric.buildActivity(DetailImageActivity.class, intent).setup().get();

        Screen.tap(activity, activity.delete);
        Screen.tap(activity, activity.delete);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertFalse(activity.isFinishing());
        assertEquals(1, activity.imageUrl.size());
    }
}
