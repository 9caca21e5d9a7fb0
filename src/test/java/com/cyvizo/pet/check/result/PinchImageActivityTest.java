package com.cyvizo.pet.check.result;

import static com.cyvizo.pet.check.Viewing.await;
import static com.cyvizo.pet.check.Viewing.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.cyvizo.pet.R;
import com.cyvizo.pet.check.Viewing;
import com.cyvizo.pet.view.pinchimageview.PinchImageView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The result viewer shows the picture it is handed, and two fingers zoom it within the view. */
@RunWith(RobolectricTestRunner.class)
public class PinchImageActivityTest {

    @Test
    public void showsTheFileItIsGivenAndPinchZoomsWithinTheView() throws Exception {
        Viewing.startPicasso();
        File file = Viewing.png(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png", 200, 100);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PinchImageActivity.class)
                .putExtra("imageUrl", "file://" + file.getAbsolutePath());
        PinchImageActivity activity = Robolectric.buildActivity(PinchImageActivity.class, intent).setup().get();
        PinchImageView view = activity.findViewById(R.id.imageview);
        // await gives up quietly after 250 rounds of 20 ms and does not fail, so the assertNotNull
        // below is what turns a load that never finished into a failure.
        await(() -> view.getDrawable() != null);

        assertNotNull(view.getDrawable());
        // An intrinsic width of 200 matches the PNG written above, which shows that the file
        // handed in is the one that was decoded.
        assertEquals(200, view.getDrawable().getIntrinsicWidth());
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Shifting index 1 into the action's pointer-index bits marks pointer 1 as the pointer
        // going down or up, so ACTION_POINTER_DOWN | second means the second finger touched.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        view.dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, cx - 20, cy));
        view.dispatchTouchEvent(touch(t, MotionEvent.ACTION_POINTER_DOWN | second, cx - 20, cy, cx + 20, cy));
        // The fingers go from 40 px apart (cx-20 to cx+20) to 120 px apart (cx-60 to cx+60), a
        // factor of 120 / 40 = 3, which is the scale asserted after the gesture.
        view.dispatchTouchEvent(touch(t, MotionEvent.ACTION_MOVE, cx - 60, cy, cx + 60, cy));
        // Lifting pointer 1 leaves pointer 0 as the only finger, so the next ACTION_MOVE is a
        // one-finger drag that starts from cx-60.
        view.dispatchTouchEvent(touch(t, MotionEvent.ACTION_POINTER_UP | second, cx - 60, cy, cx + 60, cy));
        // One finger now drags far to the right: the picture stops at its left edge.
        view.dispatchTouchEvent(touch(t, MotionEvent.ACTION_MOVE, cx + 500, cy));
        view.dispatchTouchEvent(touch(t, MotionEvent.ACTION_UP, cx + 500, cy));

        // The tolerance of 0.01 allows for float rounding in the ratio of the finger distances.
        assertEquals(3f, view.getScale(), 0.01f);
        RectF shown = view.getDisplayRect();
        // At scale 3 the picture spans three view widths, so its fitted width equals the view
        // width. A left edge at 0 after a 560 px drag to the right shows that the move stopped at
        // the edge, and the right edge still covers the view.
        assertEquals(0f, shown.left, 0.5f);
        assertEquals(3 * view.getWidth(), shown.width(), 1f);
        assertTrue(shown.right >= view.getWidth());
    }
}
